// Stand-in for the Presage SDK's interstitial callback, which no registry here serves: only the
// members that com.admob.mobileads implements.
package io.presage.interstitial;

public interface PresageInterstitialCallback {
    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdClosed();

    void onAdError(int code);

    void onAdDisplayed();
}
