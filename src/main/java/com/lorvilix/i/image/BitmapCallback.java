/*
 * Callback handed a loaded Bitmap together with the path it came from.
 */
package com.lorvilix.i.image;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onBitmapLoaded(Bitmap bitmap, String path);
}
