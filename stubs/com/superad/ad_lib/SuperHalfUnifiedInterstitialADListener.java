// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

public interface SuperHalfUnifiedInterstitialADListener {
    void onADClosed();
    void onAdClicked();
    void onAdLoad();
    void onAdShow();
    void onAdTypeNotSupport();
    void onError(Object msg);
    void onRenderFail();
    void onRenderSuccess();
}
