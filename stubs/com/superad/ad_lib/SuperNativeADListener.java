// Stand-in for the ad SDK: no real ad, only a placeholder.
package com.superad.ad_lib;

public interface SuperNativeADListener {
    void onADLoad();
    void onADShow();
    void onError(Object msg);
    void onAdTypeNotSupport();
    void onRenderSuccess();
    void onRenderFail();
    void onADClick();
    void onADClose();
}
