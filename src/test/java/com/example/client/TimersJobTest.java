/*
 * Runs a session with mines tab data, an ability use and a combo, draws a frame, waits three
 * seconds and draws again, then drops the Area: line and adds health before a last frame. It
 * checks the ability, combo, flight, commission and powder output, the combo's countdown between
 * the frames, and that only the stats bar stays without Area:. A second test draws panels with
 * fixed heights from the config.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** The live values from chat and the tab list, drawn through the mod's start in the stand-in host. */
class TimersJobTest {
    /**
     * Captures the whole seconds and the tenths digit of the drawn 10x combo label.
     */
    private static final Pattern COMBO = Pattern.compile("text \"10x (\\d+)\\.(\\d)s\"");

    @Test
    void panelsShowLiveValuesAndCountDown() throws Exception {
        String out = HostRun.run(null,
            "tab Area: Dwarven Mines",
            "tab Commissions:",
            "tab Mithril Miner: 45%",
            "tab Goblin Slayer: DONE",
            "tab Powders:",
            "tab Mithril: 12,345",
            "chat You used your Mining Speed Boost Pickaxe Ability!",
            "chat +10 Kill Combo",
            "tick 2",
            "frame",
            "wait 3000",
            "frame",
            "tab",
            "tab Commissions:",
            "actionbar 100/100❤",
            "tick 1",
            "frame");
        // Only the last frame has action bar data, so only it starts with the stats bar.
        String last = out.substring(out.indexOf("fill 465 10 630 100"));
        // Each of the first two frames begins with the timers box's background fill, which splits
        // them apart.
        String[] frames = HostRun.frames(out.substring(0, out.length() - last.length()), "fill 10 10 175 118 #88000000");
        assertEquals(2, frames.length, out);
        String first = frames[0];
        assertTrue(first.matches("(?s).*text \"1m5\\ds\" \\d+ 60 #FFFFAA00.*"), first);      // miner ability cooling down
        assertTrue(first.matches("(?s).*text \"14\\.\\ds\" \\d+ 78 #FF55FF55.*"), first);    // miner active
        assertTrue(first.contains("text \"none\" 139 96 #FFAAAAAA"), first);                 // flight
        assertTrue(first.contains("text \"45%\" 145 172 #FFFFFFFF"), first);
        assertTrue(first.contains("fill 20 184 85 185 #FFFFAA00"), "the 45% bar: " + first);
        assertTrue(first.contains("text \"DONE\" 139 190 #FF55FF55"), first);
        assertTrue(first.contains("text \"12,345\" 249 28 #FF55FF55"), first);
        // tenths turns 19.4s into 194, so the three-second wait should lower it by 30, with up to
        // 5 more for the run's own time.
        long drop = tenths(first) - tenths(frames[1]);
        assertTrue(drop >= 30 && drop <= 35, "combo time fell by " + drop + " tenths");

        // Without the Area: line only the stats bar is drawn.
        assertTrue(last.contains("text \"100/100\""), last);
        assertFalse(last.contains("SkyBlock Timers") || last.contains("Commissions") || last.contains("Powders"), last);
    }

    @Test
    void fixedHeightPanelsAreDrawnOpaque() throws Exception {
        String out = HostRun.run("{\"commissionsHeight\": 80, \"powdersHeight\": 50}",
            "tab Area: Dwarven Mines", "tab Commissions:", "tab Mithril Miner: 45%", "tab Powders:", "tab Mithril: 12,345",
            "tick 2", "frame");
        // A commissions height of 80 makes the box span 140 to 220, whatever its content.
        assertTrue(out.contains("fill 10 140 175 220 #88000000"), out);
        assertTrue(out.contains("text \"Mithril Miner\" 20 172 #FFFFFFFF"), out);
        assertTrue(out.contains("fill 185 10 295 60 #88000000"), out);
        assertTrue(out.contains("text \"12,345\" 249 28 #FF55FF55"), out);
    }

    private static long tenths(String frame) {
        Matcher m = COMBO.matcher(frame);
        assertTrue(m.find(), frame);
        return Long.parseLong(m.group(1)) * 10 + Long.parseLong(m.group(2));
    }
}
