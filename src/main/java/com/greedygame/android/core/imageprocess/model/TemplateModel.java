/*
 * Builds a template from the "layers" array of a JSON object, constructing one Layer per object
 * entry. Validity is all-or-nothing: the first invalid layer empties the list and stops parsing.
 * isValid needs at least one layer and every layer valid.
 */
package com.greedygame.android.core.imageprocess.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateModel
{
    private List<Layer> mLayers = new ArrayList<>();
    private static final String LAYERS = "layers";

    public TemplateModel(@NonNull JSONObject jsonObject)
    {
        JSONArray layersJson = jsonObject.optJSONArray(LAYERS);

        if(layersJson != null)
        {
            for(int i = 0; i < layersJson.length(); i++)
            {
                // Non-object entries are skipped, not treated as invalid layers.
                JSONObject layerJson = layersJson.optJSONObject(i);

                if(layerJson != null)
                {
                    Layer layer = new Layer(layersJson.optJSONObject(i));

                    // A single bad layer leaves the template empty, and so invalid
                    if(!layer.isValid())
                    {
                        mLayers.clear();
                        break;
                    }

                    mLayers.add(layer);
                }
            }
        }
    }

    public List<Layer> getLayers()
    {
        return mLayers;
    }

    public boolean isValid()
    {
        boolean isValid = true;

        // Rechecks each layer, since layers reached through getLayers can be changed by their
        // setters after construction.
        for(Layer layer : mLayers)
        {
            if(!layer.isValid())
            {
                isValid = false;
                break;
            }
        }

        // A missing or empty "layers" array also leaves size 0, giving false.
        return mLayers.size()!=0 && isValid;
    }
}
