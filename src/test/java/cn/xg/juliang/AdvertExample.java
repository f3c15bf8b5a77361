package cn.xg.juliang;

import static cn.xg.juliang.XgAdvertPluginTest.events;
import static cn.xg.juliang.XgAdvertPluginTest.tap;
import static cn.xg.juliang.XgAdvertPluginTest.tapDialog;

import android.app.Activity;
import android.view.ViewGroup;

import io.flutter.embedding.engine.StandInEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * The example: Dart shows each kind of ad, and each is tapped through. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvertExample {

    @Test
    public void showAds() {
        StandInEngine engine = new StandInEngine(RuntimeEnvironment.getApplication());
        engine.attach(new XgAdvertPlugin(), Robolectric.buildActivity(Activity.class).setup().get());
        ViewGroup nativeAd = (ViewGroup) engine.createView("cn.xg.advert/NativeAdView", 1,
                Map.of("width", 360, "height", 260)).getView();
        ViewGroup splashAd = (ViewGroup) engine.createView("cn.xg.advert/SplashAdView", 2, null).getView();
        System.out.println("shown: native container holds " + nativeAd.getChildCount() + ", splash " + splashAd.getChildCount());
        tap(nativeAd, "Close");
        tap(splashAd, "Skip");
        System.out.println("Ad, then Close/Skip tapped: native holds " + nativeAd.getChildCount() + ", splash " + splashAd.getChildCount());
        System.out.println("showInterstitial -> " + engine.call("cn.xg.advert", "showInterstitial", 1));
        tapDialog();
        System.out.println("showRewardVideo -> " + engine.call("cn.xg.advert", "showRewardVideo", null));
        tapDialog();
        for (String channel : new String[]{"cn.xg.advert/NativeAdView_1", "cn.xg.advert/SplashAdView_2", "cn.xg.advert"}) {
            System.out.println("Dart got on " + channel + ": " + events(engine, channel));
        }
    }
}
