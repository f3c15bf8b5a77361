/*
 * Two runnable walkthroughs that print what Dart and the devices see instead of asserting.
 * castVideo starts a StandInRenderer and lets the DLNA plugin find it. It then picks the first
 * found device's id, sets a video, plays and then stops it, printing the TV's transport state, URI
 * and metadata after each step. showAds attaches the ad plugin to a Robolectric activity, creates
 * native and splash views, taps their ad and close controls, shows the dialog ads and prints the
 * events each channel carried.
 */
import static cn.taltetra.flutter.flutter_dlna.FlutterDlnaPluginTest.waitFor;
import static cn.xg.juliang.XgAdvertPluginTest.events;
import static cn.xg.juliang.XgAdvertPluginTest.tap;
import static cn.xg.juliang.XgAdvertPluginTest.tapDialog;

import android.app.Activity;
import android.view.ViewGroup;

import cn.taltetra.flutter.flutter_dlna.FlutterDlnaPlugin;
import cn.xg.juliang.XgAdvertPlugin;

import io.flutter.embedding.engine.StandInEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.StandInRenderer;

/** The examples: the Dart side of a Flutter app drives each plugin. Run them as the README says. */
@RunWith(RobolectricTestRunner.class)
public class Examples {
    /**
     * JUnit creates a new instance for each test, so each test starts with a fresh engine whose
     * channels and recorded calls are empty.
     */
    private final StandInEngine engine = new StandInEngine(RuntimeEnvironment.getApplication());
    private StandInRenderer tv;

    @Test
    public void castVideo() throws Exception {
        tv = new StandInRenderer("Living Room TV");
        engine.attach(new FlutterDlnaPlugin(), null);
        List<MethodCall> toDart = engine.received("flutter_dlna");
        call("init", null);
        call("startSearchWithTimer", null);
        // Waits until Dart has been sent a non-empty device list; the last message's arguments are
        // a list of device maps.
        waitFor(() -> !toDart.isEmpty() && !((List<?>) toDart.get(toDart.size() - 1).arguments).isEmpty());
        toDart.forEach(sent -> System.out.println("Dart got " + sent.method + " " + sent.arguments));
        // Takes the id of the first device in the latest list; with more renderers present, this
        // may not be the test TV.
        call("setDevice", ((Map<?, ?>) ((List<?>) toDart.get(toDart.size() - 1).arguments).get(0)).get("id"));
        // The video name and url can be overridden with the system properties video.name and
        // video.url.
        call("setVideoNameAndUrl", new ArrayList<>(List.of(System.getProperty("video.name", "Big Buck Bunny"),
                System.getProperty("video.url", "http://localhost:8080/bunny.mp4"))));
        call("startPlay", null);
        // Blocks until the TV reports PLAYING, so the URI and metadata printed are the ones
        // startPlay set.
        printTv("PLAYING");
        call("stop", null);
        printTv("STOPPED");
        call("stopSearchWithTimer", null);
        call("destroy", null);
        tv.shutdown();
    }

    @Test
    public void showAds() {
        // setup takes the activity through create, start and resume, so it is not finishing and
        // the ads are shown.
        engine.attach(new XgAdvertPlugin(), Robolectric.buildActivity(Activity.class).setup().get());
        // The width and height map is passed to the view factory as its creation arguments; id 1
        // names the channel cn.xg.advert/NativeAdView_1 that is read at the end.
        ViewGroup nativeAd = (ViewGroup) engine.createView("cn.xg.advert/NativeAdView", 1, Map.of("width", 360, "height", 260)).getView();
        ViewGroup splashAd = (ViewGroup) engine.createView("cn.xg.advert/SplashAdView", 2, null).getView();
        System.out.println("shown: native ad holds " + nativeAd.getChildCount() + " views, splash " + splashAd.getChildCount());
        tap(nativeAd, "Close");
        tap(splashAd, "Skip");
        System.out.println("Ad, then Close/Skip tapped: native holds " + nativeAd.getChildCount() + ", splash " + splashAd.getChildCount());
        System.out.println("showInterstitial -> " + engine.call("cn.xg.advert", "showInterstitial", 1));
        // The dialog must be tapped closed before the next dialog ad, because tapDialog only looks
        // at the latest dialog.
        tapDialog();
        System.out.println("showRewardVideo -> " + engine.call("cn.xg.advert", "showRewardVideo", null));
        tapDialog();
        for (String channel : List.of("cn.xg.advert/NativeAdView_1", "cn.xg.advert/SplashAdView_2", "cn.xg.advert")) {
            System.out.println("Dart got on " + channel + ": " + events(engine, channel));
        }
    }

    private void call(String method, Object arguments) {
        System.out.println(method + " " + arguments + " -> " + engine.call("flutter_dlna", method, arguments));
    }

    private void printTv(String state) throws InterruptedException {
        waitFor(() -> state.equals(tv.transport().getState()));
        System.out.println("TV: " + state + " " + tv.transport().getUri() + " " + tv.transport().getMetadata());
    }
}
