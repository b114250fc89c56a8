/*
 * Checks the engine's lifetime and its saved server setting. create keeps returning one shared
 * instance until destroy, which also drops that instance's RTC engine and RTM client. The server
 * URL is written to a preferences file that outlives destroy, so a later engine created without it
 * can still join.
 */
package com.evdedex.valoran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.SharedPreferences;

import org.junit.Test;

public class EngineTest extends ValoranTestBase {
    @Test
    public void engineStartsAndStops() {
        ValoranEngine first = create();
        first.configClientInfo("app", 1, ME, "hardware", "scope", "user");
        assertNotNull(first.GetRtcEngine());
        assertSame(first.GetRtcEngine().config.mEventHandler, rtcEvents());
        assertNotNull(first.GetRtmClient());
        assertNotNull(ValoranEngine.getRtcVersion());
        assertNotNull(ValoranEngine.getRtmVersion());
        assertNotNull(ValoranEngine.createSurfaceView(context));
        assertNotNull(ValoranEngine.createTextureView(context));
        // A second create while an engine exists returns the first instance, even with different
        // arguments.
        assertSame(first, ValoranEngine.create(context, events.proxy(), true, "", 0));

        ValoranEngine.destroy();
        assertNull(first.GetRtcEngine());
        assertNull(first.GetRtmClient());
        // The engine made after destroy is a new object. Unlike first after its configClientInfo
        // call, it has no RTC engine yet.
        ValoranEngine second = create();
        assertNotSame(first, second);
        assertNull(second.GetRtcEngine());
    }

    @Test
    public void serverSettingIsSavedAndReadBackByTheNextEngine() {
        create();
        // The preferences file name and the server key are read directly here, so renaming either
        // in the engine breaks this test.
        SharedPreferences prefs = context.getSharedPreferences("io.agora.vcall.valoran.prefs", 0);
        assertEquals(url(), prefs.getString("server", null));
        ValoranEngine.destroy();
        assertEquals(url(), prefs.getString("server", null));

        // The next engine is not told the server again: it joins through the one init read back.
        engine = ValoranEngine.create(context, events.proxy(), false, "", 0);
        configure();
        engine.joinRoom("saved", "pwd", 0, joinInfo("Ann"));
        waitFor(() -> events.has("onRoomState", 2, 0));
    }
}
