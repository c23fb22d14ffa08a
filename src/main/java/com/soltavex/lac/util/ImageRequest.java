/*
 * Pairs a URL with the ImageView it is meant for, so tasks can check whether the view still wants
 * it.
 */
package com.soltavex.lac.util;

import android.widget.ImageView;

class ImageRequest {
    final ImageLoader loader;

    public String url;
    public ImageView view;

    public ImageRequest(ImageLoader loader,String u, ImageView i) {
        this.loader =loader;
        url = u;
        view = i;
    }
}
