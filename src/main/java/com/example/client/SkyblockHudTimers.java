/*
 * Keeps the HUD's live values from three inputs. onGameMessage parses chat into ability and combo
 * deadlines and sends action bar text to onActionBar for health, defence, mana and flight. onTick
 * rescans the tab list for the Area: line and the commission and powder sections. Deadlines are
 * stored as absolute epoch milliseconds, and the getters work out the remaining time from the
 * clock on each call, so no per-tick countdown is needed.
 */
package com.example.client;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_640;

/**
 * The live values behind every HUD panel, read from chat, the action bar and the tab list.
 * Remaining times count down on the wall clock and never go below 0.
 */
@Environment(EnvType.CLIENT)
public class SkyblockHudTimers {
    public record Commission(String name, String progress, boolean done) {}
    public record PowderEntry(String name, String amount) {}

    /**
     * The ability patterns go through matches(), so the whole stripped message must fit; COMBO is
     * anchored and used with find(), so trailing text is allowed.
     */
    private static final Pattern ABILITY_USED = Pattern.compile("You used your .+ Pickaxe Ability!");
    private static final Pattern ABILITY_READY = Pattern.compile(".+ is now available!");
    private static final Pattern COMBO = Pattern.compile("^\\+(\\d+) Kill Combo");
    /**
     * The stat patterns use find(), so each stat is read wherever it sits, and a missing one keeps
     * its old value.
     */
    private static final Pattern HEALTH = Pattern.compile("([\\d,]+)/([\\d,]+)❤");
    private static final Pattern DEFENSE = Pattern.compile("([\\d,]+)❈ Defense");
    private static final Pattern MANA = Pattern.compile("([\\d,]+)/([\\d,]+)✎");
    private static final Pattern FLIGHT = Pattern.compile("Flight Duration: ((?:\\d+[hms]\\s*)+)");
    private static final Pattern TIME_PART = Pattern.compile("(\\d+)([hms])");

    private final SkyblockHudConfig config;

    /**
     * 0 means no deadline, which remaining() turns into 0.
     */
    private long comboEndMs;
    private int comboCount;
    private long minerActiveEndMs;
    private long minerCooldownEndMs;
    private long flightEndMs;
    private long flightTotalMs;

    private boolean onSkyblock;
    private boolean tabHasCommissions;
    private boolean tabHasPowders;
    /**
     * The lists are replaced only when their tab section is present, so the last lists outlive
     * leaving it.
     */
    private List<Commission> commissions = List.of();
    private List<PowderEntry> powders = List.of();

    private int hpCurrent, hpMax, def, manaCurrent, manaMax;

    public SkyblockHudTimers(SkyblockHudConfig config) {
        this.config = config;
    }

    /** A chat message ({@code overlay} false) or an action bar text ({@code overlay} true). */
    public void onGameMessage(class_2561 message, boolean overlay) {
        String text = stripColors(message.getString()).trim();
        long now = System.currentTimeMillis();
        if (overlay) {
            onActionBar(text, now);
            return;
        }
        // At most one branch applies, in order; a message matching none changes nothing.
        Matcher combo = COMBO.matcher(text);
        if (ABILITY_USED.matcher(text).matches()) {
            // With the defaults, the active time ends 15 s and the cooldown 120 s after the
            // message; 1000L keeps the product a long.
            minerActiveEndMs = now + config.minerDurationSeconds * 1000L;
            minerCooldownEndMs = now + config.minerCooldownSeconds * 1000L;
        } else if (ABILITY_READY.matcher(text).matches()) {
            // This clears only the cooldown; an active period keeps running.
            minerCooldownEndMs = 0;
        } else if (combo.find()) {
            comboCount = Integer.parseInt(combo.group(1));
            comboEndMs = now + config.comboSeconds * 1000L;
        } else if (text.startsWith("Your Kill Combo has expired!")) {
            comboCount = 0;
            comboEndMs = 0;
        }
    }

    private void onActionBar(String text, long now) {
        Matcher m = HEALTH.matcher(text);
        if (m.find()) {
            hpCurrent = number(m.group(1));
            hpMax = number(m.group(2));
        }
        m = DEFENSE.matcher(text);
        if (m.find()) def = number(m.group(1));
        m = MANA.matcher(text);
        if (m.find()) {
            manaCurrent = number(m.group(1));
            manaMax = number(m.group(2));
        }
        m = FLIGHT.matcher(text);
        if (m.find()) {
            long flightMs = 0;
            Matcher part = TIME_PART.matcher(m.group(1));
            while (part.find()) {
                // Any other unit is seconds, since TIME_PART allows only h, m and s.
                long unit = switch (part.group(2)) {
                    case "h" -> 3_600_000L;
                    case "m" -> 60_000L;
                    default -> 1000L;
                };
                flightMs += Long.parseLong(part.group(1)) * unit;
            }
            // The remaining time is read before flightEndMs changes: while a flight runs, the
            // total only grows, so 3,723,000 then 750,000 keeps 3,723,000, and after a 0s report a
            // 45,000 report starts a new total.
            flightTotalMs = getFlightRemainingMs() > 0 ? Math.max(flightTotalMs, flightMs) : flightMs;
            flightEndMs = now + flightMs;
        }
    }

    /** Reads the tab list: the {@code Area:} line and the commissions and powders sections. */
    public void onTick(class_310 client) {
        class_634 handler = client.method_1562();
        boolean area = false;
        List<Commission> comms = null;
        List<PowderEntry> pows = null;
        // An empty section means lines are not collected.
        String section = "";
        if (handler != null) {
            for (class_640 entry : handler.method_2880()) {
                if (entry.method_2971() == null) continue;
                String line = stripColors(entry.method_2971().getString()).trim();
                // The Area: line sets onSkyblock for this tick only, wherever it sits in the list.
                if (line.startsWith("Area:")) area = true;
                if (line.equals("Commissions:")) {
                    section = line;
                    comms = new ArrayList<>();
                } else if (line.equals("Powders:")) {
                    section = line;
                    pows = new ArrayList<>();
                } else if (line.isEmpty() || line.endsWith(":")) {
                    section = "";
                } else if (!section.isEmpty() && line.contains(": ")) {
                    int colon = line.indexOf(": ");
                    String name = line.substring(0, colon).trim();
                    String value = line.substring(colon + 2).trim();
                    if (section.equals("Commissions:")) comms.add(new Commission(name, value, value.equals("DONE")));
                    else pows.add(new PowderEntry(name, value));
                }
            }
        }
        // The flags are rewritten every tick, even with a null handler; List.copyOf stores
        // immutable lists.
        onSkyblock = area;
        tabHasCommissions = comms != null;
        tabHasPowders = pows != null;
        if (comms != null) commissions = List.copyOf(comms);
        if (pows != null) powders = List.copyOf(pows);
    }

    private static String stripColors(String text) {
        return text.replaceAll("§.", "");
    }

    private static int number(String digits) {
        // Commas are thousand separators, so 1,200 becomes 1200; a value beyond the int range
        // throws NumberFormatException.
        return Integer.parseInt(digits.replace(",", ""));
    }

    private static long remaining(long endMs) {
        // The clamp makes an expired or unset deadline read as 0.
        return Math.max(0L, endMs - System.currentTimeMillis());
    }

    public boolean shouldRender() { return onSkyblock; }
    public boolean tabHasCommissions() { return tabHasCommissions; }
    public boolean tabHasPowders() { return tabHasPowders; }

    public long getComboRemainingMs() { return remaining(comboEndMs); }
    public int getComboCount() { return comboCount; }
    public long getMinerActiveRemainingMs() { return remaining(minerActiveEndMs); }
    public long getMinerCooldownRemainingMs() { return remaining(minerCooldownEndMs); }
    public long getFlightRemainingMs() { return remaining(flightEndMs); }
    public long getFlightTotalMs() { return flightTotalMs; }

    public List<Commission> getCommissions() { return commissions; }
    public List<PowderEntry> getPowders() { return powders; }

    public int getStatHpCurrent() { return hpCurrent; }
    public int getStatHpMax() { return hpMax; }
    public int getStatDef() { return def; }
    public int getStatManaCurrent() { return manaCurrent; }
    public int getStatManaMax() { return manaMax; }
}
