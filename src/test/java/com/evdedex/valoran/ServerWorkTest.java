/*
 * Runs the engine's server-backed operations end to end against the BizServer from
 * ValoranTestBase: meetups, the address book, and invitations exchanged with an RTM peer. Every
 * call passes a seq that its callback echoes as the first argument, and results are read from the
 * recorded IValoranEvents calls. Each operation is awaited before the next is issued, so the
 * latest callback of a name is the one just asked for.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evdedex.valoran.bean.IncomingData;
import com.evdedex.valoran.bean.SimpleRoomUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerWorkTest extends ValoranTestBase {
    /**
     * Success is checked as the plain value 0, both for meetup results and for address-book
     * results.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE_UNKNOWN = Constants.MeetupResultType.FAILURE_UNKNOWN.getValue();

    /**
     * Polls until a callback of that name has seq as its first argument, then returns the latest
     * of that name. This is the awaited call only because the tests never have two requests of one
     * kind in flight.
     */
    private Object[] await(String callback, int seq) {
        waitFor(() -> events.has(callback, seq));
        return events.last(callback);
    }

    /**
     * The meetup methods take an ArrayList, which Arrays.asList does not give, hence the copy.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void meetupsAreCreatedListedUpdatedAndDeleted() throws Exception {
        create();
        configure();
        engine.createMeetup(1, "Weekly", list("2002", "3003"));
        // The array holds the callback, seq, meetup id, operation and result. The first meetup on
        // a fresh server is expected as m1, and the operation values are 0 for create, 1 for
        // update and 2 for delete.
        assertArrayEquals(new Object[]{"onMeetupOperationResult", 1, "m1", 0, SUCCESS}, await("onMeetupOperationResult", 1));
        engine.getMeetupList(2, 0, 10);
        // The list result's fourth element is a JSON array in text.
        JSONArray meetups = new JSONArray((String) await("onMeetupGetListResult", 2)[3]);
        assertEquals(1, meetups.length());
        assertEquals("Weekly", meetups.getJSONObject(0).getString("name"));
        // Users come back in the order given.
        assertEquals("[\"2002\",\"3003\"]", meetups.getJSONObject(0).getJSONArray("users").toString());

        engine.updateMeetup(3, "m1", "Daily", list("4004"), list("2002"));
        assertArrayEquals(new Object[]{"onMeetupOperationResult", 3, "m1", 1, SUCCESS}, await("onMeetupOperationResult", 3));
        engine.getMeetupDetail(4, "m1");
        JSONObject detail = new JSONObject((String) await("onMeetupGetDetailResult", 4)[3]);
        assertEquals("Daily", detail.getString("name"));
        // The update removes 2002 and appends 4004, so the members read 3003 then 4004.
        assertEquals("[\"3003\",\"4004\"]", detail.getJSONArray("users").toString());

        engine.deleteMeetup(5, "m1");
        assertArrayEquals(new Object[]{"onMeetupOperationResult", 5, "m1", 2, SUCCESS}, await("onMeetupOperationResult", 5));
        engine.deleteMeetup(6, "m1");
        // A second delete of m1 fails, which shows the first one removed it; the id is still
        // echoed on failure.
        assertArrayEquals(new Object[]{"onMeetupOperationResult", 6, "m1", 2, FAILURE_UNKNOWN}, await("onMeetupOperationResult", 6));
        engine.getMeetupDetail(7, "m1");
        // A failed lookup gives an empty string, not the error body.
        assertArrayEquals(new Object[]{"onMeetupGetDetailResult", 7, FAILURE_UNKNOWN, ""}, await("onMeetupGetDetailResult", 7));
        engine.createMeetup(8, "", list());
        // An empty name with no users is expected to be refused. The failure carries an empty id,
        // since no id was read from the reply.
        assertArrayEquals(new Object[]{"onMeetupOperationResult", 8, "", 0, FAILURE_UNKNOWN}, await("onMeetupOperationResult", 8));
    }

    @Test
    public void addressBookIsReadAndSearched() throws Exception {
        create();
        configure();
        engine.getAddressBook(1, "");
        // Here the callback's seq is not the one passed, so the wait is on any address-book
        // result.
        waitFor(() -> events.last("onAddressBookResult") != null);
        Object[] result = events.last("onAddressBookResult");
        // The result holds the callback, seq, operation, result and body.
        assertEquals(Constants.AddressBookOperationType.GET.getValue(), result[2]);
        assertEquals(SUCCESS, result[3]);
        // Two contacts are expected from the data in stubs/contacts.json.
        assertEquals(2, new JSONArray((String) result[4]).length());

        // The keyword travels as UTF-8 bytes and is URL-encoded into the query. The non-ASCII
        // "Zoë" must still match, and only uid 3003.
        engine.searchAddressBook(1, "Zoë".getBytes());
        waitFor(() -> events.all("onAddressBookResult").size() == 2);
        JSONArray found = new JSONArray((String) events.last("onAddressBookResult")[4]);
        assertEquals(1, found.length());
        assertEquals("3003", found.getJSONObject(0).getString("uid"));

        // Port 1 on the loopback is expected to refuse the connection. The address book then
        // reports FAILURE_HTTP_ERROR instead of a body.
        engine.setParameters(Constants.ParameterType.PARAMETER_VALORAN.getValue(), "http://127.0.0.1:1");
        engine.searchAddressBook(1, "Z".getBytes());
        waitFor(() -> events.all("onAddressBookResult").size() == 3);
        assertEquals(Constants.AddressBookResultType.FAILURE_HTTP_ERROR.getValue(), events.last("onAddressBookResult")[3]);
    }

    @Test
    public void invitationsAreSentReceivedAndAnswered() throws Exception {
        // join() leaves the engine in room1 as ME, named Ann; bob is a second RTM client logged in
        // as 2002.
        join("room1");
        Peer bob = peer("2002");
        SimpleRoomUser invitee = new SimpleRoomUser();
        invitee.uid = "2002";
        engine.inviteContacts(7, new SimpleRoomUser[]{invitee});
        // The arguments matched are result code, success, error 0 and seq 7. Bob's invite message
        // then carries the room id and the inviter's name.
        waitFor(() -> events.has("onNotifyResult", Constants.NOTIFY_INVITE_CONTACTS_OPERATION_RESULT, true, 0, 7));
        assertEquals("room1", bob.last("invite").getString("rid"));
        assertEquals("Ann", bob.last("invite").getString("name"));

        // send() idles the looper, so the invite sent to ME is already reported as
        // NOTIFY_INCOMING_NEW, with the sender's name and room id.
        bob.send(String.valueOf(ME), "{\"type\":\"invite\",\"rid\":\"room9\",\"name\":\"Bob\"}");
        assertTrue(events.has("onNotify", Constants.NOTIFY_INCOMING_NEW,
                new String[]{Constants.KEY_SOURCE_NAME, Constants.KEY_ROOM_RID}, new String[]{"Bob", "room9"}));

        // The engine answers as the invitee, 2002, the invitation from Ann.
        engine.configUser(2002, "Bob", "chat-key");
        IncomingData incoming = new IncomingData();
        incoming.inviterName = "Ann";
        engine.answerIncoming(8, true, true, incoming);
        waitFor(() -> events.has("onNotifyResult", Constants.NOTIFY_PICK_UP_INCOMING_OPERATION_RESULT, true, 0, 8));
        // Answering the same invitation again is expected to be refused, and is reported as failed
        // with NOTIFY_INCOMING_EXPIRED.
        engine.answerIncoming(9, true, true, incoming);
        waitFor(() -> events.has("onNotifyResult", Constants.NOTIFY_PICK_UP_INCOMING_OPERATION_RESULT, false, Constants.NOTIFY_INCOMING_EXPIRED, 9));

        engine.leaveRoom();
        // Outside a room the invite fails before any request is sent, so idle() is enough to
        // deliver NOTIFY_BIZ_ROOM_DISCONNECTED for seq 10.
        engine.inviteContacts(10, new SimpleRoomUser[]{invitee});
        idle();
        assertTrue(events.has("onNotifyResult", Constants.NOTIFY_INVITE_CONTACTS_OPERATION_RESULT, false, Constants.NOTIFY_BIZ_ROOM_DISCONNECTED, 10));
    }
}
