/*
 * Exercises the engine's peer-message features inside a running room: chat, remote audio and video
 * requests, kicks, host and room controls, screen sharing, issue dumping, cloud recording and
 * assistant modes. Each test builds an engine through the base class helpers and has a Peer with
 * uid 2002 join the same room to exchange JSON messages. It then checks the callbacks recorded in
 * events. idle() lets pending work finish before events.last, events.all or events.has are read,
 * and Peer.last(type) gives the newest JSON message of that type that Bob received, or null.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.evdedex.valoran.Constants.EffectType;
import com.evdedex.valoran.bean.ChatMessage;
import com.evdedex.valoran.bean.SimpleRoomUser;

import org.junit.Test;

import java.util.Arrays;

public class ChatControlTest extends ValoranTestBase {
    /**
     * Chat status values as carried by ChatMessage.status and onChatMessageUpdate. SENDING is the
     * state of a fresh local message, OK follows delivery, and FAILURE is reported when the
     * message could not go out, as before any join.
     */
    private static final int OK = 0;
    private static final int SENDING = 1;
    private static final int FAILURE = 2;

    @Test
    public void chatGoesBothWays() throws Exception {
        create();
        configure();
        // Even before a join, the message is recorded locally under the configured name; only its
        // update reports FAILURE.
        engine.sendChat("early");
        idle();
        ChatMessage early = (ChatMessage) events.last("onNewChatMessage")[1];
        assertEquals("Ann", early.name);
        assertTrue(events.has("onChatMessageUpdate", early.chatId, FAILURE));

        engine.joinRoom("room1", "pwd", 0, joinInfo("Ann"));
        // Every test here waits for onBizState to report 4 before it uses the room.
        waitFor(() -> events.has("onBizState", 4));
        Peer bob = peer("2002").join("room1");
        // The non-ASCII smiley checks that the text comes through the JSON round trip to Bob
        // unchanged.
        engine.sendChat("hello ☺");
        idle();
        ChatMessage sent = (ChatMessage) events.last("onNewChatMessage")[1];
        assertEquals("hello ☺", sent.content);
        // The local copy is first reported as SENDING; the OK comes afterwards as an
        // onChatMessageUpdate with the same chatId.
        assertEquals(SENDING, sent.status);
        assertEquals("hello ☺", bob.last("chat").getString("content"));
        assertEquals("Ann", bob.last("chat").getString("name"));
        assertTrue(events.has("onChatMessageUpdate", sent.chatId, OK));

        // Resending the early message by its chatId delivers it to Bob now, and its latest update
        // flips from FAILURE to OK.
        engine.resendChat(early.chatId);
        idle();
        assertEquals("early", bob.last("chat").getString("content"));
        assertArrayEquals(new Object[]{"onChatMessageUpdate", early.chatId, OK}, events.last("onChatMessageUpdate"));

        // ownerUid becomes 2002 even though the JSON carries no uid, so it is taken from the
        // sending peer. The name, by contrast, comes from the JSON.
        bob.send(String.valueOf(ME), "{\"type\":\"chat\",\"name\":\"Bob\",\"content\":\"hi Ann\"}");
        ChatMessage got = (ChatMessage) events.last("onNewChatMessage")[1];
        assertEquals("hi Ann", got.content);
        assertEquals("Bob", got.name);
        assertEquals("2002", got.ownerUid);
        assertEquals(OK, got.status);

        int messages = events.all("onNewChatMessage").size();
        // A null chat is dropped: no message event is added, and Bob still holds only the two
        // chats, hello and early.
        engine.sendChat(null);
        idle();
        assertEquals(messages, events.all("onNewChatMessage").size());
        assertEquals(2, bob.received.size());
    }

    @Test
    public void remoteUsersAskAndAnswer() throws Exception {
        join("room1");
        Peer bob = peer("2002").join("room1");
        // setRemoteAudio and setRemoteVideo each send Bob one message whose open field follows the
        // flag that was passed in.
        engine.setRemoteAudio(2002, true);
        engine.setRemoteVideo(2002, false);
        assertTrue(bob.last("audio").getBoolean("open"));
        assertFalse(bob.last("video").getBoolean("open"));

        // An audio request becomes onRemoteRequest with the AUDIO type at index 1, Bob as the only
        // requesting user at index 2, and his requestId at index 4.
        bob.send("1001", "{\"type\":\"audio\",\"open\":true,\"requestId\":\"r1\",\"name\":\"Bob\"}");
        Object[] request = events.last("onRemoteRequest");
        assertEquals(Constants.RequestType.getValue(Constants.RequestType.AUDIO), request[1]);
        assertEquals("Bob", ((SimpleRoomUser[]) request[2])[0].name);
        assertEquals("r1", request[4]);
        // Accepting switches Ann's own audio on and answers with a reply that carries accept true
        // and the same requestId.
        engine.acceptRemoteRequest(2002, "r1");
        idle();
        assertArrayEquals(new Object[]{"onLocalAudioState", true}, events.last("onLocalAudioState"));
        assertTrue(bob.last("reply").getBoolean("accept"));
        assertEquals("r1", bob.last("reply").getString("requestId"));

        bob.send("1001", "{\"type\":\"video\",\"open\":true,\"requestId\":\"r2\",\"name\":\"Bob\"}");
        // Refusing sends accept false. By now Bob has received four messages: audio, video and two
        // replies.
        engine.refuseRemoteRequest(2002, "r2");
        assertFalse(bob.last("reply").getBoolean("accept"));
        assertEquals(4, bob.received.size());

        // A refusing reply for audio media becomes the NOTIFY_REMOTE_REFUSE_AUDIO notice.
        bob.send("1001", "{\"type\":\"reply\",\"requestId\":\"x\",\"accept\":false,\"media\":\"audio\"}");
        assertTrue(events.has("onNotify", Constants.NOTIFY_REMOTE_REFUSE_AUDIO));
        // An audio message with open false mutes Ann directly, with no request left for her to
        // answer, and raises NOTIFY_LOCAL_AUDIO_MUTE_BY_REMOTE.
        bob.send("1001", "{\"type\":\"audio\",\"open\":false,\"requestId\":\"r3\",\"name\":\"Bob\"}");
        assertTrue(events.has("onNotify", Constants.NOTIFY_LOCAL_AUDIO_MUTE_BY_REMOTE));
        assertArrayEquals(new Object[]{"onLocalAudioState", false}, events.last("onLocalAudioState"));
    }

    @Test
    public void onlyTheHostKicksAndAKickLeavesTheRoom() throws Exception {
        join("room1");
        Peer bob = peer("2002").join("room1");
        // Without host rights the kick fails with the user no-permission notice, and nothing
        // reaches Bob.
        engine.kickRemote(2002);
        idle();
        assertTrue(events.has("onNotify", Constants.NOTIFY_BIZ_USER_OPERATION_NO_PERMISSION));
        assertNull(bob.last("kick"));
        engine.applyHost();
        // As host, Ann's kick reaches Bob carrying her name. The notice names its target with the
        // uid string 2002.
        engine.kickRemote(2002);
        idle();
        assertEquals("Ann", bob.last("kick").getString("name"));
        assertTrue(events.has("onNotify", Constants.NOTIFY_REMOTE_USER_KICKED_OUT, new String[]{Constants.KEY_TARGET_NAME}, new String[]{"2002"}));

        // A kick sent to Ann first notifies her with the sender's name, then ends her room with
        // state 0 and reason BIZ_KICK_OUT.
        bob.send("1001", "{\"type\":\"kick\",\"name\":\"Bob\"}");
        assertTrue(events.has("onNotify", Constants.NOTIFY_ME_KICKED_OUT, new String[]{Constants.KEY_SOURCE_NAME}, new String[]{"Bob"}));
        assertArrayEquals(new Object[]{"onRoomState", 0, Constants.RoomStateReason.getValue(Constants.RoomStateReason.BIZ_KICK_OUT)},
                events.last("onRoomState"));
    }

    @Test
    public void hostControlsTheRoom() {
        create();
        configure();
        // Outside a room, applyHost and setRoomVideo fail with NOTIFY_BIZ_ROOM_DISCONNECTED, and
        // enableAssist reports no assist state at all.
        engine.applyHost();
        engine.setRoomVideo(false);
        engine.enableAssist(true);
        idle();
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_APPLY_HOST_OPERATION_RESULT, false, Constants.NOTIFY_BIZ_ROOM_DISCONNECTED, 0));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_ROOM_VIDEO_OPERATION_RESULT, false, Constants.NOTIFY_BIZ_ROOM_DISCONNECTED, 0));
        assertNull(events.last("onLocalAssistState"));

        engine.joinRoom("room1", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onBizState", 4));
        // Once in the room but not host, setRoomAudio fails with the room no-permission code,
        // which is a different code from the user one used for kicks.
        engine.setRoomAudio(false);
        idle();
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_ROOM_AUDIO_OPERATION_RESULT, false, Constants.NOTIFY_BIZ_ROOM_OPERATION_NO_PERMISSION, 0));
        // Becoming host raises NOTIFY_HOST_NEW, puts Ann into RoomInfo.hostName and changes her
        // media item with REASON_HOST.
        engine.applyHost();
        idle();
        assertTrue(events.has("onNotify", Constants.NOTIFY_HOST_NEW));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_APPLY_HOST_OPERATION_RESULT, true, 0, 0));
        assertEquals("Ann", ((com.evdedex.valoran.bean.RoomInfo) events.last("onRoomInfoChanged")[1]).hostName);
        assertEquals(Constants.REASON_HOST, events.last("onMediaListItemChange")[3]);
        engine.setRoomAudio(false);
        engine.setRoomVideo(false);
        idle();
        com.evdedex.valoran.bean.RoomInfo info = (com.evdedex.valoran.bean.RoomInfo) events.last("onRoomInfoChanged")[1];
        assertFalse(info.audioState || info.videoState);
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_ROOM_AUDIO_OPERATION_RESULT, true, 0, 0));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_ROOM_VIDEO_OPERATION_RESULT, true, 0, 0));
        // The first giveUpHost succeeds. The second finds Ann no longer host, so the latest result
        // is a failure with the user no-permission code.
        engine.giveUpHost();
        engine.giveUpHost();
        idle();
        assertTrue(events.has("onNotify", Constants.NOTIFY_HOST_GIVE_UP));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_GIVE_UP_HOST_OPERATION_RESULT, true, 0, 0));
        assertArrayEquals(new Object[]{"onNotifyResult", Constants.NOTIFY_GIVE_UP_HOST_OPERATION_RESULT, false,
                Constants.NOTIFY_BIZ_USER_OPERATION_NO_PERMISSION, 0}, events.last("onNotifyResult"));
    }

    @Test
    public void screenShareIsOneAtATime() {
        join("room1");
        // Both applies run before one idle. The second reports FAILURE_ALREADY_EXISTS in the same
        // slot where the first reported 0. Cancelling then ends the share, so sharing status is
        // reported exactly twice, on and then off, both times with Ann as the user.
        engine.applyScreenShare(0, false);
        engine.applyScreenShare(0, false);
        engine.cancelScreenShare();
        idle();
        assertArrayEquals(new Object[]{"onApplyScreenShare", 1, 0, "room1", ME, "", 0, "", ""}, events.all("onApplyScreenShare").get(0));
        assertEquals(Constants.ShareResultType.getValue(Constants.ShareResultType.FAILURE_ALREADY_EXISTS), events.last("onApplyScreenShare")[2]);
        assertEquals(2, events.all("onRoomScreenSharingStatus").size());
        assertEquals(true, events.all("onRoomScreenSharingStatus").get(0)[1]);
        assertEquals(false, events.last("onRoomScreenSharingStatus")[1]);
        assertEquals("Ann", ((SimpleRoomUser) events.last("onRoomScreenSharingStatus")[2]).name);
    }

    @Test
    public void issueDumpingAndCloudRecording() {
        create();
        // Recording and dumping sounds are configured before configure() and the join. The log
        // lines checked at the end show each sound played under its effect id.
        engine.configAudioEffects(Arrays.asList(new Pair<>(EffectType.EFFECT_RECORDING, "rec.wav"), new Pair<>(EffectType.EFFECT_DUMPING, "dump.wav")));
        configure();
        engine.joinRoom("room1", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onBizState", 4));
        // The first dumping status lists Ann with the int array {3}. Stopping reports false with
        // no users, and Ann's media item changes with REASON_DUMPING.
        engine.startIssueDumping(3, "T-1");
        engine.stopIssueDumping(3);
        idle();
        Object[] dumping = events.all("onRoomIssueDumpingStatus").get(0);
        assertEquals("Ann", ((SimpleRoomUser[]) dumping[2])[0].name);
        assertArrayEquals(new int[]{3}, (int[]) dumping[3]);
        assertEquals(0, ((SimpleRoomUser[]) events.last("onRoomIssueDumpingStatus")[2]).length);
        assertEquals(false, events.last("onRoomIssueDumpingStatus")[1]);
        assertEquals(Constants.REASON_DUMPING, events.last("onMediaListItemChange")[3]);

        // A second start while recording is running fails with NOTIFY_RECORDING_ALREADY_EXISTS,
        // and the first start's success is still recorded. Stopping reports status false and a
        // successful stop result.
        engine.startCloudRecording();
        engine.startCloudRecording();
        engine.stopCloudRecording();
        idle();
        assertTrue(events.has("onRoomCloudRecordingStatus", true, 0L));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_START_RECORDING_OPERATION_RESULT, true, 0, 0));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_START_RECORDING_OPERATION_RESULT, false, Constants.NOTIFY_RECORDING_ALREADY_EXISTS, 0));
        assertEquals(false, events.last("onRoomCloudRecordingStatus")[1]);
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_STOP_RECORDING_OPERATION_RESULT, true, 0, 0));
        assertTrue(logs("[VALORAN][RTC-IMPL]").containsAll(Arrays.asList("playEffect id: 8 path: dump.wav", "playEffect id: 7 path: rec.wav")));
    }

    @Test
    public void assistantAndAssist() {
        join("room1");
        // All four calls run before a single idle, so get(0) picks the first assist state and last
        // picks the final one.
        engine.applyAssistant(2);
        engine.cancelAssistant();
        engine.enableAssist(true);
        engine.disableAssist();
        idle();
        assertTrue(events.has("onRoomAssistantStatus", true, 2));
        assertTrue(events.has("onRoomAssistantStatus", false, 0));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_APPLY_ASSISTANT_OPERATION_RESULT, true, 0, 0));
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_CANCEL_ASSISTANT_OPERATION_RESULT, true, 0, 0));
        assertEquals(Constants.AssistState.ENABLE_WITH_ORIGIN_SOUND.getValue(), events.all("onLocalAssistState").get(0)[1]);
        assertEquals(Constants.AssistState.DISABLED.getValue(), events.last("onLocalAssistState")[1]);
    }
}
