/*
 * Drives one scripted session in which tab and action bar lines make the commissions and stats
 * panels visible. With the chat screen open, it drags the stats bar by 40,20 and pulls the
 * commissions handle by 30,20, then repeats a drag with no screen open. It checks the edit-mode
 * drawing, the moved and resized panels in the last frame, and the saved config.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The edit mode through the mod's start in the stand-in host: moving the stats bar and resizing the commissions. */
class DragJobTest {
    @Test
    void chatScreenMovesAndResizesPanelsAndSavesTheLayout() throws Exception {
        String out = HostRun.run(null,
            "tab Area: Dwarven Mines",
            "tab Commissions:",
            "tab Mithril Miner: 45%",
            "actionbar 1,000/1,200❤ 300❈ Defense 200/400✎ Mana",
            "tick 2",
            "screen chat",
            "frame",
            "mouse 500 50", "press", "tick 1", "mouse 540 70", "tick 1", "release", "tick 1",
            "mouse 172 190", "press", "tick 1", "mouse 202 210", "tick 1", "release", "tick 1",
            "screen none",
            "mouse 540 70", "press", "tick 1", "mouse 600 100", "tick 1", "release", "tick 1",
            "frame");
        // The last frame begins with the moved stats bar's fill at 505,30, so everything before it
        // is edit-mode output.
        String edit = out.substring(0, out.lastIndexOf("fill 505 30 670 120"));
        assertTrue(edit.contains("fill 622 92 630 100 #55FFFFFF"), "stats handle: " + edit);
        assertTrue(edit.contains("fill 167 186 175 194 #55FFFFFF"), "commissions handle: " + edit);
        assertTrue(edit.contains("fill 10 10 175 11 #FFFFC107"), "edit border: " + edit);
        assertTrue(edit.contains("text \"Hold LMB to move or resize\" 465 104 #FFFFC107"), edit);

        String moved = out.substring(edit.length());
        assertTrue(moved.contains("text \"Stats\" 515 38 #FF55FFFF"), moved);
        assertTrue(moved.contains("fill 10 140 205 214 #88000000"), "commissions 30 wider and 20 taller: " + moved);
        assertFalse(moved.contains("#FFFFC107"), "no edit mode after the screen closed");

        String saved = Files.readString(HostRun.CONFIG);
        // Commissions grow from 165 by 54 to 195 by 74, and the drag with no screen leaves the
        // stats bar at 505,30.
        for (String field : new String[] {"\"statsBarX\": 505", "\"statsBarY\": 30", "\"commissionsWidth\": 195", "\"commissionsHeight\": 74"}) {
            assertTrue(saved.contains(field), field + " in " + saved);
        }
    }
}
