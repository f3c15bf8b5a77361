// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;

import java.util.HashMap;

public class SuperRewardVideoAD {
    public SuperRewardVideoAD(Activity activity, SuperRewardVideoADListener listener) {
        if (activity.isFinishing()) {
            listener.onError(AdPlaceholder.FINISHING);
            return;
        }
        AdPlaceholder.showDialog(activity, listener::onADClick, listener::onADClose);
        listener.onADLoad();
        listener.onADShow();
        listener.onVideoComplete();
        listener.onReward(new HashMap<>());
    }
}
