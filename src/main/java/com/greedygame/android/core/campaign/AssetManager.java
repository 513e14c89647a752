package com.greedygame.android.core.campaign;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.android.volley.VolleyError;
import com.greedygame.android.commons.utilities.Logger;
import com.greedygame.android.core.helper.SDKHelper;
import com.greedygame.android.core.network.VolleyMan;
import com.greedygame.android.core.network.requests.ApiRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

/**
 * Downloads the campaign's files into the SDK's storage, under the asset path and a group folder,
 * each named after its URL, and finds them again by URL.
 */
public class AssetManager {

    private static final String TAG = "AsetMngr";

    private final VolleyMan mVolleyMan;
    private final String mAssetPath;

    /**
     * Hears the downloads of a campaign's units.
     */
    public interface SessionCacheListener {

        void assetCount(String sessionId, int count, int total);

        void onAssetsCacheSuccess(String sessionId);

        void onAssetsCacheFailed(String sessionId, String failedUrl, @NonNull String errorMessage);
    }

    /**
     * Hears the downloads of a group of files.
     */
    public interface CacheListener {

        void onAssetsCacheSuccess();

        void onAssetsCacheFailed(@NonNull String message);
    }

    private AssetManager(Builder builder) {
        mVolleyMan = builder.mVolleyMan;
        mAssetPath = builder.mAssetPath;
    }

    /**
     * Read from SDKHelper on every call, so files are saved and looked up under the current base
     * path.
     */
    private File getBaseDir() {
        return new File(SDKHelper.getInstance().getStorageBasePath(), mAssetPath);
    }

    /**
     * A URL's file name is the MD5 of its UTF-8 bytes as 32 hex digits, so the same URL always
     * maps to the same name. The URL's hashCode is used if MD5 or UTF-8 is unavailable.
     */
    private static String fileName(String url) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Signum 1 keeps the number positive, and %032x pads with leading zeros, so a hash
            // starting with a zero byte still gives 32 digits.
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * Depth-first through all subfolders, returning the first match. A file is found whatever
     * group folder it was saved in. A missing folder gives null.
     */
    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                File found = file.isDirectory() ? find(file, name) : name.equals(file.getName()) ? file : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The path of the URL's downloaded file, or an empty one when it has not been downloaded.
     *
     * @param url the file's URL
     * @return the file's path
     */
    public Uri getCachedPath(String url) {
        // A null URL counts as not downloaded.
        File file = url == null ? null : find(getBaseDir(), fileName(url));
        // Never null: a file that is not there gives an empty Uri, which isCached tests for.
        return Uri.parse(file == null ? "" : file.getAbsolutePath());
    }

    public boolean isCached(String url) {
        return !getCachedPath(url).toString().isEmpty();
    }

    /**
     * Downloads a campaign's unit files, telling the listener the count done after each.
     *
     * @param urls      the files to download
     * @param groupName the group folder
     * @param sessionId the campaign's session, handed back with each call
     * @param listener  the listener
     */
    public void downloadAssets(final List<String> urls, String groupName, final String sessionId,
                               final SessionCacheListener listener) {
        // count runs from 1 to urls.size() in the order downloads finish, not the order of the
        // list.
        download(urls, groupName, new Downloads() {
            @Override
            void done(int count) {
                listener.assetCount(sessionId, count, urls.size());
            }

            @Override
            void success() {
                listener.onAssetsCacheSuccess(sessionId);
            }

            @Override
            void failed(String url, String message) {
                listener.onAssetsCacheFailed(sessionId, url, message);
            }
        });
    }

    /**
     * Downloads a group of files.
     *
     * @param urls      the files to download
     * @param groupPath the group folder
     * @param listener  the listener
     */
    public void downloadAssets(List<String> urls, String groupPath, final CacheListener listener) {
        // No done() override: this listener gets no counts.
        download(urls, groupPath, new Downloads() {
            @Override
            void success() {
                listener.onAssetsCacheSuccess();
            }

            @Override
            void failed(String url, String message) {
                listener.onAssetsCacheFailed(message);
            }
        });
    }

    /**
     * The state of a group of downloads: each file counts once, the first failure ends it.
     */
    private abstract static class Downloads {
        private int mDone = 0;
        private boolean mFailed = false;

        /**
         * Does nothing unless overridden.
         */
        void done(int count) {
        }

        abstract void success();

        abstract void failed(String url, String message);
    }

    private void download(final List<String> urls, String groupName, final Downloads downloads) {
        // An empty list succeeds at once; otherwise no download would ever reach the count.
        if (urls.isEmpty()) {
            downloads.success();
            return;
        }
        // Every file of one call goes into the same group folder under the base path.
        final File dir = new File(getBaseDir(), groupName);
        for (final String url : urls) {
            // One request per entry: a URL listed twice is downloaded twice and counted twice
            // toward urls.size().
            mVolleyMan.addToRequestQueue(new ApiRequest() {
                @Override
                public Uri getUri() {
                    return Uri.parse(url);
                }

                @Override
                public void onSuccess(byte[] data) {
                    try {
                        // mkdirs does nothing when the folder exists; if it cannot be made, the
                        // write below fails with an IOException.
                        dir.mkdirs();
                        FileOutputStream out = new FileOutputStream(new File(dir, fileName(url)));
                        // A null body is saved as an empty file, which then counts as cached.
                        out.write(data == null ? new byte[0] : data);
                        out.close();
                    } catch (IOException e) {
                        // A failed save goes through the same failure path as a network error.
                        onError(new VolleyError("Failed to save " + url + ": " + e.getMessage()));
                        return;
                    }
                    synchronized (downloads) {
                        // After a failure, later files are still saved but no longer counted or
                        // reported.
                        if (downloads.mFailed) {
                            return;
                        }
                        downloads.done(++downloads.mDone);
                        // Success fires once, when the last file is counted, and only if no
                        // failure was reported first.
                        if (downloads.mDone == urls.size()) {
                            downloads.success();
                        }
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    Logger.d(TAG, "[ERROR] Download failed: " + url);
                    synchronized (downloads) {
                        // Only the first failure reaches the listener; later ones are only logged.
                        if (!downloads.mFailed) {
                            downloads.mFailed = true;
                            // String.valueOf turns a null message into "null", keeping the
                            // listener's message non-null.
                            downloads.failed(url, String.valueOf(error.getMessage()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the asset manager.
     */
    public static class Builder {
        private VolleyMan mVolleyMan;
        /**
         * Empty by default: group folders sit directly under the storage base path.
         */
        private String mAssetPath = "";

        public Builder volleyMan(VolleyMan volleyMan) {
            mVolleyMan = volleyMan;
            return this;
        }

        public Builder assetPath(String assetPath) {
            mAssetPath = assetPath;
            return this;
        }

        public AssetManager build() {
            return new AssetManager(this);
        }
    }
}
