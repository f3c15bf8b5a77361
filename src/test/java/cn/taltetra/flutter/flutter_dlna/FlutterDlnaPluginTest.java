package cn.taltetra.flutter.flutter_dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.taltetra.flutter.flutter_dlna.screening.DlnaPlayer;
import cn.taltetra.flutter.flutter_dlna.screening.entity.MediaInfo;
import cn.taltetra.flutter.flutter_dlna.screening.listener.ControlCallback;

import io.flutter.embedding.engine.StandInEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jupnp.model.action.ActionInvocation;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import tv.StandInRenderer;

@RunWith(RobolectricTestRunner.class)
public class FlutterDlnaPluginTest {
    private static final String URL = "http://localhost:8080/film.mp4";

    private StandInRenderer tv;
    private StandInEngine engine;

    @Before
    public void setUp() throws Exception {
        tv = new StandInRenderer("Living Room TV");
        engine = new StandInEngine(RuntimeEnvironment.getApplication());
        engine.attach(new FlutterDlnaPlugin(), null);
        assertEquals("Android dlna init,use Cling ", call("init", null));
    }

    @After
    public void tearDown() {
        call("destroy", null);
        tv.shutdown();
    }

    @Test
    public void searchSendsWholeListOnEachChange() {
        searchTv();
        assertEquals(Map.of("id", tv.udn, "name", "Living Room TV"), lastList().get(0));
        tv.shutdown();
        waitFor(() -> lastList().isEmpty());
    }

    @Test
    public void stopSearchKeepsLaterChangesFromDart() {
        searchTv();
        call("stopSearchWithTimer", null);
        int sent = engine.received("flutter_dlna").size();
        tv.shutdown();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(sent, engine.received("flutter_dlna").size());
    }

    @Test
    public void playSendsNamedVideoToChosenRendererThenStopStopsIt() {
        searchTv();
        call("setDevice", tv.udn);
        call("setDevice", "unknown-id");
        call("setVideoNameAndUrl", new ArrayList<>(List.of("Film & Co", URL)));
        assertEquals("Android dlna startPlay,use Cling ", call("startPlay", null));
        waitFor(() -> "PLAYING".equals(tv.transport().getState()));
        assertEquals(URL, tv.transport().getUri());
        assertTrue(tv.transport().getMetadata().matches(".*<item id=\"RmlsbSAmIENv\".*"
                + "<dc:title>Film &amp; Co</dc:title><upnp:class>object.item.videoItem</upnp:class>.*"));

        call("stop", null);
        waitFor(() -> "STOPPED".equals(tv.transport().getState()));
    }

    @Test
    public void emptyNameSendsNoUrl() {
        searchTv();
        call("setDevice", tv.udn);
        call("setVideoNameAndUrl", new ArrayList<>(List.of("", URL)));
        call("startPlay", null);
        waitFor(() -> "PLAYING".equals(tv.transport().getState()));
        assertEquals("", tv.transport().getUri());
    }

    @Test
    public void initWorksAgainAfterDestroy() throws Exception {
        call("destroy", null);
        tv.shutdown();
        tv = new StandInRenderer("Bedroom TV");
        call("init", null);
        searchTv();
    }

    @Test
    public void unknownCallIsNotImplemented() {
        assertEquals(StandInEngine.NOT_IMPLEMENTED, call("seek", 10));
    }

    @Test
    public void playWithNoRendererFails() {
        MediaInfo media = new MediaInfo();
        media.setMediaId("RmlsbQ==");
        media.setMediaUrl(URL);
        DlnaPlayer player = new DlnaPlayer(RuntimeEnvironment.getApplication());
        player.setDataSource(media);
        String[] failure = {null};
        player.play(new ControlCallback() {
            @Override
            public void onSuccess(ActionInvocation event) {
            }

            @Override
            public void onFail(ActionInvocation event, int errorCode, String message) {
                failure[0] = message;
            }
        });
        assertEquals("no device chosen", failure[0]);
    }

    private Object call(String method, Object arguments) {
        Object reply = engine.call("flutter_dlna", method, arguments);
        idle();
        return reply;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lastList() {
        List<MethodCall> sent = engine.received("flutter_dlna");
        return sent.isEmpty() ? null : (List<Map<String, Object>>) sent.get(sent.size() - 1).arguments;
    }

    private void searchTv() {
        call("startSearchWithTimer", null);
        waitFor(() -> lastList() != null && lastList().stream().anyMatch(device -> tv.udn.equals(device.get("id"))));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            idle();
        }
    }
}
