// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;

public class SuperHalfUnifiedInterstitialAD {
    public SuperHalfUnifiedInterstitialAD(Activity activity, SuperHalfUnifiedInterstitialADListener listener) {
        if (activity.isFinishing()) {
            listener.onError(AdPlaceholder.FINISHING);
            return;
        }
        AdPlaceholder.showDialog(activity, listener::onAdClicked, listener::onADClosed);
        listener.onAdLoad();
        listener.onAdShow();
    }
}
