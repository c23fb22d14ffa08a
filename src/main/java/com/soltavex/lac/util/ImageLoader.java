/*
 * Loads images into ImageViews through a memory cache, a disk cache file and finally an HTTP
 * download, decoding on pool threads. display records each view's latest URL, serves memory hits
 * at once and otherwise queues an ImageLoadTask; the task calls loadBitmap, and a
 * BitmapDisplayTask sets the result on the UI thread. isStale compares a request with the view's
 * latest URL so results for a rebound view are dropped.
 */
package com.soltavex.lac.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    BitmapCache memoryCache = new BitmapCache();
    /**
     * Latest URL requested per view; weak keys let views be collected, and the lock is needed
     * because display writes on the caller's thread while pool and UI threads read through
     * isStale.
     */
    private Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Two worker threads, so at most two loads run at once.
     */
    ExecutorService executor;
    DiskCache diskCache;
    /**
     * Resource id shown while a load is pending and when a load yields no bitmap.
     */
    final int placeholderResId = 2130837599;

    public ImageLoader(Context context) {
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Returns null when the file is missing, when decoding fails, or when scale is neither 1 nor
     * 2.
     */
    private Bitmap decodeFile(File file,final int scale) {
        Bitmap bitmap = null;
        if(scale ==1){
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream boundsIn = new FileInputStream(file);
                try {
                    BitmapFactory.decodeStream(boundsIn, null, o);
                } finally {
                    closeQuietly(boundsIn);
                }
                // Halve while both halved sides stay at least 100: an 800x600 image goes 400x300,
                // then 200x150, then stops since 75 < 100, giving inSampleSize 4 and roughly a
                // 200x150 bitmap.
                final int REQUIRED_SIZE = 100;
                int width_tmp = o.outWidth, height_tmp = o.outHeight;
                int scale_c = 1;
                while (true) {
                    if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
                        break;
                    width_tmp /= 2;
                    height_tmp /= 2;
                    scale_c *= 2;
                }
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale_c;
                FileInputStream pixelsIn = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(pixelsIn, null,
                            o2);
                } finally {
                    closeQuietly(pixelsIn);
                }
            } catch (FileNotFoundException e) {
            }
        }else if(scale ==2){
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                FileInputStream boundsIn = new FileInputStream(file);
                try {
                    BitmapFactory.decodeStream(boundsIn, null, o);
                } finally {
                    closeQuietly(boundsIn);
                }
                BitmapFactory.Options o2 = new BitmapFactory.Options();
                // Scale 2 decodes at full resolution.
                o2.inSampleSize = 1;
                FileInputStream pixelsIn = new FileInputStream(file);
                try {
                    bitmap = BitmapFactory.decodeStream(pixelsIn, null,
                            o2);
                } finally {
                    closeQuietly(pixelsIn);
                }
            } catch (FileNotFoundException e) {
            }
        }
        return bitmap;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
        }
    }

    /**
     * Tries the disk cache file first; on a miss it downloads the URL into that same file with
     * 30-second connect and read timeouts, following redirects, and decodes the file again. Any
     * exception in that step prints its trace and returns null.
     */
    Bitmap loadBitmap(String url,final int scale) {
        File bitmapFile = diskCache.getCacheFile(url);
        Bitmap bitmap = decodeFile(bitmapFile,scale);
        if (bitmap == null) {
            try {
                URL imageUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) imageUrl
                        .openConnection();
                InputStream is = null;
                OutputStream os = null;
                try {
                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(30000);
                    conn.setInstanceFollowRedirects(true);
                    is = conn.getInputStream();
                    os = new FileOutputStream(bitmapFile);
                    StreamUtils.copyStream(is, os);
                    // Closed here as well as in finally so a close error reaches the catch and
                    // returns null instead of being swallowed by closeQuietly.
                    os.close();
                } finally {
                    closeQuietly(is);
                    closeQuietly(os);
                    conn.disconnect();
                }
                bitmap = decodeFile(bitmapFile,scale);
            } catch (Exception ex) {
               ex.printStackTrace();
                return null;
            }
        }
        return bitmap;
    }


    private void queueLoad(String url, ImageView imageView,final int scale) {
        ImageRequest p = new ImageRequest(this,url, imageView);
        executor.submit(new ImageLoadTask(this,p,scale));
    }


    /**
     * 展示图像,位于
     * 私有路径 找不到 查询网络资源
     * @param scale  压缩因子 1 小尺寸 2 大尺寸
     */
    public void display(String url, ImageView imageView,final int scale) {
        // Recorded first, so any earlier in-flight request for the same view becomes stale.
        viewUrls.put(imageView, url);
        Bitmap bitmap = memoryCache.getBitmap(url);
        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else {
            queueLoad(url, imageView,scale);
            // Placeholder shows at once; the queued task replaces it later unless the view is
            // rebound first.
            imageView.setImageResource(placeholderResId);
        }

    }

    /**
     * True when the view has no recorded URL or a different one: a view asked for a.png and then
     * b.png makes the a.png request stale.
     */
    boolean isStale(ImageRequest p) {
        String url = viewUrls.get(p.view);
        if (url == null || !url.equals(p.url))
            return true;
        return false;
    }

}
