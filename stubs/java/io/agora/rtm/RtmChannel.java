// Stand-in for Agora RTM 1.x, which no registry here serves: a small working replacement in which
// the RtmClients of one JVM log in, join channels and send peer messages to each other.
package io.agora.rtm;

import java.util.ArrayList;
import java.util.List;

/**
 * Joining tells the members already there, not the one who joins, as RTM does.
 */
public class RtmChannel {
    private final RtmClient client;
    private final String channelId;
    private final RtmChannelListener listener;
    private String member = null;

    RtmChannel(RtmClient client, String channelId, RtmChannelListener listener) {
        this.client = client;
        this.channelId = channelId;
        this.listener = listener;
    }

    /**
     * Callbacks run before join returns, and onMemberCountUpdated is never called here, though RTM
     * reports member-count changes.
     */
    public void join(ResultCallback<Void> callback) {
        List<RtmChannel> others;
        synchronized (RtmClient.sClients) {
            if (client.uid == null || member != null) {
                others = null;
            } else {
                member = client.uid;
                List<RtmChannel> joined = RtmClient.sChannels.get(channelId);
                if (joined == null) {
                    joined = new ArrayList<>();
                    RtmClient.sChannels.put(channelId, joined);
                }
                others = new ArrayList<>(joined);
                joined.add(this);
                client.joined(this, true);
            }
        }
        if (others == null) {
            callback.onFailure(new ErrorInfo(102, "not logged in or already joined"));
            return;
        }
        for (RtmChannel other : others) {
            other.listener.onMemberJoined(new RtmChannelMember(member, channelId));
        }
        callback.onSuccess(null);
    }

    public void release() {
        List<RtmChannel> others;
        String left;
        synchronized (RtmClient.sClients) {
            List<RtmChannel> joined = RtmClient.sChannels.get(channelId);
            if (member == null || joined == null || !joined.remove(this)) {
                return;
            }
            others = new ArrayList<>(joined);
            left = member;
            member = null;
            client.joined(this, false);
        }
        for (RtmChannel other : others) {
            other.listener.onMemberLeft(new RtmChannelMember(left, channelId));
        }
    }
}
