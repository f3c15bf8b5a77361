// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;

public class SuperHalfUnifiedInterstitialAD {

    /** Shows the placeholder in a dialog over the activity. */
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
