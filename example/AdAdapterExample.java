// Runs the ad adapter of com.admob.mobileads with the AdMob and Presage SDKs' part played here:
// a listener that prints what it receives, each Presage callback fired in turn, and two Presage
// reward items (stand-ins from stubs/) read through RewardItemModel.
import com.admob.mobileads.PresageInterstitialEventForwarder;
import com.admob.mobileads.RewardItemModel;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import io.presage.common.network.models.RewardItem;

public class AdAdapterExample {
    public static void main(String[] args) {
        PresageInterstitialEventForwarder forwarder = new PresageInterstitialEventForwarder(new CustomEventInterstitialListener() {
            public void onAdLoaded() { System.out.println("AdMob: onAdLoaded"); }
            public void onAdOpened() { System.out.println("AdMob: onAdOpened"); }
            public void onAdClosed() { System.out.println("AdMob: onAdClosed"); }
            public void onAdFailedToLoad(int errorCode) { System.out.println("AdMob: onAdFailedToLoad(" + errorCode + ")"); }
        });

        System.out.println("Presage: onAdAvailable");
        forwarder.onAdAvailable();
        System.out.println("Presage: onAdLoaded");
        forwarder.onAdLoaded();
        System.out.println("Presage: onAdDisplayed");
        forwarder.onAdDisplayed();
        System.out.println("Presage: onAdClosed");
        forwarder.onAdClosed();
        System.out.println("Presage: onAdNotAvailable");
        forwarder.onAdNotAvailable();
        System.out.println("Presage: onAdNotLoaded");
        forwarder.onAdNotLoaded();
        System.out.println("Presage: onAdError(42)");
        forwarder.onAdError(42);

        for (RewardItem item : new RewardItem[] {new RewardItem("coins", "50"), new RewardItem("lives", "plenty")}) {
            RewardItemModel reward = new RewardItemModel(item);
            System.out.println("Reward " + item.getName() + "=" + item.getValue() + ": type " + reward.getType() + ", amount " + reward.getAmount());
        }
    }
}
