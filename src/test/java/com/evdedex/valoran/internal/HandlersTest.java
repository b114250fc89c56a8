/*
 * Tests each of the four handlers the core drives, built alone without an engine: the profile
 * store, the RTC handler's translation of encoder and encryption settings, the RTM handler's
 * numbering and filtering of messages, and the HTTP handler's flattening of responses. The RTC
 * tests put a CapturingEngine into the handler's private engine field by reflection and read back
 * what the handler passed. The RTM and HTTP tests subclass their handlers to catch the
 * package-private callbacks in local lists.
 */
package com.evdedex.valoran.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertNull;

import com.evdedex.valoran.ValoranTestBase;
import com.evdedex.valoran.bean.HttpResponse;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.internal.EncryptionConfig;
import io.agora.rtc.video.VideoEncoderConfiguration;
import io.agora.rtc.video.VideoEncoderConfiguration.FRAME_RATE;
import io.agora.rtc.video.VideoEncoderConfiguration.ORIENTATION_MODE;

import org.junit.Test;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The rules of the four handlers, called as the core calls them.
 */
public class HandlersTest extends ValoranTestBase {
    @Test
    public void profileKeepsEachType() {
        // Values must be persisted, not just held in memory: a second instance over the same
        // context reads them back.
        ProfileInterfaceImpl profile = new ProfileInterfaceImpl(context);
        assertTrue(profile.setBoolean("b", true));
        assertTrue(profile.setInt("i", -7));
        // The unsigned setters take Java's signed types, so -1 and -2 are the raw bit patterns of
        // large unsigned values and must come back unchanged.
        assertTrue(profile.setUInt("u", -1));
        assertTrue(profile.setLong("l", 1L << 40));
        assertTrue(profile.setULong("ul", -2L));
        assertTrue(profile.setString("s", "ß"));
        ProfileInterfaceImpl reopened = new ProfileInterfaceImpl(context);
        assertTrue(reopened.getBoolean("b", false));
        assertEquals(-7, reopened.getInt("i", 0));
        assertEquals(-1, reopened.getUInt("u", 0));
        assertEquals(1L << 40, reopened.getLong("l", 0));
        assertEquals(-2L, reopened.getULong("ul", 0));
        assertEquals("ß", reopened.getString("s", null));
        // A missing key gives back the default passed in, for strings and booleans alike.
        assertEquals("none", reopened.getString("missing", "none"));
        assertFalse(reopened.getBoolean("missing", false));
    }

    /** An RTC engine that keeps what the handler configures, put in place of the stand-in's. */
    private static class CapturingEngine extends RtcEngine {
        /**
         * Last configuration passed, replaced on every call.
         */
        VideoEncoderConfiguration video;
        EncryptionConfig encryption;

        CapturingEngine() {
            super(null);
        }

        @Override
        public int setVideoEncoderConfiguration(VideoEncoderConfiguration configuration) {
            video = configuration;
            return 0;
        }

        @Override
        public int enableEncryption(boolean enabled, EncryptionConfig config) {
            encryption = config;
            return 0;
        }
    }

    /**
     * Swaps the handler's private field named engine for a capturing one, so the handler's calls
     * land in it. The name must match the field in RtcInterfaceImpl, or getDeclaredField throws.
     */
    private static CapturingEngine capture(RtcInterfaceImpl rtc) throws Exception {
        CapturingEngine engine = new CapturingEngine();
        Field field = RtcInterfaceImpl.class.getDeclaredField("engine");
        field.setAccessible(true);
        field.set(rtc, engine);
        return engine;
    }

    @Test
    public void encoderRoundsFrameRatesUpAndMapsOrientation() throws Exception {
        RtcInterfaceImpl rtc = new RtcInterfaceImpl();
        CapturingEngine engine = capture(rtc);
        // Frame rates round up to the next supported step of 1, 7, 10, 15, 24 or 30. For example 2
        // becomes 7, 8 becomes 10, and 25 becomes 30. Anything at or below 1, even -3, becomes 1,
        // and anything above 24, like 60, becomes 30.
        int[] fps = {-3, 1, 2, 7, 8, 10, 12, 15, 20, 24, 25, 60};
        FRAME_RATE[] steps = {FRAME_RATE.FRAME_RATE_FPS_1, FRAME_RATE.FRAME_RATE_FPS_1, FRAME_RATE.FRAME_RATE_FPS_7, FRAME_RATE.FRAME_RATE_FPS_7,
                FRAME_RATE.FRAME_RATE_FPS_10, FRAME_RATE.FRAME_RATE_FPS_10, FRAME_RATE.FRAME_RATE_FPS_15, FRAME_RATE.FRAME_RATE_FPS_15,
                FRAME_RATE.FRAME_RATE_FPS_24, FRAME_RATE.FRAME_RATE_FPS_24, FRAME_RATE.FRAME_RATE_FPS_30, FRAME_RATE.FRAME_RATE_FPS_30};
        for (int i = 0; i < fps.length; i++) {
            rtc.setLocalVideoEncoderConfiguration(640, 480, fps[i], 0, 0);
            assertEquals("fps " + fps[i], steps[i], engine.video.frameRate);
        }
        // Width and height pass through unchanged; these values come from the last call of the
        // loop.
        assertEquals(640, engine.video.dimensions.width);
        assertEquals(480, engine.video.dimensions.height);
        // Orientation 0, 1 and 2 map to adaptive, fixed landscape and fixed portrait; 3 is out of
        // range and falls back to adaptive.
        ORIENTATION_MODE[] modes = {ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE, ORIENTATION_MODE.ORIENTATION_MODE_FIXED_LANDSCAPE,
                ORIENTATION_MODE.ORIENTATION_MODE_FIXED_PORTRAIT, ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE};
        for (int mode = 0; mode < modes.length; mode++) {
            rtc.setLocalVideoEncoderConfiguration(320, 240, 15, 7, mode);
            assertEquals(modes[mode], engine.video.orientationMode);
            // The bitrate argument of 7 passes through unchanged for every orientation.
            assertEquals(7, engine.video.bitrate);
        }
    }

    @Test
    public void encryptionMapsModesAndCopiesTheSaltOnlyForGcm2() throws Exception {
        RtcInterfaceImpl rtc = new RtcInterfaceImpl();
        CapturingEngine engine = capture(rtc);
        // Mode numbers start at 1: mode n maps to values()[n - 1].
        EncryptionConfig.EncryptionMode[] modes = EncryptionConfig.EncryptionMode.values();
        for (int mode = 1; mode <= 8; mode++) {
            rtc.setEncryption(true, mode, "key", "salt");
            assertEquals(modes[mode - 1], engine.encryption.encryptionMode);
            assertEquals("key", engine.encryption.encryptionKey);
            // The salt reaches the config only for modes 7 and 8. For the others the salt array
            // stays zeroed, so its first byte is 0.
            assertEquals(mode >= 7 ? 's' : 0, engine.encryption.encryptionKdfSalt[0]);
        }
        rtc.setEncryption(true, 9, "key", "salt");
        // A mode past the last constant leaves the default mode of a fresh EncryptionConfig.
        assertEquals(new EncryptionConfig().encryptionMode, engine.encryption.encryptionMode);

        char[] longSalt = new char[40];
        Arrays.fill(longSalt, 'x');
        // A 40-character salt is cut to the 32 bytes of the salt array.
        rtc.setEncryption(true, 8, "key", new String(longSalt));
        byte[] copied = new byte[32];
        Arrays.fill(copied, (byte) 'x');
        assertArrayEquals(copied, engine.encryption.encryptionKdfSalt);
        rtc.setEncryption(true, 7, "key", "ab");
        // A 2-character salt fills the front and leaves zeros. The third byte is 0, not the 'x'
        // left from the previous call.
        assertArrayEquals(new byte[]{'a', 'b', 0}, Arrays.copyOf(engine.encryption.encryptionKdfSalt, 3));
    }

    @Test
    public void rtmNumbersSendsAndDropsEmptyMessages() {
        final List<Object[]> results = new ArrayList<>();
        final List<String> messages = new ArrayList<>();
        // Overrides the package-private callbacks so results and messages land in the lists above.
        RtmInterfaceImpl rtm = new RtmInterfaceImpl() {
            @Override
            void onLoginResult(boolean success, int ecode, String desc) {
            }

            @Override
            void onConnectionStateChanged(int state, int ereason) {
            }

            @Override
            void onSendPeerMessageResult(long seq, boolean success, int ecode, String desc) {
                results.add(new Object[]{seq, success, ecode});
            }

            @Override
            void onPeerMessageBytes(String peer, byte[] msg) {
                messages.add(peer + ":" + new String(msg));
            }
        };
        rtm.initClient("app");
        // The handler logs in as 5005 and bob as 2002, both under the same app id.
        rtm.login("5005", "token");
        Peer bob = peer("2002");
        // Text and byte sends share one counter that starts at 1. The returned number is the seq
        // that onSendPeerMessageResult echoes later.
        assertEquals(1, rtm.sendMessageToPeer("2002", "{\"n\":1}"));
        assertEquals(2, rtm.sendMessageBytesToPeer("2002", "{\"n\":2}".getBytes()));
        // No client is logged in as 9999, so this send is expected to fail, with error code 3 in
        // its result.
        assertEquals(3, rtm.sendMessageToPeer("9999", "{}"));
        idle();
        assertArrayEquals(new Object[]{1L, true, 0}, results.get(0));
        assertArrayEquals(new Object[]{2L, true, 0}, results.get(1));
        assertArrayEquals(new Object[]{3L, false, 3}, results.get(2));
        // Bob got both sends; index 1 is the byte message, read as the same JSON as a text one.
        assertEquals(2, bob.received.get(1).optInt("n"));

        // The empty message is dropped before onPeerMessageBytes, while "{}" arrives tagged with
        // its sender 2002.
        bob.send("5005", "");
        bob.send("5005", "{}");
        assertEquals(Arrays.asList("2002:{}"), messages);
        // Releases the handler's own client; bob's is released in stopAll.
        rtm.destroyClient();
    }

    @Test
    public void httpFlattensResponsesAndReportsFailures() throws Exception {
        // Responses may arrive on threads other than the test thread that polls them, so the map
        // is concurrent and keyed by seq.
        final Map<Integer, HttpResponse> responses = new ConcurrentHashMap<>();
        HttpInterfaceImpl http = new HttpInterfaceImpl() {
            @Override
            void onResponse(int seq, HttpResponse response) {
                responses.put(seq, response);
            }
        };
        http.initClient(10000);
        // A body cut short after its headers arrived.
        final ServerSocket cut = new ServerSocket(0);
        // Answers with headers that promise 100 bytes, then sends only 3 and closes the socket.
        // Reading the body fails after the status line has already been read.
        new Thread(() -> {
            try (Socket socket = cut.accept()) {
                socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\nabc".getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        // Requests are numbered from 1 in the order issued. The join route is expected to echo the
        // posted body, which is why the response later holds rid "r".
        assertEquals(1, http.post(url() + "/rooms/join", new String[]{"X-User", "1"}, "application/json", "{\"rid\":\"r\"}"));
        // Port 1 on the loopback is expected to refuse the connection.
        assertEquals(2, http.get("http://127.0.0.1:1/meetups", new String[0]));
        assertEquals(3, http.get("http://localhost:" + cut.getLocalPort() + "/meetups", new String[0]));
        // Completion order is not fixed, so all three are awaited before any is checked.
        waitFor(() -> responses.size() == 3);
        cut.close();

        HttpResponse ok = responses.get(1);
        assertEquals(200, ok.code);
        assertEquals("OK", ok.message);
        // The protocol comes as the name HTTP_1_1, not the wire form "HTTP/1.1".
        assertEquals("HTTP_1_1", ok.protocol);
        assertEquals(url() + "/rooms/join", ok.url);
        assertEquals("r", new org.json.JSONObject(ok.body).getString("rid"));
        // headers is a flat array of name and value pairs, so a name sits at an even index with
        // its value right after. The lookup matches case exactly, so the spelling "Content-type"
        // matters.
        int type = Arrays.asList(ok.headers).indexOf("Content-type");
        assertEquals(0, type % 2);
        assertEquals("application/json", ok.headers[type + 1]);

        HttpResponse failed = responses.get(2);
        // A connection failure gives code 0, with the error text (naming the host) as the message,
        // and null headers, body and protocol.
        assertEquals(0, failed.code);
        assertTrue(failed.message.contains("127.0.0.1"));
        assertNull(failed.headers);
        assertNull(failed.body);
        assertNull(failed.protocol);

        HttpResponse broken = responses.get(3);
        // A body cut short also gives code 0 and no body, although a 200 status line had arrived.
        assertEquals(0, broken.code);
        assertNull(broken.body);
    }
}
