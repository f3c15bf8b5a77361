package cn.taltetra.flutter.flutter_dlna;

import static cn.taltetra.flutter.flutter_dlna.FlutterDlnaPluginTest.waitFor;

import io.flutter.embedding.engine.StandInEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.StandInRenderer;

/**
 * The example: Dart's calls cast a video to the renderer stand-in. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaExample {
    private final StandInEngine engine = new StandInEngine(RuntimeEnvironment.getApplication());

    @Test
    public void castVideo() throws Exception {
        StandInRenderer tv = new StandInRenderer("Living Room TV");
        engine.attach(new FlutterDlnaPlugin(), null);
        List<MethodCall> toDart = engine.received("flutter_dlna");
        call("init", null);
        call("startSearchWithTimer", null);
        waitFor(() -> !toDart.isEmpty() && !((List<?>) toDart.get(toDart.size() - 1).arguments).isEmpty());
        toDart.forEach(sent -> System.out.println("Dart got " + sent.method + " " + sent.arguments));
        call("setDevice", ((Map<?, ?>) ((List<?>) toDart.get(toDart.size() - 1).arguments).get(0)).get("id"));
        call("setVideoNameAndUrl", new ArrayList<>(List.of(System.getProperty("video.name", "Big Buck Bunny"),
                System.getProperty("video.url", "http://localhost:8080/bunny.mp4"))));
        call("startPlay", null);
        waitFor(() -> "PLAYING".equals(tv.transport().getState()));
        System.out.println("TV: " + tv.transport().getState() + " " + tv.transport().getUri() + " " + tv.transport().getMetadata());
        call("stop", null);
        waitFor(() -> "STOPPED".equals(tv.transport().getState()));
        System.out.println("TV: " + tv.transport().getState() + " " + tv.transport().getUri() + " " + tv.transport().getMetadata());
        call("stopSearchWithTimer", null);
        call("destroy", null);
        tv.shutdown();
    }

    private void call(String method, Object arguments) {
        System.out.println(method + " " + arguments + " -> " + engine.call("flutter_dlna", method, arguments));
    }
}
