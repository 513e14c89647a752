/*
 * Parses one JSON layer object into a type, a path, a placement and an ordered list of operation
 * models. Missing string keys become empty strings through optString. If any operation reports
 * itself invalid, the type is overwritten with "invalid" and the operations collected so far are
 * discarded. isValid then rejects the layer, alongside its placement check and an empty type.
 * Setters replace fields directly without rechecking anything.
 */
package com.greedygame.android.core.imageprocess.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Layer
{
    public static final String TYPE       = "type";
    public static final String PATH       = "path";
    public static final String PLACEMENT  = "placement";
    public static final String OPERATIONS = "operations";

    private List<OperationModel> mOperationModels = new ArrayList<OperationModel>();
    private String               mType;
    private String               mPath;
    private Placement            mPlacement;

    public Layer(JSONObject jsonObject)
    {
        mType = jsonObject.optString(TYPE);
        mPath = jsonObject.optString(PATH);
        // optJSONObject returns null when the key is absent or not an object, so Placement may
        // receive null and its own isValid decides the outcome.
        mPlacement = new Placement(jsonObject.optJSONObject(PLACEMENT));

        JSONArray operationsArray = jsonObject.optJSONArray(OPERATIONS);

        if (operationsArray != null)
        {
            for (int i = 0; i < operationsArray.length(); i++)
            {
                // Entries that are not objects yield null and are skipped rather than invalidating
                // the layer.
                JSONObject operationObject = operationsArray.optJSONObject(i);

                if (operationObject != null)
                {
                    OperationModel operationModel = new OperationModel(operationObject);

                    // A single bad operation marks the whole layer as invalid
                    if (!operationModel.isValid())
                    {
                        mType = "invalid";
                        mOperationModels.clear();
                        break;
                    }

                    mOperationModels.add(operationModel);
                }
            }
        }
    }

    public boolean isValid()
    {
        // An absent type key gives "" here, so the layer fails; for example, a layer whose second
        // operation failed also fails, because its type was rewritten.
        return mPlacement.isValid() && !TextUtils.isEmpty(mType) && !mType.equals("invalid");
    }

    public String getType()
    {
        return mType;
    }

    public void setType(String type)
    {
        this.mType = type;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        this.mPath = path;
    }

    public Placement getPlacement()
    {
        return mPlacement;
    }

    public void setPlacement(Placement placement)
    {
        this.mPlacement = placement;
    }

    public List<OperationModel> getOperationModels()
    {
        return mOperationModels;
    }

    public void setOperationModels(List<OperationModel> operationModels)
    {
        this.mOperationModels = operationModels;
    }

    /**
     * After an invalid operation the list is empty, so this returns false; getName must not return
     * null or equals throws.
     */
    public boolean hasTitleOperation()
    {
        for (int i = 0; i < mOperationModels.size(); i++)
        {
            if (mOperationModels.get(i).getName().equals("use_title"))
            {
                return true;
            }
        }

        return false;
    }
}
