package com.quadazo.android.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the app's image cache: the disk type opens an LRU cache capped at cacheSize bytes in a
 * folder named after uniqueName under the app's cache folder.
 */
public class ImageCacheManager {

    public enum CacheType {
        DISK
    }

    private static ImageCacheManager mInstance;

    private DiskLruCache mDiskCache;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    public void init(Context context, String uniqueName, int cacheSize, Bitmap.CompressFormat compressFormat,
                     int quality, CacheType type) {
        try {
            File folder = new File(context.getCacheDir(), uniqueName.replace(File.separatorChar, '_'));
            mDiskCache = DiskLruCache.open(folder, 1, 1, cacheSize);
        } catch (IOException e) {
            Log.e("ImageCacheManager", "Disk cache not opened", e);
        }
    }
}
