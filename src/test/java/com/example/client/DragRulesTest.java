package com.example.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** The edit mode's rules: hudScale, the timers box without a handle, hidden panels, and closing the screen. */
class DragRulesTest {
    @Test
    void scaledDragsLandUnderTheMouse() throws Exception {
        String out = HostRun.run(
            "{\"hudScale\": 2.0, \"commX\": 350, \"commY\": 20, \"commissionsWidth\": 100, \"statsBarX\": 400, \"statsBarY\": 250}",
            "tab Area: Dwarven Mines", "tab Commissions:", "tab Mithril Miner: 10%", "tab Goblin Slayer: DONE",
            "tick 2", "screen chat", "frame",
            // The timers box, taken at its bottom-right corner, moves: it has no handle.
            "mouse 336 222", "press", "tick 1", "mouse 376 242", "tick 1", "release", "tick 1",
            // The commissions handle, drawn at twice its size.
            "mouse 542 156", "press", "tick 1", "mouse 562 166", "tick 1", "release", "tick 1",
            // The stats bar has no data, so it is not drawn and does not move.
            "mouse 420 280", "press", "tick 1", "mouse 500 300", "tick 1", "release", "tick 1",
            // Closing the screen ends a drag; the button still held after it reopens moves nothing.
            "mouse 100 100", "press", "tick 1", "screen none", "tick 1", "screen chat", "mouse 150 150", "tick 1",
            "release", "tick 1", "frame");
        String last = out.substring(out.lastIndexOf("fill 50 30 380 246 #88000000"));
        assertTrue(last.contains("text \"SkyBlock Timers\" 70 46 #FFFFFFFF"), last);
        assertTrue(last.contains("fill 350 20 570 174 #88000000"), "commissions 10 wider and 5 taller: " + last);
        String saved = Files.readString(HostRun.CONFIG);
        for (String field : new String[] {"\"x\": 50", "\"y\": 30", "\"timersWidth\": 165", "\"commissionsWidth\": 110",
                                          "\"commissionsHeight\": 77", "\"statsBarX\": 400", "\"statsBarY\": 250"}) {
            assertTrue(saved.contains(field), field + " in " + saved);
        }
    }
}
