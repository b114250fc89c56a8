/*
 * Wraps one Agora RTM client for native code: initClient creates it, and later calls drive login,
 * tokens, peer messages and a single channel through it. SDK events come back through the native
 * methods declared at the end. Login, peer-send and channel-join outcomes are re-posted to the
 * main looper. Connection changes, token expiry, incoming text and member joins and leaves reach
 * native code directly on the thread the SDK calls back on. initClient must succeed first, since
 * every method except setParameters, leaveChannel and getClient uses client without a null check.
 */
package com.evdedex.valoran.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evdedex.valoran.ValoranEngine;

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

import java.util.List;
import java.util.Map;

public class RtmInterfaceImpl
{
    private static String TAG = "[VALORAN][RTM-IMPL]";
    private RtmClient client = null;

    /**
     * Source of the ids returned by sendMessageToPeer; it is pre-incremented, so the first send
     * gets 1 and this counter never hands out 0.
     */
    private long msgSeq = 0;
    /**
     * At most one channel is held at a time; joinChannel replaces it and leaveChannel clears it.
     */
    private RtmChannel channel = null;

    /**
     * Bound to the main looper, so posted results run on the main thread whatever thread the SDK
     * used for the callback.
     */
    private Handler handler;
    public RtmInterfaceImpl()
    {
        handler = new Handler(Looper.getMainLooper());
    }
    /**
     * Returns true only when createInstance returns without throwing; on an exception it logs and
     * returns false, and client keeps its earlier value because the assignment never happens.
     */
    boolean initClient(String appId)
    {
        Log.i(TAG, "RtmInterfaceImpl initClient");
        boolean ret = false;
        try {
            client = RtmClient.createInstance(ValoranEngine.sContext, appId, new RtmClientListener() {
                @Override
                public void onConnectionStateChanged(int state, int reason) {
                    RtmInterfaceImpl.this.onConnectionStateChanged(state, reason);
                }
                @Override
                public void onMessageReceived(RtmMessage message, String peer) {
                    String msg = message.getText();
                    // Missing or empty text is dropped, so native code never receives a
                    // zero-length payload; the text is encoded with the default charset.
                    if (msg == null || msg.isEmpty()) return;
                    byte[] payload = msg.getBytes();
                    RtmInterfaceImpl.this.onPeerMessageBytes(peer, payload);
                }

                @Override
                public void onImageMessageReceivedFromPeer(RtmImageMessage imageMessage, String peer) {

                }

                @Override
                public void onFileMessageReceivedFromPeer(RtmFileMessage fileMessage, String peer) {

                }

                @Override
                public void onMediaUploadingProgress(RtmMediaOperationProgress progress, long requestId) {

                }

                @Override
                public void onMediaDownloadingProgress(RtmMediaOperationProgress progress, long requestId) {

                }

                @Override
                public void onTokenExpired() {
                    // Native code is only asked for a token here; renewToken is the method in this
                    // class that passes one to the client.
                    RtmInterfaceImpl.this.requestNewToken();
                }

                @Override
                public void onPeersOnlineStatusChanged(Map<String, Integer> statusMap) {

                }
            });
            ret = true;
        }catch (Exception e) {
            Log.e(TAG, "RtmInterfaceImpl initClient ", e);
        }
        return ret;
    }

    /**
     * Throws NullPointerException if called before initClient or twice; the held channel field is
     * left untouched.
     */
    public void destroyClient()
    {
        Log.i("TEST", "Java RtmInterfaceImpl destroyClient ");
        client.release();
        client = null;
    }

    /**
     * Values are passed to the SDK unchanged, with no range checks here.
     */
    public void configLog(String logPath, int size, int level)
    {
        client.setLogFileSize(size);
        client.setLogFile(logPath);
        client.setLogFilter(level);
    }

    public void login(final String uid, String token)
    {
        // The SDK takes the token before the uid; the outcome reaches onLoginResult exactly once,
        // with code 0 and empty text on success.
        client.login(token, uid, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmInterfaceImpl.this.onLoginResult(true, 0, "");
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmInterfaceImpl.this.onLoginResult(false, errorInfo.getErrorCode(), errorInfo.getErrorDescription());
                    }
                });
            }
        });
    }
    public void logout()
    {
        // Success and failure are both ignored, so no native callback reports the logout outcome.
        client.logout(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    public void renewToken(final String token)
    {
        // As with logout, the outcome of the renewal is not reported back to native code.
        client.renewToken(token, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {

            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {

            }
        });
    }

    /**
     * Returns the id immediately, before delivery finishes, and the same id is later passed to
     * onSendPeerMessageResult so native code can match results; for example, the third send
     * returns 3 and on success later reports (3, true, 0, "").
     */
    public long sendMessageToPeer(final String peer, final String msg )
    {
        RtmMessage message = client.createMessage(msg);
        // The id is captured in a final local so each callback reports its own send, not the
        // counter's current value.
        final long currentSeq = ++msgSeq;
        client.sendMessageToPeer(peer, message, new SendMessageOptions(), new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmInterfaceImpl.this.onSendPeerMessageResult(currentSeq, true, 0, "");
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmInterfaceImpl.this.onSendPeerMessageResult(currentSeq, false, errorInfo.getErrorCode(), errorInfo.getErrorDescription());
                    }
                });
            }
        });

        return currentSeq;
    }

    public long sendMessageBytesToPeer(String peer, byte[] payload)
    {
        // The bytes are decoded to text with the default charset, so only payloads that decode and
        // re-encode unchanged arrive intact; receivers turn the text back into bytes the same way.
        return sendMessageToPeer(peer, new String(payload));
    }

    public void joinChannel(final String channelName)
    {
        RtmChannelListener channelListener = new RtmChannelListener() {
            @Override
            public void onMemberCountUpdated(int memberCount) {

            }

            @Override
            public void onAttributesUpdated(List<RtmChannelAttribute> attributes) {

            }

            @Override
            public void onMessageReceived(RtmMessage rtmMessage, RtmChannelMember rtmChannelMember) {
                String msg = rtmMessage.getText();
                // Same filtering and encoding as for peer messages, keyed by the sender's user id.
                if (msg == null || msg.isEmpty()) return;
                byte[] payload = msg.getBytes();
                RtmInterfaceImpl.this.onChannelMessageBytes(rtmChannelMember.getUserId(), payload);
            }

            @Override
            public void onImageMessageReceived(RtmImageMessage rtmImageMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onFileMessageReceived(RtmFileMessage rtmFileMessage, RtmChannelMember rtmChannelMember) {

            }

            @Override
            public void onMemberJoined(RtmChannelMember rtmChannelMember) {
                // Membership changes are forwarded at once with the user id and are not posted to
                // the main thread.
                RtmInterfaceImpl.this.onChannelMemberJoined(rtmChannelMember.getUserId());
            }

            @Override
            public void onMemberLeft(RtmChannelMember rtmChannelMember) {
                RtmInterfaceImpl.this.onChannelMemberLeft(rtmChannelMember.getUserId());
            }
        };
        // Only the newest channel is held in this field, so one still held is released first.
        leaveChannel();
        // The new channel is stored before its join completes, so leaveChannel can release it
        // while the join is still pending.
        channel = client.createChannel(channelName, channelListener);

        channel.join(new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void unused) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The name reported is the one requested by the caller, captured when
                        // joinChannel was called.
                        RtmInterfaceImpl.this.onJoinChannelResult(channelName, true, 0, "");
                    }
                });
            }

            @Override
            public void onFailure(final ErrorInfo errorInfo) {
                RtmInterfaceImpl.this.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RtmInterfaceImpl.this.onJoinChannelResult(channelName, false, errorInfo.getErrorCode(), errorInfo.getErrorDescription());
                    }
                });
            }
        });
    }

    /**
     * Does nothing when no channel is held; the channel is released directly, and no native
     * callback follows.
     */
    public void leaveChannel()
    {
        if (channel != null) {
            channel.release();
            channel = null;
        }
    }

    public void setParameters(String params)
    {
        // Unlike the other methods, this one is a no-op when no client exists.
        if (client != null) client.setParameters(params);
    }

    // Callbacks implemented in native code
    native void onLoginResult(boolean success, int ecode, String desc);
    native void onConnectionStateChanged(int state, int ereason);
    native void requestNewToken();
    native void onJoinChannelResult(String channelId, boolean success, int ecode, String desc);
    native void onSendPeerMessageResult(long seq, boolean success, int ecode, String desc);

    native void onPeerMessage(String peer, String msg);
    native void onPeerMessageBytes(String peer, byte[] msg);

    native void onChannelMessage(String peer, String msg);
    native void onChannelMessageBytes(String peer, byte[] msg);

    native void onChannelMemberJoined(String peer);
    native void onChannelMemberLeft(String peer);


    /**
     * Returns null before initClient succeeds or after destroyClient.
     */
    public RtmClient getClient()
    {
        return client;
    }
}
