/*
 * Adapts a Presage reward item to AdMob's RewardItem, using the item's name as the reward type and
 * its string value, parsed as an integer, as the amount.
 */
package com.admob.mobileads;

import com.google.android.gms.ads.reward.RewardItem;

public class RewardItemModel implements RewardItem {

    private io.presage.common.network.models.RewardItem presageRewardItem;

    public RewardItemModel(io.presage.common.network.models.RewardItem presageRewardItem) {
        this.presageRewardItem = presageRewardItem;
    }

    @Override
    public String getType() {
        return presageRewardItem.getName();
    }

    @Override
    public int getAmount() {
        // Any parse failure returns -1, e.g. "5" gives 5 but "5.0", "" or null give -1.
        try {
            return Integer.parseInt(presageRewardItem.getValue());
        } catch (Exception e) {
            return -1;
        }
    }

}
