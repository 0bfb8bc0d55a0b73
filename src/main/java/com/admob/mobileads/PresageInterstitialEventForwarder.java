/*
 * Relays Presage interstitial callbacks to an AdMob custom-event interstitial listener. Load
 * success, close and display become onAdLoaded, onAdClosed and onAdOpened. The not-available,
 * not-loaded and error paths all become onAdFailedToLoad with the same fixed code 3. onAdAvailable
 * relays nothing, so onAdLoaded is the only success signal. Every relaying callback checks the
 * listener for null first, so a forwarder built with null drops events instead of throwing.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.interstitial.PresageInterstitialCallback;

public class PresageInterstitialEventForwarder implements PresageInterstitialCallback {
    /**
     * Set once in the constructor and never replaced; it may be null.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    public PresageInterstitialEventForwarder(
            CustomEventInterstitialListener interstitialListener) {
        mInterstitialListener = interstitialListener;
    }

    @Override
    public void onAdNotAvailable() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdFailedToLoad(3);
        }
    }

    @Override
    public void onAdLoaded() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdLoaded();
        }
    }

    @Override
    public void onAdNotLoaded() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdFailedToLoad(3);
        }
    }

    @Override
    public void onAdAvailable() {


    }

    @Override
    public void onAdClosed() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdClosed();
        }
    }

    @Override
    public void onAdError(int errorCode) {
        if (mInterstitialListener != null) {
            // The Presage error code is not passed on.
            mInterstitialListener.onAdFailedToLoad(3);
        }
    }

    @Override
    public void onAdDisplayed() {
        if (mInterstitialListener != null) {
            mInterstitialListener.onAdOpened();
        }
    }
}
