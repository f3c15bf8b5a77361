// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

import android.app.Activity;
import android.view.ViewGroup;

public class SuperNativeExpressAD {
    public SuperNativeExpressAD(Activity activity, ViewGroup container, SuperNativeADListener listener) {
        if (activity.isFinishing()) {
            throw new IllegalStateException(AdPlaceholder.FINISHING);
        }
        container.addView(AdPlaceholder.make(activity, "Close", listener::onADClick, listener::onADClose));
        listener.onADLoad();
        listener.onADShow();
    }
}
