/*
 * Runs on the UI thread to put a loaded bitmap into the request's ImageView, first dropping the
 * result if the view has since been bound to another URL, and showing the placeholder when loading
 * produced no bitmap.
 */
package com.soltavex.lac.util;

import android.graphics.Bitmap;

class BitmapDisplayTask implements Runnable {
    final ImageLoader loader;
    Bitmap bitmap;
    ImageRequest request;

    public BitmapDisplayTask(ImageLoader loader,Bitmap b, ImageRequest p) {
        this.loader=loader;
        bitmap = b;
        request = p;
    }

    @Override
    public void run() {
        if (loader.isStale(request))
            return;
        if (bitmap != null)
            request.view.setImageBitmap(bitmap);
        else
            request.view.setImageResource(loader.placeholderResId);
    }
}
