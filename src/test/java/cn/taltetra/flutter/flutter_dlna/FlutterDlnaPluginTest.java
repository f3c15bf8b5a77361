/*
 * Drives FlutterDlnaPlugin through its method channel as Dart would, against a StandInRenderer,
 * and checks what reaches the renderer and what Dart is sent. Each test starts a renderer and
 * inits the plugin, and tearDown destroys both. The call helper idles the main looper after each
 * call so that posted device lists are delivered. waitFor polls a condition while idling the
 * looper, because searches and actions complete on other threads.
 */
package cn.taltetra.flutter.flutter_dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.StandInEngine;
import io.flutter.plugin.common.MethodCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        // The plugin replies to init with this fixed text.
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
        // A device appears as a map holding the renderer's udn under "id" and its friendly name
        // under "name".
        assertEquals(Map.of("id", tv.udn, "name", "Living Room TV"), lastList().get(0));
        tv.shutdown();
        // Shutting the renderer down must lead to a new, empty list being sent, not a separate
        // removal message.
        waitFor(() -> lastList().isEmpty());
    }

    @Test
    public void stopSearchKeepsChangesFromDartUntilNextSearch() throws Exception {
        searchTv();
        call("stopSearchWithTimer", null);
        // Counts the messages after stopping, so any device change sent from now on would raise
        // the count.
        int sent = engine.received("flutter_dlna").size();
        tv.shutdown();
        long end = System.currentTimeMillis() + 3000;
        // A fixed three-second wait: the condition depends on time alone, so the loop keeps idling
        // the looper until the time has passed.
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(sent, engine.received("flutter_dlna").size());
        call("startSearchWithTimer", null);
        // The new search sends the registry's current state, which no longer contains the TV.
        waitFor(() -> lastList().isEmpty());
    }

    @Test
    public void playSendsNamedVideoToChosenRendererThenStopStopsIt() throws Exception {
        searchTv();
        // Choosing the TV and then an unknown id shows that an id matching no device leaves the
        // earlier choice in place, since play still reaches the TV.
        call("setDevice", tv.udn);
        call("setDevice", "unknown-id");
        // With an empty name the TV still plays but is given no URI, as the assertNull checks.
        call("setVideoNameAndUrl", new ArrayList<>(List.of("", URL)));
        call("startPlay", null);
        waitFor(() -> "PLAYING".equals(tv.transport().getState()));
        assertNull(tv.transport().getUri());

        call("setVideoNameAndUrl", new ArrayList<>(List.of("Film & Co", URL)));
        call("startPlay", null);
        waitFor(() -> URL.equals(tv.transport().getUri()) && "PLAYING".equals(tv.transport().getState()));
        // The pattern checks the item id the plugin derives from the name, the XML-escaped title
        // and the video item class.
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
        // Any method the plugin does not handle replies notImplemented rather than an error.
        assertEquals(StandInEngine.NOT_IMPLEMENTED, call("seek", 10));
    }

    @Test
    public void playWithNoRendererFailsQuietly() {
        call("setVideoNameAndUrl", new ArrayList<>(List.of("Film", URL)));
        // Without a chosen device, startPlay still replies with its usual text instead of an
        // error.
        assertEquals("Android dlna startPlay,use Cling ", call("startPlay", null));
    }

    private Object call(String method, Object arguments) {
        Object reply = engine.call("flutter_dlna", method, arguments);
        // Idling runs the main-thread posts, such as device lists and onDisconnected, before the
        // reply is checked.
        shadowOf(Looper.getMainLooper()).idle();
        return reply;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> lastList() {
        List<MethodCall> sent = engine.received("flutter_dlna");
        // An empty list stands for nothing sent yet; otherwise the last message's arguments are
        // taken as the device list.
        return sent.isEmpty() ? List.of() : (List<Map<String, Object>>) sent.get(sent.size() - 1).arguments;
    }

    private void searchTv() throws InterruptedException {
        call("startSearchWithTimer", null);
        waitFor(() -> lastList().stream().anyMatch(device -> tv.udn.equals(device.get("id"))));
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms for up to 15 seconds, idling the main looper each time so posted
        // messages can make the condition true; a timeout fails the test.
        for (long end = System.currentTimeMillis() + 15000; !condition.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
