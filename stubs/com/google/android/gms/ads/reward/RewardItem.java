// Stand-in for the AdMob SDK's reward item, which no registry here serves: only the members that
// com.admob.mobileads implements.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
