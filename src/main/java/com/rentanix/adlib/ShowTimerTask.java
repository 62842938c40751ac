/*
 * Delayed callback from TimedAdView.load(): zeroes displayDelay so later loads post without
 * waiting, then reports success.
 */
package com.rentanix.adlib;

final class ShowTimerTask implements Runnable {
    final TimedAdView owner;

    ShowTimerTask(TimedAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.displayDelay = 0;
        owner.notifySuccess();
    }
}
