/*
 * Draws an installed package's icon into a fixed-size bitmap off the calling thread and caches it
 * under the package name. A single shared instance owns a one-thread executor and an LRU cache
 * whose byte budget is an eighth of the heap limit. loadImage returns a cached bitmap at once. On
 * a miss it returns null and queues a task that draws the icon, posts it to the listener through a
 * Handler on the calling thread, and then caches it.
 */
package com.app.battery.pro.hizar.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.collection.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads application icons on a background thread and keeps them in a memory cache.
 */
public final class AppIconLoader {
    /**
     * Created eagerly, so every caller shares this cache, the executor and the loadingEnabled
     * flag.
     */
    private static AppIconLoader instance = new AppIconLoader();
    /**
     * Checked inside each queued task just before drawing. When it is false, tasks already queued
     * do nothing, so the listener is not called and nothing is cached.
     */
    public boolean loadingEnabled = true;
    /**
     * The runtime's heap limit in bytes, cast to int. The cache budget is an eighth of it, so a
     * 256 MB limit allows 32 MB of bitmaps.
     */
    int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * One worker thread, so icon jobs run one at a time in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(maxMemory / 8) {

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Weighs each entry by its pixel bytes, so the limit is a byte budget rather than an
            // entry count. A 48x48 ARGB_8888 icon counts 48*48*4 = 9216 bytes.
            return value.getByteCount();
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    public static AppIconLoader getInstance() {
        return instance;
    }

    public final void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Keeps the first bitmap stored for a key, and ignores a later bitmap for the same key
        // rather than replacing it.
        if (getBitmapFromMemCache(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }

    public final Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    public final Bitmap loadImage(final String packageName, final int width, final int height, final PackageManager packageManager, final Drawable defaultDrawable, final OnImageLoadListener listener) throws PackageManager.NameNotFoundException {
        // The package lookup below runs on every call, even on a cache hit, so an unknown package
        // still throws NameNotFoundException.
        Bitmap bitmap = getBitmapFromMemCache(packageName);
        final PackageInfo packageInfo = packageManager.getPackageInfo(
                packageName, PackageManager.GET_UNINSTALLED_PACKAGES); // 8192

        // The no-argument Handler binds to the calling thread's Looper, so the listener runs on
        // the caller's thread and not on the worker.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                listener.onImageLoader((Bitmap)msg.obj, packageName);
            }
        };

        // Only a miss queues work. A hit is returned directly, and the listener is not called for
        // it.
        if (bitmap == null) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (loadingEnabled) {

                        Drawable drawable = packageInfo.applicationInfo
                                .loadIcon(packageManager);

                        if (drawable == null) {
                            // Uses the caller's drawable when loadIcon yields null.
                            drawable = defaultDrawable;
                        }

                        // Opaque icons use RGB_565 at two bytes per pixel, and icons with any
                        // transparency use ARGB_8888 at four. This halves the cache cost of opaque
                        // icons.
                        Bitmap bitmap = Bitmap.createBitmap(width, height, drawable
                                .getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(bitmap);
                        drawable.setBounds(0, 0, width, height);
                        drawable.draw(canvas);

                        // Passes the bitmap to the Handler's thread, where handleMessage casts
                        // msg.obj back to Bitmap.
                        Message message = handler.obtainMessage();
                        message.obj = bitmap;
                        handler.sendMessage(message);

                        addBitmapToMemoryCache(packageName, bitmap);


                    }
                }
            });
        }
        // Null on a miss, and the drawn bitmap arrives later through the listener.
        return bitmap;
    }

    /**
     * The callback gets the package name with the bitmap, so one listener can tell apart several
     * outstanding requests.
     */
    public interface OnImageLoadListener {
        void onImageLoader(Bitmap bitmap, String packageName);
    }
}
