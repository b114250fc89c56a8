// Stand-in for the native core libvaloran, which is not in the repository. stubs/native/valoran.c
// binds every native method of ValoranEngine, RtcInterfaceImpl, RtmInterfaceImpl and
// HttpInterfaceImpl to the static method here with the same parameters (the handlers' callbacks
// prefixed rtc, rtm and http). It drives the four handlers that init hands it and reports through
// the events wrapper.
package com.evdedex.valoran.internal;

import android.util.Log;
import android.view.View;

import com.evdedex.valoran.Constants;
import com.evdedex.valoran.Constants.AddressBookOperationType;
import com.evdedex.valoran.Constants.AddressBookResultType;
import com.evdedex.valoran.Constants.AssistState;
import com.evdedex.valoran.Constants.BizConnState;
import com.evdedex.valoran.Constants.ChatMessageStatus;
import com.evdedex.valoran.Constants.EffectType;
import com.evdedex.valoran.Constants.MeetupOperationType;
import com.evdedex.valoran.Constants.MeetupResultType;
import com.evdedex.valoran.Constants.NetworkQuality;
import com.evdedex.valoran.Constants.ParameterType;
import com.evdedex.valoran.Constants.PromptActionType;
import com.evdedex.valoran.Constants.PromptType;
import com.evdedex.valoran.Constants.RequestType;
import com.evdedex.valoran.Constants.ResolutionType;
import com.evdedex.valoran.Constants.RoomState;
import com.evdedex.valoran.Constants.RoomStateReason;
import com.evdedex.valoran.Constants.ShareResultType;
import com.evdedex.valoran.IValoranEvents;
import com.evdedex.valoran.bean.ChatMessage;
import com.evdedex.valoran.bean.HttpResponse;
import com.evdedex.valoran.bean.IncomingData;
import com.evdedex.valoran.bean.RoomInfo;
import com.evdedex.valoran.bean.RoomUser;
import com.evdedex.valoran.bean.SimpleRoomUser;
import com.evdedex.valoran.bean.UserJoinInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every entry point is static synchronized: the app, the main looper and OkHttp's threads all call
 * in. Results go to the IValoranEvents that init received, which is the events wrapper.
 */
public class ValoranCore {
    private static String TAG = "[VALORAN][CORE]";

    private static final String SERVER_RELEASE = "https://videocall.example";
    private static final String SERVER_DEBUG = "https://qa-server.example";
    private static final String MEDIA_TYPE_JSON = "application/json";

    private interface HttpReply {
        void done(int seq, HttpResponse response);
    }

    private interface SendReply {
        void done(boolean success);
    }

    /**
     * One user as the core knows it. Every report gets a fresh RoomUser built from it, so what the
     * app holds does not change afterwards.
     */
    private static class Member {
        String uid;
        int streamId;
        byte[] name;
        byte[] thirdPartyName;
        byte[] thirdPartyAlias;
        byte[] thirdPartyDepartment;
        boolean audio;
        boolean video;
        boolean speaking;
        boolean interrupt;
        int volume;
        int quality;
        int width;
        int height;
        int fps;
        int bitrate;
        int streamType;
        int rotation;
        int issueDumpState;

        Member(String uid) {
            this.uid = uid;
            this.streamId = streamIdOf(uid);
            this.name = uid.getBytes(StandardCharsets.UTF_8);
        }
    }

    private static class Room {
        String rid;
        String pwd;
        UserJoinInfo joinInfo;
        Member me;
        List<Member> users = new ArrayList<>();
        List<Member> media = new ArrayList<>();
        Map<String, String[]> requests = new HashMap<>();
        String callId = "";
        String hostUid = null;
        boolean rtcJoined = false;
        boolean audioState = true;
        boolean videoState = true;
        boolean mediaLost = false;
        boolean promptPending = false;
        boolean sharing = false;
        boolean recording = false;
        long startTime = System.currentTimeMillis();
        long recordingStart = 0;
        RoomStateReason leaveReason = RoomStateReason.NONE;
    }

    private static IValoranEvents events;
    private static RtcInterfaceImpl rtc;
    private static RtmInterfaceImpl rtm;
    private static HttpInterfaceImpl http;
    private static ProfileInterfaceImpl profile;

    private static String server;
    private static String logPath;
    private static boolean clientReady;
    private static boolean userReady;
    private static boolean loggedIn;
    private static int streamId;
    private static int userId;
    private static String userName;
    private static String chatKey;
    private static String[] proxyEndpoints;
    private static String proxyPolicy;
    private static int lastMileQuality;
    private static int lastmileDelay;
    private static int txPacketLossRate;
    private static int rxPacketLossRate;
    private static int chatSeq;
    private static int shareSeq;
    private static Room room;

    private static final Map<Integer, String> effects = new LinkedHashMap<>();
    private static final Map<Integer, HttpReply> httpReplies = new HashMap<>();
    private static final Map<Long, SendReply> sendReplies = new HashMap<>();
    private static final Map<Integer, byte[]> failedChats = new HashMap<>();

    // engine and settings

    static synchronized void init(IValoranEvents eventsHandler, RtcInterfaceImpl rtcHandler, RtmInterfaceImpl rtmHandler,
                                  HttpInterfaceImpl httpHandler, ProfileInterfaceImpl profileHandler, boolean isEnvProduction,
                                  String logDir, int customType) {
        Log.i(TAG, "init production: " + isEnvProduction + " customType: " + customType);
        events = eventsHandler;
        rtc = rtcHandler;
        rtm = rtmHandler;
        http = httpHandler;
        profile = profileHandler;
        logPath = logDir;
        clientReady = false;
        userReady = false;
        loggedIn = false;
        proxyEndpoints = null;
        lastMileQuality = 0;
        lastmileDelay = 0;
        txPacketLossRate = 0;
        rxPacketLossRate = 0;
        chatSeq = 0;
        shareSeq = 0;
        room = null;
        effects.clear();
        httpReplies.clear();
        sendReplies.clear();
        failedChats.clear();
        http.initClient(10000);
        server = profile.getString("server", isEnvProduction ? SERVER_RELEASE : SERVER_DEBUG);
    }

    static synchronized void clear() {
        Log.i(TAG, "clear");
        leaveRoom();
        rtc.destroyEngine();
        if (rtm.getClient() != null) {
            rtm.destroyClient();
        }
        http.unInitClient();
        clientReady = false;
        userReady = false;
    }

    static synchronized void setParameters(int customType, String content) {
        if (customType == ParameterType.PARAMETER_VALORAN.getValue()) {
            server = content;
            profile.setString("server", content);
        } else if (customType == ParameterType.PARAMETER_RTC.getValue()) {
            if (clientReady) {
                rtc.setParameters(content);
            }
        } else if (customType == ParameterType.PARAMETER_RTM.getValue()) {
            rtm.setParameters(content);
        }
    }

    static synchronized void configClientInfo(String appId, int clientRole, long stream, String hardwareId, String scope, String userType) {
        Log.i(TAG, "configClientInfo stream id: " + stream + " scope: " + scope + " userType: " + userType);
        rtc.initEngine(appId, logPath + "/rtc.log", 1024, 0);
        rtc.setClientRole(clientRole);
        rtm.initClient(appId);
        rtm.configLog(logPath + "/rtm.log", 1024, 0);
        streamId = (int) stream;
        clientReady = true;
        for (Map.Entry<Integer, String> effect : effects.entrySet()) {
            rtc.preloadEffect(effect.getKey(), effect.getValue());
        }
        if (proxyEndpoints != null) {
            rtc.setMediaProxy(proxyEndpoints, proxyPolicy);
        }
        rtc.setLastMileProbeTest(true, true, true, 1000000, 1000000);
    }

    static synchronized void configUser(int id, String name, String key) {
        userId = id;
        userName = name;
        chatKey = key;
        userReady = true;
        if (loggedIn) {
            rtm.renewToken(key);
        }
    }

    static synchronized void setMediaProxy(String[] endpoints, String policy) {
        proxyEndpoints = endpoints;
        proxyPolicy = policy;
        if (clientReady) {
            rtc.setMediaProxy(endpoints, policy);
        }
    }

    static synchronized void configAudioEffects(int[] ids, String[] files) {
        for (int i = 0; i < ids.length; i++) {
            effects.put(ids[i], files[i]);
            if (clientReady) {
                rtc.preloadEffect(ids[i], files[i]);
            }
        }
    }

    static synchronized void log(int level, String msg) {
        int[] priorities = {Log.INFO, Log.VERBOSE, Log.INFO, Log.WARN, Log.ERROR};
        Log.println(level >= 0 && level < priorities.length ? priorities[level] : Log.INFO, TAG, msg);
    }

    static synchronized void biRecord(int kind, int code, int result, int subresult, String extra) {
        Log.i(TAG, "biRecord kind: " + kind + " code: " + code + " result: " + result + " subresult: " + subresult + " extra: " + extra);
    }

    // room

    static synchronized int doJoinRoom(String roomId, String roomPassword, int roomType, UserJoinInfo joinInfo) {
        Log.i(TAG, "doJoinRoom rid: " + roomId + " type: " + roomType);
        if (room != null || !clientReady || !userReady) {
            return -1;
        }
        final Room joining = new Room();
        joining.rid = roomId;
        joining.pwd = roomPassword;
        joining.joinInfo = joinInfo;
        joining.me = new Member(String.valueOf(userId));
        joining.me.streamId = streamId;
        joining.me.name = joinInfo.nameBytes;
        joining.me.thirdPartyName = joinInfo.thirdPartyNameBytes;
        joining.me.thirdPartyAlias = joinInfo.thirdPartyAliasBytes;
        joining.me.thirdPartyDepartment = joinInfo.thirdPartyDepartmentBytes;
        joining.users.add(joining.me);
        joining.media.add(joining.me);
        room = joining;
        roomState(RoomState.ROOM_CONNECTING, RoomStateReason.NONE);
        bizState(BizConnState.BIZ_CONNECTING);
        if (joinInfo.rtcChannelParams != null) {
            for (String parameters : joinInfo.rtcChannelParams) {
                rtc.setParameters(parameters);
            }
        }
        setResolution(joinInfo.resolution);
        request("POST", "/rooms/join", json("rid", roomId, "pwd", roomPassword, "uid", joining.me.uid, "name", text(joining.me.name)),
                new HttpReply() {
                    @Override
                    public void done(int seq, HttpResponse response) {
                        if (room != joining) {
                            return;
                        }
                        if (response.code == 200) {
                            rtc.joinChannel(joining.rid, streamId, parse(response.body).optString("token"), "");
                            rtm.login(joining.me.uid, chatKey);
                            return;
                        }
                        room = null;
                        roomState(RoomState.ROOM_DISCONNECTED, response.code == 400 ? RoomStateReason.BIZ_RID_INVALID
                                : response.code == 403 ? RoomStateReason.BIZ_PWD_NOT_MATCH : RoomStateReason.BIZ_HTTP_FAILURE);
                    }
                });
        return 0;
    }

    static synchronized void leaveRoom() {
        if (room == null) {
            return;
        }
        boolean rtcJoined = room.rtcJoined;
        rtc.leaveChannel();
        rtm.leaveChannel();
        rtm.logout();
        loggedIn = false;
        if (!rtcJoined) {
            roomLeft(0);
        }
    }

    private static void roomLeft(int mos) {
        SimpleRoomUser me = simple(room.me);
        Room left = room;
        room = null;
        events.onMosResult(left.rid, left.callId, me, mos, 0, new SimpleRoomUser[0], new int[0]);
        roomState(RoomState.ROOM_DISCONNECTED, left.leaveReason);
        bizState(BizConnState.BIZ_DISCONNECTED);
    }

    static synchronized void rtcOnJoinChannelSuccess(String channel, int uid, String callId, int elapsed) {
        if (room == null) {
            return;
        }
        room.rtcJoined = true;
        room.callId = callId;
        room.startTime = System.currentTimeMillis();
        roomState(RoomState.ROOM_CONNECTED, RoomStateReason.NONE);
        events.onRoomInfoChanged(roomInfo());
        events.onUserListSetup(new RoomUser[]{user(room.me)});
        events.onUserListAttendeeCount(room.users.size());
        events.onMediaListItemAdd(0, user(room.me));
        events.onMediaUsersCount(room.media.size());
        playEffect(EffectType.EFFECT_JOIN_SUCCESS);
        setLocalAudio(room.joinInfo.audioDefault);
        setLocalVideo(room.joinInfo.videoDefault);
        rtc.enableAudioVolumeIndication(200, 3, true);
    }

    static synchronized void rtcOnLeaveChannel(double cpuUsageApp, double cpuUsageTotal, int memoryUsage, int mos) {
        if (room != null) {
            roomLeft(mos);
        }
    }

    static synchronized void rtmOnLoginResult(boolean success, int ecode, String desc) {
        Log.i(TAG, "rtmOnLoginResult " + success + " " + ecode + " " + desc);
        if (room == null) {
            return;
        }
        if (success) {
            loggedIn = true;
            rtm.joinChannel(room.rid);
        } else {
            bizState(BizConnState.BIZ_DISCONNECTED);
        }
    }

    static synchronized void rtmOnJoinChannelResult(String channelId, boolean success, int ecode, String desc) {
        if (room != null && room.rid.equals(channelId)) {
            bizState(success ? BizConnState.BIZ_CONNECTED : BizConnState.BIZ_DISCONNECTED);
        }
    }

    static synchronized void rtmOnChannelMemberJoined(String peer) {
        if (room == null || find(room.users, peer) != null) {
            return;
        }
        Member member = find(room.media, peer);
        if (member == null) {
            member = new Member(peer);
        }
        room.users.add(member);
        events.onUserListItemAdd(room.users.size() - 1, user(member));
        events.onUserListAttendeeCount(room.users.size());
    }

    static synchronized void rtmOnChannelMemberLeft(String peer) {
        int index = room == null ? -1 : room.users.indexOf(find(room.users, peer));
        if (index > 0) {
            room.users.remove(index);
            events.onUserListItemRemove(index);
            events.onUserListAttendeeCount(room.users.size());
        }
    }

    static synchronized void rtcOnUserJoined(int uid) {
        if (room == null || byStream(room.media, uid) != null) {
            return;
        }
        Member member = find(room.users, String.valueOf(uid));
        if (member == null) {
            member = new Member(String.valueOf(uid));
        }
        room.media.add(member);
        events.onMediaListItemAdd(room.media.size() - 1, user(member));
        events.onMediaUsersCount(room.media.size());
    }

    static synchronized void rtcOnUserOffline(int uid) {
        int index = room == null ? -1 : room.media.indexOf(byStream(room.media, uid));
        if (index > 0) {
            room.media.remove(index);
            events.onMediaListItemRemove(index);
            events.onMediaUsersCount(room.media.size());
        }
    }

    static synchronized void rtcOnConnectionStateChanged(int state, int reason) {
        if (room == null) {
            return;
        }
        if (state == 4) {
            roomState(RoomState.ROOM_CONNECTING, RoomStateReason.RTC_CONNECTION_ABORT);
        } else if (state == 5) {
            roomState(RoomState.ROOM_DISCONNECTED, RoomStateReason.RTC_JOIN_FAILURE);
        } else if (state == 3 && room.mediaLost) {
            room.mediaLost = false;
            notice(Constants.NOTIFY_MEDIA_LOST_RECOVERY);
            playEffect(EffectType.EFFECT_MEDIA_RECONNECTED);
        }
    }

    static synchronized void rtcOnConnectionLost() {
        if (room != null) {
            room.mediaLost = true;
            notice(Constants.NOTIFY_MEDIA_LOST);
            playEffect(EffectType.EFFECT_MEDIA_DISCONNECTED);
        }
    }

    static synchronized void rtmOnConnectionStateChanged(int state, int reason) {
        if (state == 1 || state == 5) {
            bizState(BizConnState.BIZ_DISCONNECTED);
        } else if (state == 2) {
            bizState(BizConnState.BIZ_CONNECTING);
        } else if (state == 4) {
            bizState(BizConnState.BIZ_RECONNECTING);
        }
    }

    static synchronized void rtcRequestNewToken() {
        events.onTokenBad();
    }

    static synchronized void rtmRequestNewToken() {
        events.onTokenBad();
    }

    static synchronized void rtcOnWarning(int warn) {
        events.onWarning(warn);
    }

    static synchronized void rtcOnError(int err) {
        events.onError(err);
    }

    static synchronized void rtcOnRemoteAudioStateChanged(int uid, int state, int reason) {
        Member member = room == null ? null : byStream(room.media, uid);
        if (member != null) {
            member.audio = state == 1 || state == 2;
            changed(member, Constants.REASON_AUDIO);
        }
    }

    static synchronized void rtcOnRemoteVideoStateChanged(int uid, int state, int reason) {
        Member member = room == null ? null : byStream(room.media, uid);
        if (member != null) {
            member.video = state == 1 || state == 2;
            changed(member, Constants.REASON_VIDEO);
        }
    }

    static synchronized void rtcOnVolumeIndication(RtcInterfaceImpl.VolumeInfo[] infos) {
        for (RtcInterfaceImpl.VolumeInfo info : infos) {
            Member member = room == null ? null : byStream(room.media, info.target);
            if (member != null) {
                member.volume = info.volume;
                member.speaking = info.volume > 0;
                changed(member, Constants.REASON_SPEAKING);
            }
        }
    }

    static synchronized void rtcOnVideoSizeChanged(int uid, int width, int height, int rotation) {
        Member member = room == null ? null : byStream(room.media, uid);
        if (member != null) {
            member.width = width;
            member.height = height;
            member.rotation = rotation;
            changed(member, Constants.REASON_VIDEO_SIZE_CHANGE);
        }
    }

    static synchronized void rtcOnLocalVideoStats(int encodedFrameWidth, int encodedFrameHeight, int sentFrameRate, int encodedBitrate) {
        rtcOnRemoteVideoStats(0, encodedFrameWidth, encodedFrameHeight, sentFrameRate, encodedBitrate, 0);
    }

    static synchronized void rtcOnRemoteVideoStats(int uid, int width, int height, int fps, int bitrate, int rxStreamType) {
        Member member = room == null ? null : byStream(room.media, uid);
        if (member != null) {
            member.width = width;
            member.height = height;
            member.fps = fps;
            member.bitrate = bitrate;
            member.streamType = rxStreamType;
            changed(member, Constants.REASON_VIDEO_STATICS);
        }
    }

    static synchronized void rtcOnNetworkQuality(int uid, int txQuality, int rxQuality) {
        if (room == null) {
            return;
        }
        int quality = Math.max(txQuality, rxQuality);
        if (uid != 0) {
            Member member = byStream(room.media, uid);
            if (member != null) {
                member.quality = quality;
                changed(member, Constants.REASON_QUALITY);
            }
            return;
        }
        events.onLocalNetworkStatus(quality, lastmileDelay, txPacketLossRate, rxPacketLossRate);
        boolean weak = quality == NetworkQuality.getValue(NetworkQuality.Bad) || quality == NetworkQuality.getValue(NetworkQuality.VBad)
                || quality == NetworkQuality.getValue(NetworkQuality.Down);
        if (weak && room.me.video && !room.promptPending) {
            room.promptPending = true;
            events.onNetworkQualityPrompt(PromptType.getValue(PromptType.LOCAL_DOWN_WEAK),
                    PromptActionType.getValue(PromptActionType.ACTION_CLOSE_LOCAL_VIDEO), "");
        }
    }

    static synchronized void tryNetworkPromptAction() {
        if (room != null && room.promptPending) {
            setLocalVideo(false);
            closeNetworkPrompt();
        }
    }

    static synchronized void closeNetworkPrompt() {
        if (room != null && room.promptPending) {
            room.promptPending = false;
            events.onNetworkQualityPrompt(PromptType.getValue(PromptType.NONE), PromptActionType.getValue(PromptActionType.ACTION_NONE), "");
        }
    }

    static synchronized void rtcOnLastMileQuality(int quality) {
        lastMileQuality = quality;
        Log.i(TAG, "rtcOnLastMileQuality " + quality);
    }

    static synchronized void rtcOnLastMileProbeResult(int state, int rtt, int uplinkPacketLossRate, int uplinkJitter, int uplinkAvailableBandwidth,
                                                      int downlinkPacketLossRate, int downlinkJitter, int downlinkAvailableBandwidth) {
        events.onLastMileQuality(lastMileQuality, rtt, uplinkPacketLossRate, uplinkJitter, uplinkAvailableBandwidth,
                downlinkPacketLossRate, downlinkJitter, downlinkAvailableBandwidth);
        rtc.setLastMileProbeTest(false, false, false, 0, 0);
    }

    static synchronized void rtcOnRtcStats(int delay, int txLossRate, int txBytes, int rxLossRate, int rxBytes) {
        lastmileDelay = delay;
        txPacketLossRate = txLossRate;
        rxPacketLossRate = rxLossRate;
    }

    static synchronized void rtcOnDataStreamData(int uid, int dataStreamId, byte[] data) {
        Log.i(TAG, "rtcOnDataStreamData stream id: " + uid + " data stream: " + dataStreamId + " size: " + data.length);
    }

    static synchronized void rtcOnDataStreamError(int uid, int dataStreamId, int error, int missed, int cached) {
        Log.i(TAG, "rtcOnDataStreamError stream id: " + uid + " data stream: " + dataStreamId + " error: " + error);
    }

    static synchronized void rtcOnRecvMetadata(int uid, byte[] metadata) {
        Log.i(TAG, "rtcOnRecvMetadata stream id: " + uid + " size: " + metadata.length);
    }

    static synchronized void rtcOnNetworkTypeChanged(int type) {
        Log.i(TAG, "rtcOnNetworkTypeChanged " + type);
    }

    static synchronized void rtcOnNetworkApMessage(int protocol, int rtt, int type, int duration, String bssid) {
        Log.i(TAG, "rtcOnNetworkApMessage protocol: " + protocol + " rtt: " + rtt + " type: " + type + " duration: " + duration);
    }

    // local media and rendering

    static synchronized void setLocalAudio(boolean open) {
        if (room == null) {
            return;
        }
        if (open) {
            rtc.unmuteLocalAudio();
        } else {
            rtc.muteLocalAudio();
        }
        playEffect(open ? EffectType.EFFECT_UNMUTE : EffectType.EFFECT_MUTE_AUDIO);
        room.me.audio = open;
        events.onLocalAudioState(open);
        changed(room.me, Constants.REASON_AUDIO);
    }

    static synchronized void setLocalVideo(boolean open) {
        if (room == null) {
            return;
        }
        if (open) {
            rtc.enableLocalVideo();
        } else {
            rtc.disableLocalVideo();
        }
        playEffect(open ? EffectType.EFFECT_UNMUTE : EffectType.EFFECT_MUTE_VIDEO);
        room.me.video = open;
        events.onLocalVideoState(open);
        changed(room.me, Constants.REASON_VIDEO);
    }

    static synchronized void changeToAudioMode() {
        if (clientReady) {
            rtc.disableVideo();
            rtc.muteAllRemoteVideo();
            setLocalVideo(false);
        }
    }

    static synchronized void changeToVideoMode() {
        if (clientReady) {
            rtc.enableVideo();
            rtc.unmuteAllRemoteVideo();
        }
    }

    static synchronized void setTemporaryLeave(boolean leave) {
        if (room == null) {
            return;
        }
        if (leave) {
            rtc.muteLocalAudio();
            rtc.muteLocalVideo();
        } else {
            if (room.me.audio) {
                rtc.unmuteLocalAudio();
            }
            rtc.unmuteLocalVideo();
        }
        room.me.interrupt = leave;
        changed(room.me, Constants.REASON_INTERRUPT);
    }

    static synchronized void setResolution(int index) {
        int[] size = index == ResolutionType.getValue(ResolutionType.LOW) ? new int[]{320, 240}
                : index == ResolutionType.getValue(ResolutionType.MEDIUM) ? new int[]{640, 480}
                : index == ResolutionType.getValue(ResolutionType.HIGH) ? new int[]{1280, 720} : null;
        if (size != null && clientReady) {
            rtc.setLocalVideoEncoderConfiguration(size[0], size[1], 15, 0, 0);
        }
    }

    static synchronized void switchCamera() {
        if (clientReady) {
            rtc.switchCamera();
        }
    }

    static synchronized void startRenderVideo(int uid, View view, int sourceType) {
        if (!clientReady) {
            return;
        }
        if (uid == streamId) {
            rtc.renderLocalVideoView(uid, view, 1);
            rtc.startPreview();
        } else {
            rtc.renderRemoteVideoView(uid, view, 1);
        }
    }

    static synchronized void stopRenderVideo(int uid) {
        if (!clientReady) {
            return;
        }
        if (uid == streamId) {
            rtc.clearLocalVideoView(uid);
            rtc.stopPreview();
        } else {
            rtc.clearRemoteVideoView(uid);
        }
    }

    static synchronized void setMajorUser(int uid) {
        Member member = room == null ? null : byStream(room.media, uid);
        if (member == null) {
            return;
        }
        events.onMajorMediaChange(user(member), Constants.REASON_SETUP);
        if (member != room.me) {
            rtc.setRemoteVideoType(uid, 0);
        }
    }

    // chat and peers

    static synchronized void sendChat(byte[] chat) {
        ChatMessage message = new ChatMessage();
        message.chatId = ++chatSeq;
        message.ownerUid = String.valueOf(userId);
        message.bytesContent = chat;
        message.nameBytes = myName();
        message.ts = System.currentTimeMillis();
        message.status = ChatMessageStatus.getValue(ChatMessageStatus.SENDING);
        events.onNewChatMessage(message);
        deliverChat(message.chatId, chat);
    }

    static synchronized void resendChat(int seq) {
        byte[] chat = failedChats.remove(seq);
        if (chat != null) {
            deliverChat(seq, chat);
        }
    }

    private static void deliverChat(final int chatId, final byte[] chat) {
        List<Member> peers = room == null ? null : room.users.subList(1, room.users.size());
        if (peers == null || peers.isEmpty()) {
            chatDone(chatId, chat, peers != null);
            return;
        }
        final int[] waiting = {peers.size()};
        final boolean[] delivered = {true};
        for (Member peer : peers) {
            send(peer.uid, json("type", "chat", "name", text(room.me.name), "content", text(chat)), new SendReply() {
                @Override
                public void done(boolean success) {
                    delivered[0] &= success;
                    if (--waiting[0] == 0) {
                        chatDone(chatId, chat, delivered[0]);
                    }
                }
            });
        }
    }

    private static void chatDone(int chatId, byte[] chat, boolean delivered) {
        if (!delivered) {
            failedChats.put(chatId, chat);
        }
        events.onChatMessageUpdate(chatId, ChatMessageStatus.getValue(delivered ? ChatMessageStatus.OK : ChatMessageStatus.FAILURE));
    }

    static synchronized void rtmOnSendPeerMessageResult(long seq, boolean success, int ecode, String desc) {
        SendReply reply = sendReplies.remove(seq);
        if (reply != null) {
            reply.done(success);
        }
    }

    static synchronized void rtmOnPeerMessage(String peer, String msg) {
        rtmOnPeerMessageBytes(peer, msg.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void rtmOnChannelMessage(String peer, String msg) {
        rtmOnPeerMessageBytes(peer, msg.getBytes(StandardCharsets.UTF_8));
    }

    static synchronized void rtmOnChannelMessageBytes(String peer, byte[] msg) {
        rtmOnPeerMessageBytes(peer, msg);
    }

    static synchronized void rtmOnPeerMessageBytes(String peer, byte[] msg) {
        JSONObject message = parse(text(msg));
        String type = message.optString("type");
        String name = message.optString("name");
        if (type.equals("invite")) {
            notice(Constants.NOTIFY_INCOMING_NEW, new String[]{Constants.KEY_SOURCE_NAME, Constants.KEY_ROOM_RID},
                    new String[]{name, message.optString("rid")});
        }
        if (room == null) {
            return;
        }
        if (type.equals("chat")) {
            ChatMessage chat = new ChatMessage();
            chat.chatId = ++chatSeq;
            chat.ownerUid = peer;
            chat.bytesContent = message.optString("content").getBytes(StandardCharsets.UTF_8);
            chat.nameBytes = name.getBytes(StandardCharsets.UTF_8);
            chat.ts = System.currentTimeMillis();
            chat.status = ChatMessageStatus.getValue(ChatMessageStatus.OK);
            events.onNewChatMessage(chat);
        } else if (type.equals("kick")) {
            notice(Constants.NOTIFY_ME_KICKED_OUT, new String[]{Constants.KEY_SOURCE_NAME}, new String[]{name});
            room.leaveReason = RoomStateReason.BIZ_KICK_OUT;
            leaveRoom();
        } else if (type.equals("audio") || type.equals("video")) {
            boolean audio = type.equals("audio");
            if (!message.optBoolean("open")) {
                if (audio) {
                    setLocalAudio(false);
                } else {
                    setLocalVideo(false);
                }
                notice(audio ? Constants.NOTIFY_LOCAL_AUDIO_MUTE_BY_REMOTE : Constants.NOTIFY_LOCAL_VIDEO_MUTE_BY_REMOTE);
                return;
            }
            String requestId = message.optString("requestId");
            room.requests.put(requestId, new String[]{peer, type});
            SimpleRoomUser sender = new SimpleRoomUser();
            sender.uid = peer;
            sender.streamId = streamIdOf(peer);
            sender.nameBytes = name.getBytes(StandardCharsets.UTF_8);
            events.onRemoteRequest(RequestType.getValue(audio ? RequestType.AUDIO : RequestType.VIDEO),
                    new SimpleRoomUser[]{sender}, 1, requestId);
        } else if (type.equals("reply") && !message.optBoolean("accept")) {
            notice(message.optString("media").equals("audio") ? Constants.NOTIFY_REMOTE_REFUSE_AUDIO : Constants.NOTIFY_REMOTE_REFUSE_VIDEO);
        }
    }

    static synchronized void kickRemote(int uid) {
        if (room == null) {
            return;
        }
        if (!isHost()) {
            notice(Constants.NOTIFY_BIZ_USER_OPERATION_NO_PERMISSION);
            return;
        }
        final Member member = byStream(room.users, uid);
        if (member == null || member == room.me) {
            return;
        }
        send(member.uid, json("type", "kick", "name", text(room.me.name)), new SendReply() {
            @Override
            public void done(boolean success) {
                if (success) {
                    notice(Constants.NOTIFY_REMOTE_USER_KICKED_OUT, new String[]{Constants.KEY_TARGET_NAME}, new String[]{text(member.name)});
                }
            }
        });
    }

    static synchronized void setRemoteAudio(int uid, boolean open) {
        requestRemote(uid, "audio", open);
    }

    static synchronized void setRemoteVideo(int uid, boolean open) {
        requestRemote(uid, "video", open);
    }

    private static void requestRemote(int uid, String media, boolean open) {
        Member member = room == null ? null : byStream(room.users, uid);
        if (member != null && member != room.me) {
            send(member.uid, json("type", media, "open", open, "requestId", UUID.randomUUID().toString(), "name", text(room.me.name)), null);
        }
    }

    static synchronized void acceptRemoteRequest(int uid, String orderId) {
        answerRemote(orderId, true);
    }

    static synchronized void refuseRemoteRequest(int uid, String orderId) {
        answerRemote(orderId, false);
    }

    private static void answerRemote(String requestId, boolean accept) {
        String[] request = room == null ? null : room.requests.remove(requestId);
        if (request == null) {
            return;
        }
        if (accept && request[1].equals("audio")) {
            setLocalAudio(true);
        } else if (accept) {
            setLocalVideo(true);
        }
        send(request[0], json("type", "reply", "requestId", requestId, "accept", accept, "media", request[1]), null);
    }

    // room-wide operations

    static synchronized void applyHost() {
        if (inRoom(Constants.NOTIFY_APPLY_HOST_OPERATION_RESULT, 0)) {
            changeHost(room.me.uid, Constants.NOTIFY_HOST_NEW, Constants.NOTIFY_APPLY_HOST_OPERATION_RESULT);
        }
    }

    static synchronized void giveUpHost() {
        if (!inRoom(Constants.NOTIFY_GIVE_UP_HOST_OPERATION_RESULT, 0)) {
            return;
        }
        if (!isHost()) {
            events.onNotifyResult(Constants.NOTIFY_GIVE_UP_HOST_OPERATION_RESULT, false, Constants.NOTIFY_BIZ_USER_OPERATION_NO_PERMISSION, 0);
            return;
        }
        changeHost(null, Constants.NOTIFY_HOST_GIVE_UP, Constants.NOTIFY_GIVE_UP_HOST_OPERATION_RESULT);
    }

    private static void changeHost(String hostUid, int notifyCode, int resultCode) {
        room.hostUid = hostUid;
        events.onRoomInfoChanged(roomInfo());
        changed(room.me, Constants.REASON_HOST);
        notice(notifyCode);
        events.onNotifyResult(resultCode, true, 0, 0);
    }

    static synchronized void setRoomAudio(boolean open) {
        setRoomMedia(true, open);
    }

    static synchronized void setRoomVideo(boolean open) {
        setRoomMedia(false, open);
    }

    private static void setRoomMedia(boolean audio, boolean open) {
        int code = audio ? Constants.NOTIFY_ROOM_AUDIO_OPERATION_RESULT : Constants.NOTIFY_ROOM_VIDEO_OPERATION_RESULT;
        if (!inRoom(code, 0)) {
            return;
        }
        if (!isHost()) {
            events.onNotifyResult(code, false, Constants.NOTIFY_BIZ_ROOM_OPERATION_NO_PERMISSION, 0);
            return;
        }
        if (audio) {
            room.audioState = open;
        } else {
            room.videoState = open;
        }
        events.onRoomInfoChanged(roomInfo());
        events.onNotifyResult(code, true, 0, 0);
    }

    static synchronized void applyScreenShare(int sourceType, boolean bandCodec) {
        if (room == null) {
            return;
        }
        ShareResultType result = room.sharing ? ShareResultType.FAILURE_ALREADY_EXISTS : ShareResultType.SUCCESS;
        events.onApplyScreenShare(++shareSeq, ShareResultType.getValue(result), room.rid, streamId, "", 0, "", "");
        if (!room.sharing) {
            room.sharing = true;
            events.onRoomScreenSharingStatus(true, simple(room.me));
        }
    }

    static synchronized void cancelScreenShare() {
        if (room != null && room.sharing) {
            room.sharing = false;
            events.onRoomScreenSharingStatus(false, simple(room.me));
        }
    }

    static synchronized void startIssueDumping(int cmdId, String jiraTicket) {
        if (room == null) {
            return;
        }
        room.me.issueDumpState = cmdId;
        events.onRoomIssueDumpingStatus(true, new SimpleRoomUser[]{simple(room.me)}, new int[]{cmdId});
        changed(room.me, Constants.REASON_DUMPING);
        playEffect(EffectType.EFFECT_DUMPING);
    }

    static synchronized void stopIssueDumping(int cmdId) {
        if (room == null) {
            return;
        }
        room.me.issueDumpState = 0;
        events.onRoomIssueDumpingStatus(false, new SimpleRoomUser[0], new int[0]);
        changed(room.me, Constants.REASON_DUMPING);
    }

    static synchronized void startCloudRecording() {
        if (!inRoom(Constants.NOTIFY_START_RECORDING_OPERATION_RESULT, 0)) {
            return;
        }
        if (room.recording) {
            events.onNotifyResult(Constants.NOTIFY_START_RECORDING_OPERATION_RESULT, false, Constants.NOTIFY_RECORDING_ALREADY_EXISTS, 0);
            return;
        }
        room.recording = true;
        room.recordingStart = System.currentTimeMillis();
        events.onRoomCloudRecordingStatus(true, 0, simple(room.me));
        events.onNotifyResult(Constants.NOTIFY_START_RECORDING_OPERATION_RESULT, true, 0, 0);
        playEffect(EffectType.EFFECT_RECORDING);
    }

    static synchronized void stopCloudRecording() {
        if (!inRoom(Constants.NOTIFY_STOP_RECORDING_OPERATION_RESULT, 0)) {
            return;
        }
        long elapsed = room.recording ? System.currentTimeMillis() - room.recordingStart : 0;
        room.recording = false;
        events.onRoomCloudRecordingStatus(false, elapsed, simple(room.me));
        events.onNotifyResult(Constants.NOTIFY_STOP_RECORDING_OPERATION_RESULT, true, 0, 0);
    }

    static synchronized void applyAssistant(int sourceType) {
        if (inRoom(Constants.NOTIFY_APPLY_ASSISTANT_OPERATION_RESULT, 0)) {
            events.onRoomAssistantStatus(true, sourceType, simple(room.me));
            events.onNotifyResult(Constants.NOTIFY_APPLY_ASSISTANT_OPERATION_RESULT, true, 0, 0);
        }
    }

    static synchronized void cancelAssistant() {
        if (inRoom(Constants.NOTIFY_CANCEL_ASSISTANT_OPERATION_RESULT, 0)) {
            events.onRoomAssistantStatus(false, 0, simple(room.me));
            events.onNotifyResult(Constants.NOTIFY_CANCEL_ASSISTANT_OPERATION_RESULT, true, 0, 0);
        }
    }

    static synchronized void enableAssist(boolean showTips) {
        if (room != null) {
            events.onLocalAssistState(AssistState.ENABLE_WITH_ORIGIN_SOUND.getValue());
        }
    }

    static synchronized void disableAssist() {
        if (room != null) {
            events.onLocalAssistState(AssistState.DISABLED.getValue());
        }
    }

    // server work

    static synchronized void createMeetup(final int seq, String name, String[] userIds) {
        request("POST", "/meetups", json("name", name, "users", new JSONArray(Arrays.asList(userIds))), new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                String id = response.code == 200 ? parse(response.body).optString("id") : "";
                meetupResult(seq, id, MeetupOperationType.CREATE, response);
            }
        });
    }

    static synchronized void updateMeetup(final int seq, final String id, String name, String[] newIds, String[] deleteIds) {
        JSONObject body = json("name", name, "add", new JSONArray(Arrays.asList(newIds)), "remove", new JSONArray(Arrays.asList(deleteIds)));
        request("PUT", "/meetups/" + id, body, new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                meetupResult(seq, id, MeetupOperationType.UPDATE, response);
            }
        });
    }

    static synchronized void deleteMeetup(final int seq, final String id) {
        request("DELETE", "/meetups/" + id, null, new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                meetupResult(seq, id, MeetupOperationType.DELETE, response);
            }
        });
    }

    private static void meetupResult(int seq, String id, MeetupOperationType operation, HttpResponse response) {
        MeetupResultType result = response.code == 200 ? MeetupResultType.SUCCESS : MeetupResultType.FAILURE_UNKNOWN;
        events.onMeetupOperationResult(seq, id, operation.getValue(), result.getValue());
    }

    static synchronized void getMeetupList(final int seq, int offset, int limit) {
        request("GET", "/meetups?offset=" + offset + "&limit=" + limit, null, new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                boolean ok = response.code == 200;
                events.onMeetupGetListResult(seq, (ok ? MeetupResultType.SUCCESS : MeetupResultType.FAILURE_UNKNOWN).getValue(), ok ? response.body : "");
            }
        });
    }

    static synchronized void getMeetupDetail(final int seq, String id) {
        request("GET", "/meetups/" + id, null, new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                boolean ok = response.code == 200;
                events.onMeetupGetDetailResult(seq, (ok ? MeetupResultType.SUCCESS : MeetupResultType.FAILURE_UNKNOWN).getValue(), ok ? response.body : "");
            }
        });
    }

    static synchronized void getAddressBook(int sourceType, String params) {
        addressBook(AddressBookOperationType.GET, "/contacts?source=" + sourceType + "&" + params);
    }

    static synchronized void searchAddressBook(int sourceType, byte[] keyword) {
        try {
            addressBook(AddressBookOperationType.SEARCH, "/contacts?source=" + sourceType + "&q=" + URLEncoder.encode(text(keyword), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void addressBook(final AddressBookOperationType operation, String path) {
        request("GET", path, null, new HttpReply() {
            @Override
            public void done(int seq, HttpResponse response) {
                boolean ok = response.code == 200;
                events.onAddressBookResult(seq, operation.getValue(),
                        (ok ? AddressBookResultType.SUCCESS : AddressBookResultType.FAILURE_HTTP_ERROR).getValue(), ok ? response.body : response.message);
            }
        });
    }

    static synchronized void doInviteContacts(final int seq, final SimpleRoomUser[] invitees) {
        if (!inRoom(Constants.NOTIFY_INVITE_CONTACTS_OPERATION_RESULT, seq)) {
            return;
        }
        final JSONObject invite = json("type", "invite", "rid", room.rid, "name", text(room.me.name));
        JSONArray uids = new JSONArray();
        for (SimpleRoomUser invitee : invitees) {
            uids.put(invitee.uid);
        }
        request("POST", "/rooms/" + room.rid + "/invites", json("uid", room.me.uid, "name", text(room.me.name), "invitees", uids), new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                boolean ok = response.code == 200;
                for (int i = 0; ok && i < invitees.length; i++) {
                    send(invitees[i].uid, invite, null);
                }
                events.onNotifyResult(Constants.NOTIFY_INVITE_CONTACTS_OPERATION_RESULT, ok, ok ? 0 : Constants.NOTIFY_BIZ_GENERAL_ERROR, seq);
            }
        });
    }

    static synchronized void doAnswerIncoming(final int seq, final boolean answer, boolean confirm, IncomingData incomingData) {
        JSONObject body = json("uid", String.valueOf(userId), "inviter", text(incomingData.inviterNameBytes), "answer", answer);
        request("POST", "/invites/answer", body, new HttpReply() {
            @Override
            public void done(int requestSeq, HttpResponse response) {
                boolean ok = response.code == 200;
                events.onNotifyResult(answer ? Constants.NOTIFY_PICK_UP_INCOMING_OPERATION_RESULT : Constants.NOTIFY_HANG_UP_INCOMING_OPERATION_RESULT,
                        ok, ok ? 0 : Constants.NOTIFY_INCOMING_EXPIRED, seq);
            }
        });
    }

    static synchronized void httpOnResponse(int seq, HttpResponse response) {
        HttpReply reply = httpReplies.remove(seq);
        if (reply != null) {
            reply.done(seq, response);
        }
    }

    // helpers

    private static void request(String method, String path, JSONObject body, HttpReply reply) {
        String url = server + path;
        String[] headers = {"X-User", String.valueOf(userId)};
        int seq;
        if (method.equals("GET")) {
            seq = http.get(url, headers);
        } else if (method.equals("DELETE")) {
            seq = http.delete(url, headers);
        } else if (method.equals("PUT")) {
            seq = http.put(url, headers, MEDIA_TYPE_JSON, body.toString());
        } else {
            seq = http.post(url, headers, MEDIA_TYPE_JSON, body.toString());
        }
        httpReplies.put(seq, reply);
    }

    private static void send(String peer, JSONObject message, SendReply reply) {
        long seq = rtm.sendMessageToPeer(peer, message.toString());
        if (reply != null) {
            sendReplies.put(seq, reply);
        }
    }

    private static boolean inRoom(int resultCode, int seq) {
        if (room == null) {
            events.onNotifyResult(resultCode, false, Constants.NOTIFY_BIZ_ROOM_DISCONNECTED, seq);
        }
        return room != null;
    }

    private static boolean isHost() {
        return room.me.uid.equals(room.hostUid);
    }

    private static void roomState(RoomState state, RoomStateReason reason) {
        events.onRoomState(RoomState.getValue(state), RoomStateReason.getValue(reason));
    }

    private static void bizState(BizConnState state) {
        events.onBizState(BizConnState.getValue(state));
    }

    private static void notice(int code) {
        notice(code, new String[0], new String[0]);
    }

    private static void notice(int code, String[] keys, String[] values) {
        events.onNotify(code, keys, values);
    }

    private static void playEffect(EffectType effect) {
        String file = effects.get(effect.getValue());
        if (file != null) {
            rtc.playEffect(effect.getValue(), file);
        }
    }

    /**
     * Reports a change of a media list member, and of the user list too for the local user.
     */
    private static void changed(Member member, int reason) {
        int index = room.media.indexOf(member);
        if (index >= 0) {
            events.onMediaListItemChange(index, user(member), reason);
        }
        if (member == room.me) {
            events.onUserListItemChange(room.users.indexOf(member), user(member), reason);
        }
    }

    private static Member find(List<Member> members, String uid) {
        for (Member member : members) {
            if (member.uid.equals(uid)) {
                return member;
            }
        }
        return null;
    }

    /**
     * Stream id 0 stands for the local user, as the RTC engine reports it.
     */
    private static Member byStream(List<Member> members, int uid) {
        if (uid == 0) {
            return room.me;
        }
        for (Member member : members) {
            if (member.streamId == uid) {
                return member;
            }
        }
        return null;
    }

    private static int streamIdOf(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static byte[] myName() {
        return room != null ? room.me.name : userName == null ? null : userName.getBytes(StandardCharsets.UTF_8);
    }

    private static RoomInfo roomInfo() {
        RoomInfo info = new RoomInfo();
        info.rid = room.rid;
        info.pwd = room.pwd;
        info.audioState = room.audioState;
        info.videoState = room.videoState;
        info.hostUid = room.hostUid;
        if (isHost()) {
            info.hostNameBytes = room.me.name;
            info.hostThirdPartyNameBytes = room.me.thirdPartyName;
            info.hostThirdPartyAliasBytes = room.me.thirdPartyAlias;
        }
        info.elapsedTime = System.currentTimeMillis() - room.startTime;
        return info;
    }

    private static RoomUser user(Member member) {
        RoomUser user = new RoomUser();
        user.streamId = member.streamId;
        user.uid = member.uid;
        user.nameBytes = member.name;
        user.thirdPartyNameBytes = member.thirdPartyName;
        user.thirdPartyAliasBytes = member.thirdPartyAlias;
        user.thirdPartyDepartmentBytes = member.thirdPartyDepartment;
        user.isHost = room != null && member.uid.equals(room.hostUid);
        user.isAttendee = true;
        user.online = true;
        user.isInterrupt = member.interrupt;
        user.issueDumpState = member.issueDumpState;
        user.audioState = member.audio;
        user.videoState = member.video;
        user.isSpeaking = member.speaking;
        user.volume = member.volume;
        user.quality = member.quality;
        user.width = member.width;
        user.height = member.height;
        user.fps = member.fps;
        user.bitrate = member.bitrate;
        user.streamType = member.streamType;
        user.rotation = member.rotation;
        return user;
    }

    private static SimpleRoomUser simple(Member member) {
        SimpleRoomUser user = new SimpleRoomUser();
        user.streamId = member.streamId;
        user.uid = member.uid;
        user.nameBytes = member.name;
        user.thirdPartyNameBytes = member.thirdPartyName;
        user.thirdPartyAliasBytes = member.thirdPartyAlias;
        return user;
    }

    private static String text(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    private static JSONObject parse(String body) {
        try {
            return new JSONObject(body == null ? "" : body);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
