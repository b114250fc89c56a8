package com.evdedex.valoran.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdedex.valoran.ValoranTestBase;

import org.junit.Test;

/**
 * The rules of the four handlers, called as the core calls them.
 */
public class HandlersTest extends ValoranTestBase {
    @Test
    public void profileKeepsEachType() {
        ProfileInterfaceImpl profile = new ProfileInterfaceImpl(context);
        assertTrue(profile.setBoolean("b", true));
        assertTrue(profile.setInt("i", -7));
        assertTrue(profile.setUInt("u", -1));
        assertTrue(profile.setLong("l", 1L << 40));
        assertTrue(profile.setULong("ul", -2L));
        assertTrue(profile.setString("s", "ß"));
        ProfileInterfaceImpl reopened = new ProfileInterfaceImpl(context);
        assertTrue(reopened.getBoolean("b", false));
        assertEquals(-7, reopened.getInt("i", 0));
        assertEquals(-1, reopened.getUInt("u", 0));
        assertEquals(1L << 40, reopened.getLong("l", 0));
        assertEquals(-2L, reopened.getULong("ul", 0));
        assertEquals("ß", reopened.getString("s", null));
        assertEquals("none", reopened.getString("missing", "none"));
        assertFalse(reopened.getBoolean("missing", false));
    }
}
