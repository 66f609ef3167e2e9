/*
 * Passes the PlaqueView's current ad to the director's onAdClick, which reports the click and
 * starts the app download.
 */
package com.lorvilix.view;

import android.view.View;

final class PlaqueButtonClickListener implements View.OnClickListener {
    final PlaqueView plaqueView;

    PlaqueButtonClickListener(PlaqueView view) {
        this.plaqueView = view;
    }

    @Override
    public void onClick(View v) {
        this.plaqueView.director.onAdClick(this.plaqueView.adInfo);
    }
}
