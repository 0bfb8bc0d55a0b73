// Stand-in for the AdMob SDK's listener, which no registry here serves: only the members that
// com.admob.mobileads calls.
package com.google.android.gms.ads.mediation.customevent;

public interface CustomEventInterstitialListener {
    void onAdLoaded();

    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad(int errorCode);
}
