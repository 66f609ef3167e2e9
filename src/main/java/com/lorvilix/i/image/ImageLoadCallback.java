package com.lorvilix.i.image;

import android.graphics.drawable.Drawable;

public interface ImageLoadCallback {

    /**
     * @param drawable the image, null when it could not be loaded
     */
    void onDrawableLoaded(Drawable drawable, String path);
}
