package cn.taltetra.flutter.flutter_dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

    private final StandInEngine engine = new StandInEngine(RuntimeEnvironment.getApplication());
    private StandInRenderer tv;

    @Before
    public void setUp() throws Exception {
        tv = new StandInRenderer("Living Room TV");
        engine.attach(new FlutterDlnaPlugin(), null);
        assertEquals("Android dlna init,use Cling ", call("init", null));
    }

    @After
    public void tearDown() {
        call("destroy", null);
        tv.shutdown();
    }

    @Test
    public void searchSendsWholeListOnEachChange() throws Exception {
        searchTv();
        assertEquals(Map.of("id", tv.udn, "name", "Living Room TV"), lastList().get(0));
        tv.shutdown();
        waitFor(() -> lastList().isEmpty());
    }

    @Test
    public void stopSearchKeepsLaterChangesFromDart() throws Exception {
        searchTv();
        call("stopSearchWithTimer", null);
        int sent = engine.received("flutter_dlna").size();
        tv.shutdown();
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(sent, engine.received("flutter_dlna").size());
    }

    @Test
    public void playSendsNamedVideoToChosenRendererThenStopStopsIt() throws Exception {
        searchTv();
        call("setDevice", tv.udn);
        call("setDevice", "unknown-id");
        call("setVideoNameAndUrl", new ArrayList<>(List.of("", URL)));
        call("startPlay", null);
        waitFor(() -> "PLAYING".equals(tv.transport().getState()));
        assertNull(tv.transport().getUri());

        call("setVideoNameAndUrl", new ArrayList<>(List.of("Film & Co", URL)));
        call("startPlay", null);
        waitFor(() -> URL.equals(tv.transport().getUri()) && "PLAYING".equals(tv.transport().getState()));
        assertTrue(tv.transport().getMetadata().matches(".*<item id=\"RmlsbSAmIENv\".*"
                + "<dc:title>Film &amp; Co</dc:title><upnp:class>object.item.videoItem</upnp:class>.*"));

        call("stop", null);
        waitFor(() -> "STOPPED".equals(tv.transport().getState()));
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
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lastList() {
        List<MethodCall> sent = engine.received("flutter_dlna");
        return sent.isEmpty() ? List.of() : (List<Map<String, Object>>) sent.get(sent.size() - 1).arguments;
    }

    private void searchTv() throws InterruptedException {
        call("startSearchWithTimer", null);
        waitFor(() -> lastList().stream().anyMatch(device -> tv.udn.equals(device.get("id"))));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
