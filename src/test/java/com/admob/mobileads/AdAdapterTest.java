package com.admob.mobileads;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.common.network.models.RewardItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AdAdapterTest {

    @Test
    public void presageEventsReachTheAdMobListener() {
        final List<String> heard = new ArrayList<String>();
        PresageInterstitialEventForwarder forwarder = new PresageInterstitialEventForwarder(new CustomEventInterstitialListener() {
            public void onAdLoaded() { heard.add("loaded"); }
            public void onAdOpened() { heard.add("opened"); }
            public void onAdClosed() { heard.add("closed"); }
            public void onAdFailedToLoad(int errorCode) { heard.add("failed " + errorCode); }
        });

        forwarder.onAdAvailable();
        forwarder.onAdLoaded();
        forwarder.onAdDisplayed();
        forwarder.onAdClosed();
        forwarder.onAdNotAvailable();
        forwarder.onAdNotLoaded();
        forwarder.onAdError(7);

        assertEquals(List.of("loaded", "opened", "closed", "failed 3", "failed 3", "failed 3"), heard);

        PresageInterstitialEventForwarder unheard = new PresageInterstitialEventForwarder(null);
        unheard.onAdLoaded();
        unheard.onAdDisplayed();
        unheard.onAdClosed();
        unheard.onAdNotAvailable();
        unheard.onAdNotLoaded();
        unheard.onAdError(7);
    }

    @Test
    public void aRewardItemIsReadAsTypeAndAmount() {
        RewardItemModel coins = new RewardItemModel(new RewardItem("coins", "25"));
        assertEquals("coins", coins.getType());
        assertEquals(25, coins.getAmount());

        assertEquals(-1, new RewardItemModel(new RewardItem("coins", "many")).getAmount());
    }
}
