package com.solvizo.jml.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

/**
 * Universal Image Loader wrapper. Images are cached in memory and in the default disk cache
 * (StorageUtils.getCacheDirectory), which the settings screen measures and clears.
 */
public class ImageLoaderUtils {

    /**
     * Called after the image is shown (onComplete) or when loading fails (onFail).
     */
    public static class LoadListener {
        public void onComplete(View view, Bitmap loadedImage) {
        }

        public void onFail() {
        }
    }

    public static void init(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options().build()).build());
    }

    private static DisplayImageOptions.Builder options() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static void loadingImage(Context context, ImageView view, String url) {
        ImageLoader.getInstance().displayImage(url, view);
    }

    public static void loadingImage(Context context, ImageView view, String url, int defaultResId) {
        loadingImage(context, view, url, defaultResId, new LoadListener());
    }

    public static void loadingImage(Context context, ImageView view, String url, int defaultResId,
                                    final LoadListener listener) {
        DisplayImageOptions options = options().showImageOnLoading(defaultResId)
                .showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).build();
        ImageLoader.getInstance().displayImage(url, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // an empty url ends here with no bitmap, and the listeners all draw the bitmap
                if (loadedImage == null) {
                    listener.onFail();
                } else {
                    listener.onComplete(view, loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onFail();
            }
        });
    }

    /**
     * The disk cache file of an image already loaded, or null.
     */
    public static File getCacheFile(String url) {
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    }
}
