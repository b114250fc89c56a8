/*
 * Runs one whole session of the Valoran engine under Robolectric and prints every callback it
 * receives. A business server is started with the contacts file and the engine is pointed at it. A
 * second RTM client then joins the same channel and talks with the engine's user. Each step makes
 * an engine or client call, then blocks in waitFor until a printer proxy has recorded the named
 * callback. The seen set is shared by the proxies and waitFor, and it is cleared after every wait,
 * so each wait looks only at events recorded since the previous wait ended.
 */
package com.evdedex.valoran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evdedex.valoran.bean.UserJoinInfo;
import com.evdedex.valoran.server.BizServer;

import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmClientListener;
import io.agora.rtm.RtmMessage;
import io.agora.rtm.SendMessageOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * What an app does with Valoran, run by Robolectric, which plays the app: Ann joins a room on the
 * business server stand-in, Bob (a second RTM client) joins too, they chat both ways, Ann creates
 * and lists a meetup, searches the address book and leaves. Every event is printed as it arrives.
 * Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ValoranExample {
    /**
     * Holds only method names, never arguments. It is filled by every printer proxy and emptied by
     * waitFor, whether that wait succeeded or timed out.
     */
    private final Set<String> seen = new HashSet<>();

    /** Prints each call of a listener as "who: method [arguments]" and remembers its name. */
    private <T> T printer(final String who, Class<T> type) {
        // One JDK dynamic proxy serves any listener interface. Every method, whatever its
        // signature, is printed and answered with null, so this fits listeners whose methods
        // return nothing.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                // args is null for methods without parameters. Cloning means that swapping entries
                // for printable text leaves the caller's array as it was.
                Object[] shown = args == null ? new Object[0] : args.clone();
                for (int i = 0; i < shown.length; i++) {
                    // Messages are shown by their text and channel members by their user id,
                    // because the objects themselves would not print usefully.
                    if (shown[i] instanceof RtmMessage) {
                        shown[i] = ((RtmMessage) shown[i]).getText();
                    } else if (shown[i] instanceof RtmChannelMember) {
                        shown[i] = ((RtmChannelMember) shown[i]).getUserId();
                    }
                }
                // deepToString also expands nested arrays inside the arguments, such as user
                // arrays.
                System.out.println(who + ": " + method.getName() + " " + Arrays.deepToString(shown));
                // Only the name is kept, so waitFor can match an event by name but never by its
                // values.
                seen.add(method.getName());
                return null;
            }
        }));
    }

    /** Lets the main looper deliver events until one named so has arrived, for five seconds at most. */
    private void waitFor(String event) throws InterruptedException {
        // 500 rounds of 10 ms give the five-second limit. On timeout the loop ends quietly, so an
        // event that never came shows up only as a missing printed line.
        for (int i = 0; i < 500 && !seen.contains(event); i++) {
            // Idling runs the callbacks that Robolectric holds back on the main looper. The sleep
            // lets work on other threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Because of this clear, a second wait for the same name needs a new occurrence, which is
        // why onBizState is awaited twice in a row below.
        seen.clear();
    }

    /**
     * printer is given the raw ResultCallback class, so assigning its result to
     * ResultCallback<Void> is an unchecked conversion.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void run() throws Exception {
        // Port 0 is passed and the port actually used is read back through server.port(). The
        // contacts path is relative, so the run has to start in the directory that holds stubs.
        BizServer server = BizServer.start(0, new String(Files.readAllBytes(Paths.get("stubs/contacts.json")), StandardCharsets.UTF_8));
        Context context = RuntimeEnvironment.getApplication();

        ValoranEngine engine = ValoranEngine.create(context, printer("Ann", IValoranEvents.class), false, context.getCacheDir().getPath(), 0);
        // The server address is set before joinRoom so that the join goes to this local server.
        engine.setParameters(Constants.ParameterType.PARAMETER_VALORAN.getValue(), "http://127.0.0.1:" + server.port());
        engine.configClientInfo("example-app", 1, 1001, "device-1", "meetings", "member");
        // 1001 is Ann's user id, and it is also the peer id that Bob's direct message is sent to
        // further down.
        engine.configUser(1001, "Ann", "ann-chat-key");
        UserJoinInfo joinInfo = new UserJoinInfo();
        joinInfo.name = "Ann";
        joinInfo.audioDefault = true;
        joinInfo.resolution = Constants.ResolutionType.getValue(Constants.ResolutionType.MEDIUM);
        System.out.println("-- Ann joins room daily");
        // joinRoom returns before the join is complete; the join reports its progress through
        // onBizState, and two of those events are awaited.
        engine.joinRoom("daily", "secret", 0, joinInfo);
        waitFor("onBizState");
        waitFor("onBizState");

        System.out.println("-- Bob joins room daily");
        ResultCallback<Void> bobResult = printer("Bob", ResultCallback.class);
        // Bob is a plain RTM client with his own printing listeners, not a second engine. He logs
        // in as 2002 and joins the channel named after the room, which Ann's engine reports as a
        // change in attendee count.
        RtmClient bob = RtmClient.createInstance(context, "example-app", printer("Bob", RtmClientListener.class));
        bob.login("bob-chat-key", "2002", bobResult);
        bob.createChannel("daily", printer("Bob", RtmChannelListener.class)).join(bobResult);
        waitFor("onUserListAttendeeCount");

        System.out.println("-- Ann and Bob chat");
        engine.sendChat("Hello Bob");
        waitFor("onChatMessageUpdate");
        // Bob writes straight to peer 1001 using the JSON chat format, with type, name and content
        // fields, which Ann's engine turns into onNewChatMessage.
        bob.sendMessageToPeer("1001", bob.createMessage("{\"type\":\"chat\",\"name\":\"Bob\",\"content\":\"Hi Ann\"}"),
                new SendMessageOptions(), bobResult);
        waitFor("onNewChatMessage");

        System.out.println("-- Ann creates and lists meetups");
        // The member list holds both user ids as strings and is wrapped in an ArrayList.
        engine.createMeetup(1, "Weekly sync", new ArrayList<>(Arrays.asList("1001", "2002")));
        waitFor("onMeetupOperationResult");
        engine.getMeetupList(2, 0, 10);
        waitFor("onMeetupGetListResult");

        System.out.println("-- Ann searches the address book for \"Zo\"");
        // The search text goes in as bytes in the platform's default charset.
        engine.searchAddressBook(1, "Zo".getBytes());
        waitFor("onAddressBookResult");

        System.out.println("-- Ann leaves");
        // Teardown order: Ann leaves and her room state is awaited first, then Bob's client, the
        // engine instance and the server are released.
        engine.leaveRoom();
        waitFor("onRoomState");
        bob.release();
        ValoranEngine.destroy();
        server.stop();
    }
}
