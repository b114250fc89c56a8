/*
 * Shared JUnit base for the engine tests under Robolectric. Each test gets a fresh BizServer on a
 * free port, seeded from stubs/contacts.json, and an IValoranEvents proxy that records every
 * callback. Tests build up state in order: create(), then configure(), then join(). create() aims
 * the engine at the local server through PARAMETER_VALORAN, and join() waits for the business
 * connection. Callbacks are posted to the main looper, so tests poll with waitFor, which idles the
 * looper between checks. Peer adds other RTM users for messages in either direction.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evdedex.valoran.bean.UserJoinInfo;
import com.evdedex.valoran.server.BizServer;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmFileMessage;
import io.agora.rtm.RtmImageMessage;
import io.agora.rtm.RtmMediaOperationProgress;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts a BizServer and builds the engine the way an app does; each test ends with
 * ValoranEngine.destroy() and releases the RTM clients it made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ValoranTestBase {
    /**
     * The user id configure() gives to both the client info and the user; peers address it as a
     * string.
     */
    protected static final int ME = 1001;

    /**
     * JUnit builds a new instance for each test, so recorded calls never carry over between tests.
     */
    protected final Recorder events = new Recorder();
    /**
     * Every Peer made in a test, kept so stopAll can release its client.
     */
    protected final List<Peer> peers = new ArrayList<>();
    protected Context context = RuntimeEnvironment.getApplication();
    protected BizServer server;
    protected ValoranEngine engine;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server pick a free port, which url() reads back. The path is relative to
        // the working directory of the test run.
        server = BizServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/contacts.json")), StandardCharsets.UTF_8));
    }

    @After
    public void stopAll() {
        ValoranEngine.destroy();
        for (Peer peer : peers) {
            // Peer clients are created by the test, not the engine, so each is released here.
            peer.client.release();
        }
        server.stop();
    }

    protected String url() {
        return "http://127.0.0.1:" + server.port();
    }

    protected ValoranEngine create() {
        engine = ValoranEngine.create(context, events.proxy(), false, context.getCacheDir().getPath(), 0);
        // Every later request goes to the local BizServer; this needs the engine, so it follows
        // create().
        engine.setParameters(Constants.ParameterType.PARAMETER_VALORAN.getValue(), url());
        return engine;
    }

    protected void configure() {
        // configClientInfo and configUser must both come before joinRoom; without them joinRoom
        // returns -1, as RulesTest shows.
        engine.configClientInfo("app", 1, ME, "hardware", "scope", "user");
        engine.configUser(ME, "Ann", "chat-key");
    }

    protected static UserJoinInfo joinInfo(String name) {
        UserJoinInfo info = new UserJoinInfo();
        info.name = name;
        info.resolution = 1;
        return info;
    }

    /** Creates, configures and joins room rid with password "pwd", up to BIZ_CONNECTED. */
    protected void join(String rid) {
        create();
        configure();
        // A return of 0 only means the join started. BIZ_CONNECTED comes later among the
        // onBizState calls, and room operations need it, so the test waits for it.
        assertEquals(0, engine.joinRoom(rid, "pwd", 0, joinInfo("Ann")));
        waitFor(() -> events.has("onBizState", Constants.BizConnState.getValue(Constants.BizConnState.BIZ_CONNECTED)));
    }

    protected IRtcEngineEventHandler rtcEvents() {
        // Reads the handler the RTC engine was configured with, so a test can raise RTC events
        // itself.
        return engine.GetRtcEngine().config.mEventHandler;
    }

    protected static void idle() {
        // Runs the tasks already queued on the main looper, where the wrapper posts its callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void waitFor(BooleanSupplier condition) {
        // Tries up to 500 times, 10 ms apart, which is about five seconds. It idles each round so
        // callbacks posted from other threads get delivered. The final assert makes a timeout fail
        // the test instead of hanging.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The messages logged under a tag, e.g. what RtcInterfaceImpl asked of the engine. */
    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Only the message text is kept, in logging order.
            messages.add(item.msg);
        }
        return messages;
    }

    /** Records every call of IValoranEvents as {name, args...}. */
    protected static class Recorder implements InvocationHandler {
        /**
         * Calls in order of arrival, each as {method name, arguments...}.
         */
        public final List<Object[]> calls = new ArrayList<>();

        public IValoranEvents proxy() {
            return (IValoranEvents) Proxy.newProxyInstance(IValoranEvents.class.getClassLoader(), new Class<?>[]{IValoranEvents.class}, this);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Exception {
            // equals, hashCode and toString of the proxy run on the recorder and are not recorded.
            // Returning null from hashCode would fail when unboxed to int.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // A method without arguments gets args as null, which gives a one-element array with
            // just the name.
            Object[] call = new Object[1 + (args == null ? 0 : args.length)];
            call[0] = method.getName();
            if (args != null) {
                System.arraycopy(args, 0, call, 1, args.length);
            }
            calls.add(call);
            return null;
        }

        public List<Object[]> all(String name) {
            List<Object[]> found = new ArrayList<>();
            for (Object[] call : calls) {
                if (call[0].equals(name)) {
                    found.add(call);
                }
            }
            return found;
        }

        public Object[] last(String name) {
            List<Object[]> found = all(name);
            // null when no call of that name was recorded, which the waitFor checks treat as not
            // yet.
            return found.isEmpty() ? null : found.get(found.size() - 1);
        }

        /** True when a call of that name starts with these arguments. */
        public boolean has(String name, Object... args) {
            for (Object[] call : all(name)) {
                // Only the leading args.length arguments are compared, so has(name, seq) matches
                // any call whose first argument is seq. copyOfRange pads with null when the call
                // has fewer arguments than given. deepEquals compares arrays such as the String[]
                // keys of onNotify element by element.
                if (Arrays.deepEquals(Arrays.copyOfRange(call, 1, 1 + args.length), args)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Another user of the same app: an RTM client of the RTM replacement. */
    protected Peer peer(String uid) {
        Peer peer = new Peer(uid);
        peers.add(peer);
        return peer;
    }

    protected class Peer implements RtmClientListener, RtmChannelListener {
        public final RtmClient client;
        public final List<JSONObject> received = new ArrayList<>();
        public RtmChannel channel;
        /**
         * Results of login, join and send are dropped; tests check their effects instead.
         */
        private final ResultCallback<Void> ignore = new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
            }
        };

        Peer(String uid) {
            // The app id "app" is the one configure() uses, so peers and the engine share one app.
            // The client logs in under the given uid.
            client = RtmClient.createInstance(context, "app", this);
            client.login("token", uid, ignore);
        }

        public Peer join(String rid) {
            channel = client.createChannel(rid, this);
            channel.join(ignore);
            idle();
            return this;
        }

        public void send(String to, String json) {
            // to is the receiver's uid. The text should be JSON when the receiver is another Peer,
            // since onMessageReceived rejects anything else.
            client.sendMessageToPeer(to, client.createMessage(json), new SendMessageOptions(), ignore);
            idle();
        }

        public JSONObject last(String type) {
            // Searches from the newest message. A message without a type field reads as the empty
            // string, so it never matches a real type.
            for (int i = received.size() - 1; i >= 0; i--) {
                if (received.get(i).optString("type").equals(type)) {
                    return received.get(i);
                }
            }
            return null;
        }

        @Override
        public void onMessageReceived(RtmMessage message, String peerId) {
            try {
                // A message that is not JSON is treated as a test failure.
                received.add(new JSONObject(message.getText()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        /**
         * The remaining RTM callbacks are not needed by these tests and do nothing.
         */
        @Override
        public void onConnectionStateChanged(int state, int reason) {
        }

        @Override
        public void onImageMessageReceivedFromPeer(RtmImageMessage message, String peerId) {
        }

        @Override
        public void onFileMessageReceivedFromPeer(RtmFileMessage message, String peerId) {
        }

        @Override
        public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {
        }

        @Override
        public void onTokenExpired() {
        }

        @Override
        public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        }

        @Override
        public void onMemberCountUpdated(int memberCount) {
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onImageMessageReceived(RtmImageMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onFileMessageReceived(RtmFileMessage message, RtmChannelMember fromMember) {
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
        }
    }
}
