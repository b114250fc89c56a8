// Stand-in for Agora RTM 1.x, which no registry here serves: a small working replacement in which
// the RtmClients of one JVM log in, join channels and send peer messages to each other.
package io.agora.rtm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Logged-in clients are kept by uid and joined channels by name, for the whole JVM. Callbacks run
 * on the caller's thread, outside the registry lock.
 */
public class RtmClient {
    static final Map<String, RtmClient> sClients = new HashMap<>();
    static final Map<String, List<RtmChannel>> sChannels = new HashMap<>();

    final RtmClientListener listener;
    String uid = null;
    private final List<RtmChannel> channels = new ArrayList<>();

    private RtmClient(RtmClientListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores context and appId and never throws, unlike RTM's createInstance, which can throw on
     * a bad app ID.
     */
    public static RtmClient createInstance(Context context, String appId, RtmClientListener listener) {
        return new RtmClient(listener);
    }

    public static String getSdkVersion() {
        return "1.5.0-stand-in";
    }

    /**
     * The token is never checked, and a uid held by another client is refused, where RTM lets the
     * newer login displace the older.
     */
    public void login(String token, String userId, ResultCallback<Void> callback) {
        synchronized (sClients) {
            RtmClient holder = userId == null ? null : sClients.get(userId);
            if (userId == null || userId.isEmpty() || (holder != null && holder != this)) {
                userId = null;
            } else {
                uid = userId;
                sClients.put(userId, this);
            }
        }
        if (userId == null) {
            callback.onFailure(new ErrorInfo(1, "login refused"));
            return;
        }
        listener.onConnectionStateChanged(3, 2);
        callback.onSuccess(null);
    }

    public void logout(ResultCallback<Void> callback) {
        release();
        callback.onSuccess(null);
    }

    public void release() {
        List<RtmChannel> joined;
        synchronized (sClients) {
            joined = new ArrayList<>(channels);
            if (uid != null && sClients.get(uid) == this) {
                sClients.remove(uid);
            }
        }
        for (RtmChannel channel : joined) {
            channel.release();
        }
        synchronized (sClients) {
            uid = null;
        }
    }

    public void renewToken(String token, ResultCallback<Void> callback) {
        callback.onSuccess(null);
    }

    public RtmMessage createMessage(String text) {
        return new RtmMessage(text);
    }

    /**
     * Options are ignored and an offline peer fails at once.
     */
    public void sendMessageToPeer(String peerId, RtmMessage message, SendMessageOptions options, ResultCallback<Void> callback) {
        RtmClient peer;
        String from;
        synchronized (sClients) {
            peer = sClients.get(peerId);
            from = uid;
        }
        if (from == null) {
            callback.onFailure(new ErrorInfo(102, "not logged in"));
        } else if (peer == null) {
            callback.onFailure(new ErrorInfo(3, "peer unreachable"));
        } else {
            peer.listener.onMessageReceived(message, from);
            callback.onSuccess(null);
        }
    }

    public RtmChannel createChannel(String channelId, RtmChannelListener channelListener) {
        return new RtmChannel(this, channelId, channelListener);
    }

    void joined(RtmChannel channel, boolean in) {
        if (in) {
            channels.add(channel);
        } else {
            channels.remove(channel);
        }
    }

    /**
     * These log and parameter setters do nothing and always return 0.
     */
    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFilter(int filter) {
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        return 0;
    }

    public int setParameters(String parameters) {
        return 0;
    }
}
