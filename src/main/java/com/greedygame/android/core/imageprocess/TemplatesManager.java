package com.greedygame.android.core.imageprocess;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.campaign.Asset;
import com.greedygame.android.core.campaign.AssetManager;
import com.greedygame.android.core.campaign.CampaignManager;
import com.greedygame.android.core.campaign.model.CampaignErrorCodes;
import com.greedygame.android.core.campaign.model.NativeMediatedAsset;
import com.greedygame.android.core.imageprocess.model.Layer;
import com.greedygame.android.core.imageprocess.model.OperationModel;
import com.greedygame.android.core.imageprocess.model.TemplateModel;
import com.greedygame.android.core.mediation.MediationBase;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Builds the images of a mediated campaign's units from their templates: each unit's template
 * (JSON of layers) is downloaded and drawn with the ad's texts and cached images, and the unit
 * takes the image as its file.
 * <p>
 * A layer of type "text" draws the ad's text its operation names (use_title, use_desc, use_cta),
 * or its "path"; "image" draws the ad's icon (use_icon), image (use_image) or the cached image at its
 * "path"; "color" fills its place with the colour its "path" gives.
 * </p>
 */
public class TemplatesManager {

    private static final String TAG = "TmpltMngr";

    private final AssetManager mAssetManager;
    private final CampaignManager mCampaignManager;
    private final ExecutorService mExecutorService;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Hears whether the units' images were built.
     */
    public interface TemplateListener {

        void onTemplatePreparationSuccess(List<Asset> assets);

        void onTemplatePreparationFailed(String reason);
    }

    private TemplatesManager(Builder builder) {
        mAssetManager = builder.mAssetManager;
        mCampaignManager = builder.mCampaignManager;
        mExecutorService = builder.mExecutorService;
    }

    /**
     * Builds the images of the units of the campaign under download from their templates.
     *
     * @param mediatedAsset the ad
     * @param listener      hears the outcome on the main thread
     */
    public void prepareTemplates(final NativeMediatedAsset mediatedAsset, final TemplateListener listener) {
        // The list is copied so the set of units built stays the one seen here.
        final List<Asset> assets = new ArrayList<Asset>(mCampaignManager.getCampaignUnderDownload().getAssetsList());
        final List<String> templates = new ArrayList<>();
        for (Asset asset : assets) {
            // Every unit needs a template. One missing fails the whole campaign before any
            // download, and the listener hears it on the calling thread.
            if (TextUtils.isEmpty(asset.getUnitData().getTemplateUrl())) {
                listener.onTemplatePreparationFailed(CampaignErrorCodes.TEMPLATE_NOT_AVAILABLE_FOR_A_UNIT);
                return;
            }
            templates.add(asset.getUnitData().getTemplateUrl());
        }
        // Templates are cached under "<campaign id>/" followed by NATIVE_PATH.
        final String folder = mCampaignManager.getCampaignUnderDownload().getId() + File.separator
                + MediationBase.NATIVE_PATH;
        mAssetManager.downloadAssets(templates, folder, new AssetManager.CacheListener() {
            @Override
            public void onAssetsCacheSuccess() {
                // Parsing, drawing and file writes run on the executor, not on the thread of the
                // cache callback.
                mExecutorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        buildAll(assets, mediatedAsset, folder, listener);
                    }
                });
            }

            @Override
            public void onAssetsCacheFailed(String message) {
                // The download's message is dropped; the listener hears only the error code.
                listener.onTemplatePreparationFailed(CampaignErrorCodes.TEMPLATE_DOWNLOAD_FAILED);
            }
        });
    }

    private void buildAll(final List<Asset> assets, NativeMediatedAsset mediatedAsset, String folder,
                          final TemplateListener listener) {
        // A null failure means success. The first failure stops the loop, and units before it keep
        // their new local paths.
        String failure = null;
        // OutOfMemoryError is caught too, since a large template can make the bitmap fail. It is
        // then reported as TEMPLATE_INVALID_EXCEPTION.
        try {
            for (Asset asset : assets) {
                // The template is read from its cached file, not fetched again.
                TemplateModel template = new TemplateModel(new JSONObject(read(asset.getUnitData().getTemplateUrl())));
                if (!template.isValid()) {
                    failure = CampaignErrorCodes.INVALID_LAYER;
                    break;
                }
                Bitmap image = draw(template, mediatedAsset);
                // The image goes beside the cached template, in a folder named by the unit id, so
                // units sharing a template get their own files.
                File dir = new File(new File(mAssetManager.getCachedPath(asset.getUnitData().getTemplateUrl()).toString())
                        .getParentFile(), asset.getUnitData().getId());
                dir.mkdirs();
                File file = new File(dir, "unit.png");
                FileOutputStream out = new FileOutputStream(file);
                // PNG is lossless, so the quality argument changes nothing.
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                asset.setLocalPath(Uri.parse(file.getAbsolutePath()));
            }
        } catch (Exception | OutOfMemoryError e) {
            Logger.d(TAG, "[ERROR] Template failed: " + e);
            failure = CampaignErrorCodes.TEMPLATE_INVALID_EXCEPTION;
        }
        final String reason = failure;
        // The outcome always reaches the listener on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (reason == null) {
                    listener.onTemplatePreparationSuccess(assets);
                } else {
                    listener.onTemplatePreparationFailed(reason);
                }
            }
        });
    }

    private String read(String url) throws Exception {
        File file = new File(mAssetManager.getCachedPath(url).toString());
        // The buffer is sized to the file's length when it is opened. read() may return fewer
        // bytes, hence the loop.
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int done = 0;
            while (done < data.length) {
                done += in.read(data, done, data.length - done);
            }
        } finally {
            in.close();
        }
        return new String(data, "UTF-8");
    }

    private Bitmap draw(TemplateModel template, NativeMediatedAsset ad) throws Exception {
        // The size is the farthest right and bottom edge of any layer. It starts at 1, so a
        // template with no layers gives a 1x1 bitmap. For example, layers at x 10 width 100 and x
        // 50 width 30 give width 110.
        int width = 1;
        int height = 1;
        for (Layer layer : template.getLayers()) {
            width = Math.max(width, layer.getPlacement().getX() + layer.getPlacement().getWidth());
            height = Math.max(height, layer.getPlacement().getY() + layer.getPlacement().getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Layer layer : template.getLayers()) {
            Rect place = new Rect(layer.getPlacement().getX(), layer.getPlacement().getY(),
                    layer.getPlacement().getX() + layer.getPlacement().getWidth(),
                    layer.getPlacement().getY() + layer.getPlacement().getHeight());
            // Only the first operation picks what an image or description or CTA layer shows. The
            // rest are read only for text colour.
            String use = layer.getOperationModels().isEmpty() ? "" : layer.getOperationModels().get(0).getName();
            if ("color".equals(layer.getType())) {
                // An unknown colour makes parseColor throw, which fails the whole build.
                paint.setColor(Color.parseColor(layer.getPath()));
                canvas.drawRect(place, paint);
            } else if ("image".equals(layer.getType())) {
                String url = "use_icon".equals(use) ? ad.getIcon() : "use_image".equals(use) ? ad.getImage() : layer.getPath();
                // An image that is missing or can't be decoded leaves its place empty instead of
                // failing the build.
                Bitmap source = BitmapFactory.decodeFile(mAssetManager.getCachedPath(url).toString());
                if (source != null) {
                    canvas.drawBitmap(source, null, place, paint);
                }
            } else {
                String text = layer.hasTitleOperation() ? ad.getTitle() : "use_desc".equals(use) ? ad.getDesc()
                        : "use_cta".equals(use) ? ad.getCTA() : layer.getPath();
                // The colour is reset per text layer so the previous layer's colour does not carry
                // over. The last "color" operation wins.
                paint.setColor(Color.BLACK);
                for (OperationModel operation : layer.getOperationModels()) {
                    if ("color".equals(operation.getName())) {
                        paint.setColor(Color.parseColor(operation.getValue()));
                    }
                }
                // The size is 80% of the place's height, with the baseline 20% above its bottom. A
                // height of 50 gives size 40 and a baseline 10 px up. Text is not wrapped or
                // clipped to the width.
                paint.setTextSize(place.height() * 0.8f);
                canvas.drawText(text == null ? "" : text, place.left, place.bottom - place.height() * 0.2f, paint);
            }
        }
        return bitmap;
    }

    /**
     * Builds the templates manager.
     */
    public static class Builder {
        private AssetManager mAssetManager;
        private CampaignManager mCampaignManager;
        private ExecutorService mExecutorService;

        public Builder context(Context context) {
            return this;
        }

        public Builder assetManager(AssetManager assetManager) {
            mAssetManager = assetManager;
            return this;
        }

        public Builder campaignManager(CampaignManager campaignManager) {
            mCampaignManager = campaignManager;
            return this;
        }

        public Builder executorService(ExecutorService executorService) {
            mExecutorService = executorService;
            return this;
        }

        public TemplatesManager build() {
            return new TemplatesManager(this);
        }
    }
}
