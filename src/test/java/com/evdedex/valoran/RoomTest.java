/*
 * Covers joining and leaving a room and everything the engine reports while in one: user and media
 * lists, local media switches with their sound effects, video rendering, network quality prompts,
 * tokens and errors, and connection states. Many tests feed chosen values straight into the
 * engine's RTC event handler from rtcEvents(), call idle(), and then read the callbacks recorded
 * in events. Calls made on the RTC engine are checked through log lines with the RTC tag, each
 * naming the call and its arguments.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;
import android.view.View;

import com.evdedex.valoran.Constants.EffectType;
import com.evdedex.valoran.bean.RoomInfo;
import com.evdedex.valoran.bean.RoomUser;
import com.evdedex.valoran.bean.UserJoinInfo;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.RtmClientListener;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RoomTest extends ValoranTestBase {
    /**
     * Tag of the log lines that record each RTC engine call; logs(RTC) returns those lines as
     * text.
     */
    private static final String RTC = "[VALORAN][RTC-IMPL]";

    @Test
    public void joinAndLeaveRoom() {
        join("room1");
        // A successful join first reports state 1, then state 2, both with reason 0.
        assertArrayEquals(new Object[]{"onRoomState", 1, 0}, events.all("onRoomState").get(0));
        assertTrue(events.has("onRoomState", 2, 0));
        RoomInfo info = (RoomInfo) events.last("onRoomInfoChanged")[1];
        assertEquals("room1", info.rid);
        assertEquals("pwd", info.pwd);
        RoomUser[] users = (RoomUser[]) events.last("onUserListSetup")[1];
        assertEquals("Ann", users[0].name);
        assertEquals(ME, users[0].streamId);
        // The call id comes from the RTC engine and is not empty once the join is done.
        assertEquals(engine.GetRtcEngine().getCallId(), engine.getCallId());
        assertFalse(engine.getCallId().isEmpty());
        // Joining again while already in a room returns -1 at once.
        assertEquals(-1, engine.joinRoom("room2", "pwd", 0, joinInfo("Ann")));

        // Leaving reports a MOS result for room1 and ends with state 0, reason 0.
        engine.leaveRoom();
        idle();
        assertEquals("room1", events.last("onMosResult")[1]);
        assertArrayEquals(new Object[]{"onRoomState", 0, 0}, events.last("onRoomState"));
    }

    @Test
    public void joinFailuresDisconnectWithTheirReason() {
        join("room1");
        engine.leaveRoom();
        // A wrong password still returns 0. The failure arrives later as state 0 with
        // BIZ_PWD_NOT_MATCH, so callers must watch onRoomState rather than the return value.
        assertEquals(0, engine.joinRoom("room1", "other", 0, joinInfo("Ann")));
        waitFor(() -> events.has("onRoomState", 0, Constants.RoomStateReason.getValue(Constants.RoomStateReason.BIZ_PWD_NOT_MATCH)));
        engine.joinRoom("", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onRoomState", 0, Constants.RoomStateReason.getValue(Constants.RoomStateReason.BIZ_RID_INVALID)));
        // Nothing answers on port 1 of the loopback address, so this join ends with
        // BIZ_HTTP_FAILURE.
        engine.setParameters(Constants.ParameterType.PARAMETER_VALORAN.getValue(), "http://127.0.0.1:1");
        engine.joinRoom("room1", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onRoomState", 0, Constants.RoomStateReason.getValue(Constants.RoomStateReason.BIZ_HTTP_FAILURE)));
    }

    @Test
    public void attendeesComeAndGo() {
        join("room1");
        Peer bob = peer("2002").join("room1");
        // Bob is added at index 1 with uid "2002" as text and streamId 2002 as a number, and the
        // attendee count rises to 2.
        RoomUser added = (RoomUser) events.last("onUserListItemAdd")[2];
        assertEquals(1, events.last("onUserListItemAdd")[1]);
        assertEquals("2002", added.uid);
        assertEquals(2002, added.streamId);
        assertTrue(events.has("onUserListAttendeeCount", 2));
        // Releasing Bob's channel removes index 1 and brings the count back to 1.
        bob.channel.release();
        idle();
        assertTrue(events.has("onUserListItemRemove", 1));
        assertArrayEquals(new Object[]{"onUserListAttendeeCount", 1}, events.last("onUserListAttendeeCount"));
    }

    @Test
    public void localMediaChangesTheListsAndPlaysEffects() {
        create();
        List<Pair<EffectType, String>> effects = new ArrayList<>();
        for (EffectType effect : EffectType.values()) {
            // Each path ends in its effect's value, so a line such as "playEffect id: 4 path:
            // /sounds/4" shows both the id and which sound played.
            effects.add(new Pair<>(effect, "/sounds/" + effect.getValue()));
        }
        engine.configAudioEffects(effects);
        configure();
        UserJoinInfo info = joinInfo("Ann");
        info.audioDefault = true;
        // With audioDefault true, the join turns local audio on and local video off. Effect 1 is
        // both preloaded and played.
        engine.joinRoom("room1", "pwd", 0, info);
        waitFor(() -> events.has("onLocalVideoState", false));
        assertTrue(logs(RTC).contains("preloadEffect id: 1 path: /sounds/1"));
        assertTrue(logs(RTC).contains("playEffect id: 1 path: /sounds/1"));
        assertTrue(events.has("onLocalAudioState", true));

        // Muting changes Ann's entry at index 0 with REASON_AUDIO in both the media list and the
        // user list.
        engine.setLocalAudio(false);
        idle();
        assertTrue(logs(RTC).contains("playEffect id: 4 path: /sounds/4"));
        assertFalse(change("onMediaListItemChange", 0, Constants.REASON_AUDIO).audioState);
        assertFalse(change("onUserListItemChange", 0, Constants.REASON_AUDIO).audioState);
        engine.setLocalVideo(true);
        idle();
        assertTrue(events.has("onLocalVideoState", true));
        assertTrue(change("onMediaListItemChange", 0, Constants.REASON_VIDEO).videoState);
        engine.changeToAudioMode();
        idle();
        assertArrayEquals(new Object[]{"onLocalVideoState", false}, events.last("onLocalVideoState"));
        assertTrue(logs(RTC).contains("playEffect id: 5 path: /sounds/5"));
        // changeToVideoMode is checked only through the RTC calls listed below, and
        // setTemporaryLeave through the REASON_INTERRUPT change.
        engine.changeToVideoMode();
        engine.setTemporaryLeave(true);
        idle();
        assertTrue(change("onMediaListItemChange", 0, Constants.REASON_INTERRUPT).isInterrupt);
        // HIGH shows up in the log as 1280 by 720 at 15 fps.
        engine.setResolution(Constants.ResolutionType.getValue(Constants.ResolutionType.HIGH));
        engine.switchCamera();
        List<String> calls = logs(RTC);
        // contains checks only that each call happened, not the order of the calls.
        for (String call : new String[]{"disableVideo", "muteAllRemoteVideo", "enableVideo", "unmuteAllRemoteVideo",
                "muteLocalAudio", "muteLocalVideo", "switchCamera",
                "setLocalVideoEncoderConfiguration width: 1280 height: 720 fps: 15 bitrateType: 0 orientationMode: 0"}) {
            assertTrue(call, calls.contains(call));
        }
    }

    /** The user of the last change reported through callback, checked to be at index for reason. */
    private RoomUser change(String callback, int index, int reason) {
        // idle runs first so that the latest change is recorded. In these tests index 0 is the
        // local user and index 1 the first remote one.
        idle();
        Object[] change = events.last(callback);
        assertEquals(index, change[1]);
        assertEquals(reason, change[3]);
        return (RoomUser) change[2];
    }

    @Test
    public void rendersLocalAndRemoteVideo() {
        join("room1");
        View view = ValoranEngine.createSurfaceView(context);
        // The local stream also starts and stops the preview, while remote streams only bind and
        // clear their view. The render mode 0 passed in is logged as mode 1.
        engine.startRenderVideo(ME, view, 0);
        engine.startRenderVideo(2002, view, 0);
        engine.stopRenderVideo(ME);
        engine.stopRenderVideo(2002);
        List<String> calls = logs(RTC);
        for (String call : new String[]{"renderLocalVideoView stream id: 1001 mode: 1", "startPreview", "renderRemoteVideoView stream id: 2002 mode: 1",
                "clearLocalVideoView stream id: 1001", "stopPreview", "clearRemoteVideoView stream id: 2002"}) {
            assertTrue(call, calls.contains(call));
        }

        // setMajorUser(2002) reports nothing until the RTC side has reported 2002 as joined. After
        // that it reports REASON_SETUP and sets 2002's remote video type to 0.
        engine.setMajorUser(2002);
        idle();
        assertNull(events.last("onMajorMediaChange"));
        rtcEvents().onUserJoined(2002, 0);
        engine.setMajorUser(2002);
        idle();
        assertEquals(2002, ((RoomUser) events.last("onMajorMediaChange")[1]).streamId);
        assertEquals(Constants.REASON_SETUP, events.last("onMajorMediaChange")[2]);
        assertTrue(logs(RTC).contains("setRemoteVideoType stream id: 2002 type: 0"));
    }

    @Test
    public void networkQualityProbesAndPrompts() {
        create();
        configure();
        idle();
        // Right after configure, a last-mile result is already reported with fixed starting
        // values.
        assertArrayEquals(new Object[]{"onLastMileQuality", 1, 0, 0, 0, 1000000, 0, 0, 1000000}, events.last("onLastMileQuality"));
        IRtcEngineEventHandler.LastmileProbeResult probe = new IRtcEngineEventHandler.LastmileProbeResult();
        probe.rtt = 1;
        probe.uplinkReport.packetLossRate = 2;
        probe.uplinkReport.jitter = 3;
        probe.uplinkReport.availableBandwidth = 4;
        probe.downlinkReport.packetLossRate = 5;
        probe.downlinkReport.jitter = 6;
        probe.downlinkReport.availableBandwidth = 7;
        // The quality and the probe result are merged into one event: quality 3, then rtt, then
        // the uplink and the downlink loss, jitter and bandwidth, in that order.
        rtcEvents().onLastmileQuality(3);
        rtcEvents().onLastmileProbeResult(probe);
        idle();
        assertArrayEquals(new Object[]{"onLastMileQuality", 3, 1, 2, 3, 4, 5, 6, 7}, events.last("onLastMileQuality"));

        engine.joinRoom("room1", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onRoomState", 2, 0));
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.lastmileDelay = 40;
        stats.txPacketLossRate = 5;
        stats.rxPacketLossRate = 6;
        // Local status combines the first quality argument of uid 0, here 4, with the delay 40 and
        // the tx and rx loss 5 and 6 from the stats.
        rtcEvents().onRtcStats(stats);
        rtcEvents().onNetworkQuality(0, 4, 2);
        idle();
        assertArrayEquals(new Object[]{"onLocalNetworkStatus", 4, 40, 5, 6}, events.last("onLocalNetworkStatus"));
        assertNull("no prompt while the local video is off", events.last("onNetworkQualityPrompt"));

        engine.setLocalVideo(true);
        // With video on, these two quality reports produce one prompt only, carrying 3 and 5.
        rtcEvents().onNetworkQuality(0, 2, 5);
        rtcEvents().onNetworkQuality(0, 6, 1);
        idle();
        assertEquals(1, events.all("onNetworkQualityPrompt").size());
        assertArrayEquals(new Object[]{"onNetworkQualityPrompt", 3, 5, ""}, events.last("onNetworkQualityPrompt"));
        // Taking the prompt's action turns local video off and clears the prompt with 0, 0.
        engine.tryNetworkPromptAction();
        idle();
        assertArrayEquals(new Object[]{"onLocalVideoState", false}, events.last("onLocalVideoState"));
        assertArrayEquals(new Object[]{"onNetworkQualityPrompt", 0, 0, ""}, events.last("onNetworkQualityPrompt"));

        engine.setLocalVideo(true);
        // Closing the prompt instead keeps video on. This round adds two more prompt events, which
        // makes four.
        rtcEvents().onNetworkQuality(0, 3, 4);
        engine.closeNetworkPrompt();
        idle();
        assertEquals(4, events.all("onNetworkQualityPrompt").size());
        assertArrayEquals(new Object[]{"onLocalVideoState", true}, events.last("onLocalVideoState"));
        // With no prompt showing, neither the action nor close sends anything more.
        engine.tryNetworkPromptAction();
        engine.closeNetworkPrompt();
        idle();
        assertEquals(4, events.all("onNetworkQualityPrompt").size());
    }

    @Test
    public void tokensErrorsAndRemoteMediaReachTheApp() throws Exception {
        join("room1");
        // The RTC expiry warning and the RTM expiry, reached through the client's private listener
        // field by reflection, each give one onTokenBad.
        rtcEvents().onTokenPrivilegeWillExpire("old");
        Field listener = engine.GetRtmClient().getClass().getDeclaredField("listener");
        listener.setAccessible(true);
        ((RtmClientListener) listener.get(engine.GetRtmClient())).onTokenExpired();
        rtcEvents().onWarning(8);
        rtcEvents().onError(17);
        idle();
        assertEquals(2, events.all("onTokenBad").size());
        assertTrue(events.has("onWarning", 8));
        assertTrue(events.has("onError", 17));

        // A remote user joining on the RTC side is placed at media index 1, and the media count
        // rises to 2.
        rtcEvents().onUserJoined(2002, 0);
        idle();
        assertEquals(1, events.last("onMediaListItemAdd")[1]);
        assertTrue(events.has("onMediaUsersCount", 2));
        // Each remote change updates Bob's media item with its own reason. Audio state 2 turns
        // audio on, video state 0 turns video off, the height and the renderer frame rate are
        // copied, and the second quality argument becomes quality.
        rtcEvents().onRemoteAudioStateChanged(2002, 2, 0, 0);
        assertTrue(remoteChange(Constants.REASON_AUDIO).audioState);
        rtcEvents().onRemoteVideoStateChanged(2002, 0, 0, 0);
        assertFalse(remoteChange(Constants.REASON_VIDEO).videoState);
        rtcEvents().onVideoSizeChanged(2002, 640, 360, 90);
        assertEquals(360, remoteChange(Constants.REASON_VIDEO_SIZE_CHANGE).height);
        IRtcEngineEventHandler.RemoteVideoStats stats = new IRtcEngineEventHandler.RemoteVideoStats();
        stats.uid = 2002;
        stats.rendererOutputFrameRate = 24;
        rtcEvents().onRemoteVideoStats(stats);
        assertEquals(24, remoteChange(Constants.REASON_VIDEO_STATICS).fps);
        rtcEvents().onNetworkQuality(2002, 1, 3);
        assertEquals(3, remoteChange(Constants.REASON_QUALITY).quality);

        IRtcEngineEventHandler.AudioVolumeInfo local = new IRtcEngineEventHandler.AudioVolumeInfo();
        local.volume = 50;
        IRtcEngineEventHandler.AudioVolumeInfo remote = new IRtcEngineEventHandler.AudioVolumeInfo();
        remote.uid = 2002;
        // The entry with uid 0 is Ann: she gets volume 50 and is speaking in the user list. The
        // remote entry, with volume 0, is not speaking.
        rtcEvents().onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{local, remote}, 50);
        assertFalse(remoteChange(Constants.REASON_SPEAKING).isSpeaking);
        RoomUser me = (RoomUser) events.last("onUserListItemChange")[2];
        assertTrue(me.isSpeaking);
        assertEquals(50, me.volume);

        // Going offline removes index 1 and brings the media count back to 1.
        rtcEvents().onUserOffline(2002, 0);
        idle();
        assertTrue(events.has("onMediaListItemRemove", 1));
        assertArrayEquals(new Object[]{"onMediaUsersCount", 1}, events.last("onMediaUsersCount"));
    }

    private RoomUser remoteChange(int reason) {
        return change("onMediaListItemChange", 1, reason);
    }

    @Test
    public void connectionStatesReachTheApp() {
        join("room1");
        // RTC connection state 4 is reported as room state 1 with reason 2.
        rtcEvents().onConnectionStateChanged(4, 0);
        idle();
        assertArrayEquals(new Object[]{"onRoomState", 1, 2}, events.last("onRoomState"));
        // The loss followed by state 3 twice gives exactly two notices, lost and recovered, so the
        // repeated state 3 is not reported again.
        rtcEvents().onConnectionLost();
        rtcEvents().onConnectionStateChanged(3, 0);
        rtcEvents().onConnectionStateChanged(3, 0);
        idle();
        assertEquals(2, events.all("onNotify").size());
        assertTrue(events.has("onNotify", Constants.NOTIFY_MEDIA_LOST));
        assertTrue(events.has("onNotify", Constants.NOTIFY_MEDIA_LOST_RECOVERY));
        // RTC state 5 ends the room with state 0 and reason 1.
        rtcEvents().onConnectionStateChanged(5, 0);
        idle();
        assertArrayEquals(new Object[]{"onRoomState", 0, 1}, events.last("onRoomState"));
    }
}
