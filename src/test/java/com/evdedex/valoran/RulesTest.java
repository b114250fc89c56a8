/*
 * Builds a ValoranEventsWrapper straight around the recording proxy for the first two tests.
 * Callbacks from it are only recorded after idle() runs the main looper. The third test needs
 * create(), because the byte fields are filled by the engine before it hands the beans on.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evdedex.valoran.bean.ChatMessage;
import com.evdedex.valoran.bean.IncomingData;
import com.evdedex.valoran.bean.RoomUser;
import com.evdedex.valoran.bean.SimpleRoomUser;
import com.evdedex.valoran.bean.UserJoinInfo;

import org.junit.Test;

/**
 * The wrapper's decoding and filtering, and the engine's turning of names into bytes.
 */
public class RulesTest extends ValoranTestBase {
    @Test
    public void wrapperDecodesOnlyFilledByteFields() {
        // A filled byte field replaces its String, as bytesContent does for content. An empty or
        // missing byte field leaves the String that was set before: name keeps its value next to
        // an empty nameBytes, and thirdPartyName has no bytes at all.
        ValoranEventsWrapper wrapper = new ValoranEventsWrapper(events.proxy());
        ChatMessage message = new ChatMessage();
        message.bytesContent = "grüß".getBytes();
        message.name = "kept";
        // An empty array counts as unfilled, so "kept" must survive.
        message.nameBytes = new byte[0];
        message.thirdPartyName = "also kept";
        wrapper.onNewChatMessage(message);
        RoomUser user = new RoomUser();
        user.inviteByBytes = "Ann".getBytes();
        user.thirdPartyDepartment = "Sales";
        wrapper.onUserListItemAdd(1, user);
        // Delivery is posted rather than direct, so nothing is recorded until idle() runs the
        // queued task.
        assertNull("posted to the main looper, not called at once", events.last("onNewChatMessage"));
        idle();

        ChatMessage got = (ChatMessage) events.last("onNewChatMessage")[1];
        // The same bean comes back, changed in place rather than copied.
        assertSame(message, got);
        assertEquals("grüß", got.content);
        assertEquals("kept", got.name);
        assertEquals("also kept", got.thirdPartyName);
        RoomUser added = (RoomUser) events.last("onUserListItemAdd")[2];
        assertEquals("Ann", added.inviteBy);
        assertEquals("Sales", added.thirdPartyDepartment);
        // With no nameBytes, name stays null rather than turning into an empty string.
        assertNull(added.name);
    }

    @Test
    public void importantReasonsShareABitWithTheMask() {
        ValoranEventsWrapper wrapper = new ValoranEventsWrapper(events.proxy());
        // A reason passes when it shares at least one bit with the wrapper's mask. VIDEO, HOST and
        // SETUP do; SPEAKING, QUALITY and VIDEO_STATICS do not, and 0 shares no bit. HOST |
        // SPEAKING passes through HOST alone.
        assertTrue(wrapper.HasImportantReason(Constants.REASON_VIDEO));
        assertTrue(wrapper.HasImportantReason(Constants.REASON_HOST | Constants.REASON_SPEAKING));
        assertTrue(wrapper.HasImportantReason(Constants.REASON_SETUP));
        assertFalse(wrapper.HasImportantReason(Constants.REASON_SPEAKING));
        assertFalse(wrapper.HasImportantReason(Constants.REASON_QUALITY | Constants.REASON_VIDEO_STATICS));
        assertFalse(wrapper.HasImportantReason(0));
    }

    @Test
    public void engineTurnsNamesIntoBytesAndKeepsThoseWithoutAName() {
        create();
        SimpleRoomUser named = new SimpleRoomUser();
        named.name = "Zoë";
        named.thirdPartyAlias = "Z";
        SimpleRoomUser unnamed = new SimpleRoomUser();
        // unnamed has no String name, so its preset bytes must stay; only non-null Strings are
        // turned into bytes.
        unnamed.nameBytes = new byte[]{1};
        engine.inviteContacts(1, new SimpleRoomUser[]{named, unnamed});
        assertArrayEquals("Zoë".getBytes(), named.nameBytes);
        assertArrayEquals("Z".getBytes(), named.thirdPartyAliasBytes);
        // thirdPartyName was never set, so no bytes are made for it.
        assertNull(named.thirdPartyNameBytes);
        assertArrayEquals(new byte[]{1}, unnamed.nameBytes);

        UserJoinInfo info = new UserJoinInfo();
        info.nameBytes = new byte[]{2};
        info.thirdPartyDepartment = "Sales";
        // The fields are still converted although the join is refused: nothing was configured, so
        // joinRoom returns -1.
        assertEquals("not configured", -1, engine.joinRoom("room1", "pwd", 0, info));
        // nameBytes was set and name was not, so the given bytes are kept.
        assertArrayEquals(new byte[]{2}, info.nameBytes);
        assertArrayEquals("Sales".getBytes(), info.thirdPartyDepartmentBytes);

        IncomingData incoming = new IncomingData();
        incoming.inviterName = "Bob";
        engine.answerIncoming(2, false, false, incoming);
        assertArrayEquals("Bob".getBytes(), incoming.inviterNameBytes);
        IncomingData anonymous = new IncomingData();
        anonymous.inviterNameBytes = new byte[]{3};
        engine.answerIncoming(3, false, false, anonymous);
        assertArrayEquals(new byte[]{3}, anonymous.inviterNameBytes);
        // The invite outside a room and the two answers each end in one onNotifyResult, so three
        // are awaited.
        waitFor(() -> events.all("onNotifyResult").size() == 3);
    }
}
