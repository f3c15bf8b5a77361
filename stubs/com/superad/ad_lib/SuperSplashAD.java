// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;
import android.view.ViewGroup;

public class SuperSplashAD {
    public SuperSplashAD(Activity activity, ViewGroup container, SuperSplashADListener listener) {
        if (activity.isFinishing()) {
            listener.onError(AdPlaceholder.FINISHING);
            return;
        }
        container.addView(AdPlaceholder.make(activity, "Skip", listener::onADClicked, listener::onADDismissed));
        listener.onAdLoad();
        listener.onADShow();
    }
}
