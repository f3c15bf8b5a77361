// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import java.util.Map;

public interface SuperRewardVideoADListener {
    void onReward(Map<String, Object> info);
    void onADLoad();
    void onADShow();
    void onError(Object msg);
    void onAdTypeNotSupport();
    void onADClick();
    void onVideoComplete();
    void onADClose();
}
