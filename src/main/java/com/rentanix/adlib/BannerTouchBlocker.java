/*
 * Touch listener for BannerAdView's WebView that returns true only for ACTION_MOVE, consuming
 * drags while taps and other actions still reach the page.
 */
package com.rentanix.adlib;

import android.view.MotionEvent;
import android.view.View;

final class BannerTouchBlocker implements View.OnTouchListener {
    final BannerAdView owner;

    BannerTouchBlocker(BannerAdView owner) {
        this.owner = owner;
    }

    // Consumes move events so the ad page cannot be scrolled
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
