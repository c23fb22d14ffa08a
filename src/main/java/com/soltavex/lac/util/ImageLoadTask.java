/*
 * Background job run on ImageLoader's thread pool: it skips stale requests, loads the bitmap from
 * disk or network, stores it in the memory cache, checks staleness again, then posts a
 * BitmapDisplayTask to the UI thread.
 */
package com.soltavex.lac.util;

import android.app.Activity;
import android.graphics.Bitmap;

class ImageLoadTask implements Runnable {

    ImageRequest request ;
    final ImageLoader loader;
    int mode;
    ImageLoadTask(ImageLoader loader,ImageRequest r,int scale){
        this.loader=loader;
        this.request=r;
        this.mode=scale;
    }

    @Override
    public void run() {
        if(loader.isStale(request))
            return;
        Bitmap bmp = loader.loadBitmap(request.url,mode);
        loader.memoryCache.putBitmap(request.url, bmp);
        if(loader.isStale(request))
            return;
        BitmapDisplayTask bd = new BitmapDisplayTask(loader,bmp, request);
        // The ImageView's context must be an Activity; any other context makes this cast throw.
        Activity a=(Activity)request.view.getContext();
        a.runOnUiThread(bd);
    }


}
