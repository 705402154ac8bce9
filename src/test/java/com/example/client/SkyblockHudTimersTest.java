/*
 * Feeds SkyblockHudTimers directly. tab() replaces the entries of the collection reached through
 * class_310.method_1551() and runs onTick, and chat() passes text and its overlay flag to
 * onGameMessage. The tests cover section endings and list retention in the tab list, partial and
 * comma-grouped action bar stats, the flight total rules, and which chat lines start or clear the
 * timers.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_640;

/** The parsing rules of chat, action bar and tab list. */
class SkyblockHudTimersTest {
    private final SkyblockHudConfig config = new SkyblockHudConfig();
    private final SkyblockHudTimers timers = new SkyblockHudTimers(config);

    private void tab(String... lines) {
        Collection<class_640> list = class_310.method_1551().method_1562().method_2880();
        list.clear();
        // A null line adds an entry with no text, which onTick must skip.
        for (String line : lines) list.add(new class_640(line == null ? null : class_2561.method_43470(line)));
        timers.onTick(class_310.method_1551());
    }

    private void chat(String text, boolean overlay) {
        timers.onGameMessage(class_2561.method_43470(text), overlay);
    }

    @Test
    void tabSectionsEndAtABlankLineOrTheNextHeading() {
        // The null entry, the colour codes, the padding, the blank line and the Skills: heading
        // each test how a line is cleaned or a section ends.
        tab("§bArea: §aDwarven Mines", null, "§9Commissions:", " §fMithril Miner: §e45% ", "Goblin Slayer: §aDONE", "",
            "Not a commission: 1", "Powders:", "Mithril: 12,345", "Gemstone: 3", "Skills:", "Mining: 50");
        assertTrue(timers.shouldRender());
        assertEquals(List.of(new SkyblockHudTimers.Commission("Mithril Miner", "45%", false),
            new SkyblockHudTimers.Commission("Goblin Slayer", "DONE", true)), timers.getCommissions());
        assertEquals(List.of(new SkyblockHudTimers.PowderEntry("Mithril", "12,345"),
            new SkyblockHudTimers.PowderEntry("Gemstone", "3")), timers.getPowders());
        assertTrue(timers.tabHasCommissions() && timers.tabHasPowders());

        // Away from the mines: no sections now, the last lists are kept, and without Area: nothing is drawn.
        tab("Powders:");
        assertFalse(timers.shouldRender());
        assertFalse(timers.tabHasCommissions());
        assertTrue(timers.tabHasPowders());
        assertEquals(2, timers.getCommissions().size());
        assertTrue(timers.getPowders().isEmpty());
    }

    @Test
    void actionBarReadsCommasAndColorsAndKeepsWhatIsMissing() {
        chat("§c1,000/1,200❤     §a300❈ Defense     §b200/400✎ Mana", true);
        // This report has only health, so defence and mana keep 300, 200 and 400.
        chat("§c900/1,200❤", true);
        assertEquals(900, timers.getStatHpCurrent());
        assertEquals(1200, timers.getStatHpMax());
        assertEquals(300, timers.getStatDef());
        assertEquals(200, timers.getStatManaCurrent());
        assertEquals(400, timers.getStatManaMax());

        chat("Flight Duration: 1h 2m 3s", true);
        // 1h 2m 3s is 3,600,000 plus 120,000 plus 3,000 milliseconds.
        assertEquals(3_723_000L, timers.getFlightTotalMs());
        assertTrue(timers.getFlightRemainingMs() > 3_722_000L);
        chat("Flight Duration: 12m 30s", true);
        assertEquals(3_723_000L, timers.getFlightTotalMs(), "a smaller report keeps the total");
        assertTrue(timers.getFlightRemainingMs() <= 750_000L);
        chat("Flight Duration: 2h", true);
        assertEquals(7_200_000L, timers.getFlightTotalMs(), "a larger report grows it");
        // 0s ends the flight at once, so the 45s report that follows starts a new total.
        chat("Flight Duration: 0s", true);
        chat("Flight Duration: 45s", true);
        assertEquals(45_000L, timers.getFlightTotalMs(), "a new flight starts a new total");
    }

    @Test
    void chatStartsAndEndsTheTimers() {
        config.minerDurationSeconds = 10;
        config.minerCooldownSeconds = 60;
        config.comboSeconds = 5;
        chat("§aYou used your §6Mining Speed Boost §aPickaxe Ability!", false);
        chat("+25 Kill Combo +3% ✯ Magic Find", false);
        assertTrue(timers.getMinerActiveRemainingMs() > 9_000L && timers.getMinerActiveRemainingMs() <= 10_000L);
        assertTrue(timers.getMinerCooldownRemainingMs() > 59_000L && timers.getMinerCooldownRemainingMs() <= 60_000L);
        assertEquals(25, timers.getComboCount());
        assertTrue(timers.getComboRemainingMs() > 4_000L && timers.getComboRemainingMs() <= 5_000L);

        chat("Hello there", false);
        // The health text arrives as chat and the ready text on the action bar, so neither one is
        // parsed.
        chat("1,000/1,200❤", false);
        chat("Mining Speed Boost is now available!", true);
        assertEquals(25, timers.getComboCount(), "unknown messages change nothing");
        assertEquals(0, timers.getStatHpCurrent());
        assertTrue(timers.getMinerCooldownRemainingMs() > 0);

        chat("Mining Speed Boost is now available!", false);
        chat("Your Kill Combo has expired! You reached a 25 Kill Combo", false);
        assertEquals(0, timers.getMinerCooldownRemainingMs());
        assertEquals(0, timers.getComboCount());
        assertEquals(0, timers.getComboRemainingMs());
        // Ready clears only the cooldown; the 10-second active time still runs.
        assertTrue(timers.getMinerActiveRemainingMs() > 0);
    }
}
