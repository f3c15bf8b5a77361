/*
 * Shows a half-screen interstitial ad over the given activity and relays its lifecycle to Dart
 * through AdEventSender under the "interstitial" tag. Only the constructor is called and no
 * reference is kept, so the listener callbacks are the only signal of what happened.
 */
package cn.xg.juliang.interstitial;

import android.app.Activity;

import com.superad.ad_lib.SuperHalfUnifiedInterstitialAD;
import com.superad.ad_lib.SuperHalfUnifiedInterstitialADListener;

import cn.xg.juliang.AdEventSender;
import cn.xg.juliang.log.AdLogger;

public class InterstitialAdLoader {

    public static void showInterstitial(Activity activity, int adType) {
        new SuperHalfUnifiedInterstitialAD(activity, new SuperHalfUnifiedInterstitialADListener() {

            @Override
            public void onADClosed() {
                AdLogger.logInfo("interstitialAd onClose");
                AdEventSender.sendEvent("interstitial", "onClose");
            }

            @Override
            public void onAdClicked() {
                AdEventSender.sendEvent("interstitial", "onClick");
            }


            // Load and render success send nothing, so Dart learns that the ad appeared only from
            // onShow.
            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdShow() {
                AdLogger.logInfo("interstitialAd onShow");

                AdEventSender.sendEvent("interstitial", "onShow");

            }

            // Unsupported type, SDK error and render failure all map to the same "onError" event.
            // Only onError logs the message; render failure logs a bare prefix.
            @Override
            public void onAdTypeNotSupport() {
                AdEventSender.sendEvent("interstitial", "onError");
            }

            @Override
            public void onError(Object msg) {
                AdLogger.logError("interstitialAd onError:" + msg.toString());

                AdEventSender.sendEvent("interstitial", "onError");
            }

            @Override
            public void onRenderFail() {
                AdLogger.logError("interstitialAd onError:");

                AdEventSender.sendEvent("interstitial", "onError");
            }

            @Override
            public void onRenderSuccess() {

            }
        });

    }
}
