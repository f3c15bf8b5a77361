// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

public interface SuperSplashADListener {
    void onAdLoad();
    void onError(Object msg);
    void onADShow();
    void onADDismissed();
    void onADClicked();
    void onAdTypeNotSupport();
}
