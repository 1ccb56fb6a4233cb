/*
 * Thin wrapper over Universal Image Loader's shared loader, kept as a lazily created singleton.
 * The constructor initialises the library once with its default configuration. DisplayImage either
 * hands the URL to the library or, in cache-only mode, shows a bitmap already held in memory.
 */
package com.braridex.member.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.List;

/**
 * 图片加载：交给 Universal Image Loader 的内存与磁盘缓存
 */
public class ImageLoader {

    private static ImageLoader instance;
    private final com.nostra13.universalimageloader.core.ImageLoader loader;

    private ImageLoader(Context context) {
        loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context keeps the library's configuration from holding on to an
            // Activity.
            loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }

    /**
     * Shows the image at url; with isLoadOnlyFromCache only a picture already in memory is shown.
     */
    public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
        if (isLoadOnlyFromCache) {
            List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
            // On a cache miss nothing changes, so the view keeps whatever image it already had.
            if (!cached.isEmpty()) {
                imageView.setImageBitmap(cached.get(0));
            }
            return;
        }
        loader.displayImage(url, imageView);
    }
}
