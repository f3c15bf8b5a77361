/*
 * Checks each ad path of XgAdvertPlugin against the placeholder ad classes in a Robolectric
 * activity. Native and splash views report on their own per-view channels, and dialog ads report
 * through AdEventSender on cn.xg.advert. A finishing activity makes each ad send onError. The
 * static helpers tap the placeholder and its close control and format a channel's recorded calls,
 * and Examples shares them.
 */
package cn.xg.juliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import io.flutter.embedding.engine.StandInEngine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class XgAdvertPluginTest {
    /**
     * The height of 200 passed here does not set the container's height, which the tests expect to
     * be 260.
     */
    private static final Map<String, Object> SIZE = Map.of("width", 300, "height", 200);

    private final StandInEngine engine = new StandInEngine(RuntimeEnvironment.getApplication());
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attach(new XgAdvertPlugin(), activity);
    }

    @Test
    public void nativeAdViewReportsOnItsChannel() {
        ViewGroup container = (ViewGroup) engine.createView("cn.xg.advert/NativeAdView", 3, SIZE).getView();
        assertEquals(260, container.getLayoutParams().height);
        tap(container, "Close");
        // The native view's channel gets onShow with the height, then onClick from the ad tap and
        // onClose from the Close tap, with null as the argument of the others.
        assertEquals("onShow 260, onClick null, onClose null", events(engine, "cn.xg.advert/NativeAdView_3"));
        // Closing removes the ad from its container.
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashAdViewReportsOnItsChannel() {
        ViewGroup container = (ViewGroup) engine.createView("cn.xg.advert/SplashAdView", 5, null).getView();
        tap(container, "Skip");
        // The splash view sends onShow with no argument, and sends onSkip rather than onClose when
        // Skip is tapped.
        assertEquals("onShow null, onClick null, onSkip null", events(engine, "cn.xg.advert/SplashAdView_5"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void interstitialReportsThroughAdEventSender() {
        engine.call("cn.xg.advert", "showInterstitial", 1);
        // The dialog is already showing when showInterstitial returns, so it can be tapped
        // straight away.
        tapDialog();
        assertEquals("interstitial onShow, interstitial onClick, interstitial onClose", events(engine, "cn.xg.advert"));
    }

    @Test
    public void rewardVideoReportsThroughAdEventSender() {
        engine.call("cn.xg.advert", "showRewardVideo", null);
        tapDialog();
        // The reward arrives as onRewardVerify:true before the click, because it is granted while
        // the ad is being shown.
        assertEquals("rewardVideo onShow, rewardVideo onRewardVerify:true, rewardVideo onClick, rewardVideo onClose",
                events(engine, "cn.xg.advert"));
    }

    @Test
    public void unknownCallIsNotImplemented() {
        assertEquals(StandInEngine.NOT_IMPLEMENTED, engine.call("cn.xg.advert", "showBanner", null));
    }

    @Test
    public void adsOnFinishingActivitySendOnError() {
        // A finishing activity makes every ad fail; native, interstitial and reward errors appear
        // on the plugin channel, and the splash error appears on the view's own channel.
        activity.finish();
        engine.createView("cn.xg.advert/NativeAdView", 1, SIZE);
        engine.createView("cn.xg.advert/SplashAdView", 2, null);
        engine.call("cn.xg.advert", "showInterstitial", 1);
        engine.call("cn.xg.advert", "showRewardVideo", null);
        assertEquals("native onError, interstitial onError, rewardVideo onError", events(engine, "cn.xg.advert"));
        assertEquals("onError null", events(engine, "cn.xg.advert/SplashAdView_2"));
    }

    /** Taps the ad's placeholder, then its close control. */
    public static void tap(View ad, String closeWord) {
        // The placeholder tags its ad with "Ad" and its button with the close word; a missing tag
        // makes findViewWithTag return null, and the click then throws a NullPointerException.
        ad.findViewWithTag("Ad").performClick();
        ad.findViewWithTag(closeWord).performClick();
    }

    public static void tapDialog() {
        // Works only on the most recent dialog, so each dialog ad must be tapped before the next
        // one is shown; the assert checks that Close dismissed it.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    public static String events(StandInEngine engine, String channel) {
        // Joins each recorded call as its method and arguments, separated by commas, so the
        // expected strings list events in the order they were sent.
        return engine.received(channel).stream().map(call -> call.method + " " + call.arguments)
                .collect(Collectors.joining(", "));
    }
}
