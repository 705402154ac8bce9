/*
 * Draws up to four HUD panels from state held in SkyblockHudTimers, with layout and visibility
 * read from SkyblockHudConfig. render is the single entry point: it draws the stats bar first,
 * then, only when timers.shouldRender() is true, the timer box and, if enabled, the commissions
 * and powder panels. Each panel is wrapped by renderScaled, so config.hudScale scales it about its
 * own top-left corner. Every panel keeps its own animation fields (height, alpha, slide offset,
 * previous row count and target height), which persist between calls and are eased by the frame
 * delta, so what is drawn depends on the sequence of frames. The public size getters report those
 * same fixed or animated sizes.
 */
package com.example.client;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/**
 * Renders the SkyBlock HUD overlays:
 * <ul>
 *   <li>Active timers box (combo extend, miner ability, miner active, flight)</li>
 *   <li>Commissions list</li>
 *   <li>Powder tracker</li>
 *   <li>Stats bar (health, defense, mana)</li>
 * </ul>
 *
 * All positions, dimensions, and visibility flags are read from
 * {@link SkyblockHudConfig} on every frame, so changes made in the
 * {@link SkyblockHudDragController} edit mode take effect immediately.
 */
@Environment(EnvType.CLIENT)
public class SkyblockHudRenderer {
    // --- Layout constants (defaults; widths can be overridden via config) ---
    public static final int WIDTH = 165;
    /**
     * Inner spacing above the title and below the last row of the timer, commission and stats
     * panels; every height formula counts it twice.
     */
    private static final int PADDING = 8;
    /**
     * Vertical space reserved for a panel title; the timer box drops it when config.showTitle is
     * false.
     */
    private static final int TITLE_H = 20;
    /**
     * Default row pitch; the timer and commission loops always step by this value, and their bars
     * sit 2 px above the next row's top.
     */
    private static final int ROW_HEIGHT = 18;

    // Visual style. Panels are drawn as axis-aligned rectangles.
    private static final int RADIUS         = 0;
    private static final int BORDER_W       = 1;
    /**
     * The alpha byte of this colour is replaced in withAlpha, so the visible background opacity
     * comes from the panel alpha times config.backgroundAlpha/255, not from 0x88.
     */
    private static final int FILL           = 0x88000000;
    private static final int BORDER         = 0xFF67B8FF;
    /**
     * Chosen over BORDER whenever render detects edit mode.
     */
    private static final int BORDER_EDIT    = 0xFFFFC107;

    // Text colours
    private static final int TITLE_COLOR    = 0xFFFFFFFF;
    private static final int LABEL          = 0xFFFFFFFF;
    private static final int GOOD           = 0xFF55FF55;  // green: active / done
    private static final int WARN           = 0xFFFFAA00; // orange: cooling down
    private static final int ALMOST_READY   = 0xFF55FFFF; // cyan: about to be ready
    private static final int DIM            = 0xFFAAAAAA; // inactive rows
    private static final int HINT_COLOR     = 0xFFFFC107;

    // Edit-mode resize handle
    private static final int HANDLE_SIZE    = 8;
    /**
     * Translucent white that is also used for the separator line under every panel title.
     */
    private static final int HANDLE_FILL    = 0x55FFFFFF;
    private static final int HANDLE_BORDER  = 0xFFFFFFFF;

    // Urgency cutoffs for row colouring
    private static final float COMBO_URGENT_FRACTION = 0.30f;   // <30% remaining → orange
    /**
     * Both fractions compare remaining time with the full configured duration: 0.30 of an 8 s
     * combo means less than 2400 ms left.
     */
    private static final float MINER_ALMOST_FRACTION = 0.15f;   // <15% remaining → cyan

    // The miner active row blinks during its last 3 s.
    private static final long MINER_ACTIVE_URGENT_MS = 3000L;

    // Urgent rows toggle visibility every BLINK_PERIOD_MS
    private static final long BLINK_PERIOD_MS = 300L;

    /**
     * Read afresh on every frame for positions, sizes and flags; nothing from it is cached here.
     */
    private final SkyblockHudConfig config;
    /**
     * Source of every value drawn: remaining times, combo count, commissions, powders and stats,
     * plus the shouldRender and tab checks that gate the panels.
     */
    private final SkyblockHudTimers timers;

    // --- Smooth-animation state (interpolated from raw height toward target height) ---
    private float animatedHeight     = 0f;
    /**
     * Eased toward each panel's computed target height; render zeroes them when a panel is hidden,
     * so the next appearance grows from zero.
     */
    private float animatedCommHeight = 0f;
    private float animatedPowderHeight = 0f;

    // --- Content transition state (alpha 0→1, offset 20px→0) ---
    // Kept per section, since the panels appear/disappear independently.
    private float timerAlpha         = 0f;
    /**
     * Alpha climbs from 0.05 and offset decays from 20 each time a panel's row count or target
     * height changes.
     */
    private float commAlpha          = 0f;
    private float powderAlpha        = 0f;
    private float timerOffset        = 0f;
    private float commOffset         = 0f;
    private float powderOffset       = 0f;
    /**
     * Previous frame's target height and row count per panel; any mismatch with the current frame
     * restarts that panel's fade-and-slide.
     */
    private int lastTimerTargetHeight  = -1;
    private int lastCommTargetHeight   = -1;
    private int lastPowderTargetHeight = -1;
    private int lastTimerRowsCount     = 0;
    private int lastCommRowsCount      = 0;
    private int lastPowderRowsCount    = 0;

    // --- Stats bar state ---
    private float   statsAlpha    = 0f;
    /**
     * -1 means no smoothed value yet; renderStatsBar then seeds it from the current stat instead
     * of easing up from zero.
     */
    private float   smoothHp      = -1f;
    private float   smoothDef     = -1f;
    private float   smoothMana    = -1f;

    /**
     * Widths are clamped to at least 1, so a zero or negative config value still gives a positive
     * width.
     */
    public int getTimersWidth() { return Math.max(1, config.timersWidth); }
    public int getCommissionsWidth() { return Math.max(1, config.commissionsWidth); }
    public int getPowdersWidth() { return Math.max(1, config.powdersWidth); }
    public int getStatsBarWidth() { return Math.max(1, config.statsBarWidth); }

    /**
     * The timer box has no fixed-height option, so its height is always the animated height
     * rounded up, which is 0 while hidden.
     */
    public int getTimersHeight() { return Math.max(0, (int) Math.ceil(animatedHeight)); }
    /**
     * A positive fixed height in config wins; otherwise the animated height is rounded up, e.g.
     * 53.2 becomes 54.
     */
    public int getCommissionsHeight() { return config.commissionsHeight > 0 ? Math.max(1, config.commissionsHeight) : Math.max(0, (int) Math.ceil(animatedCommHeight)); }
    public int getPowdersHeight() { return config.powdersHeight > 0 ? Math.max(1, config.powdersHeight) : Math.max(0, (int) Math.ceil(animatedPowderHeight)); }
    /**
     * Without a fixed height this is STATS_H = 18*3 + 20 + 8*2 = 90.
     */
    public int getStatsBarHeight() { return config.statsBarHeight > 0 ? Math.max(1, config.statsBarHeight) : STATS_H; }

    /**
     * Both collaborators are kept by reference, so later edits to config show on the next frame.
     */
    public SkyblockHudRenderer(SkyblockHudConfig config, SkyblockHudTimers timers) {
        this.config = config;
        this.timers = timers;
    }

    // ---------------------------------------------------------------- Public entry

    public void render(class_332 ctx, class_9779 deltaTracker) {
        class_310 client = class_310.method_1551();
        // Edit mode is active while a screen that supports HUD dragging is open.
        boolean editing = client.field_1755 != null && SkyblockHudDragController.canDragOn(client.field_1755);

        // Stats bar — rendered independently of SkyBlock gate
        float statsDelta = deltaTracker.method_60637(true);
        // The stats bar does not depend on timers.shouldRender(); switching it off drops
        // statsAlpha to 0, so turning it back on fades in from nothing.
        if (config.showStatsBar) {
            renderScaled(ctx, config.statsBarX, config.statsBarY,
                () -> renderStatsBar(ctx, client, editing, statsDelta));
        } else {
            statsAlpha = 0f;
        }

        // When rendering is gated off, each panel's animated height, alpha and remembered row
        // count are cleared so it replays its appear animation later; slide offsets and stored
        // target heights keep their values.
        if (!timers.shouldRender()) {
            animatedHeight        = 0f;
            animatedCommHeight    = 0f;
            animatedPowderHeight  = 0f;
            timerAlpha            = 0f;
            commAlpha             = 0f;
            powderAlpha           = 0f;
            lastTimerRowsCount    = 0;
            lastCommRowsCount     = 0;
            lastPowderRowsCount   = 0;
            return;
        }

        // The timer box is drawn whenever the gate passes; renderBox itself draws nothing when it
        // has no rows.
        renderScaled(ctx, config.x, config.y,
            () -> renderBox(ctx, config.x, config.y, getTimersWidth(), editing, deltaTracker.method_60637(true)));
        if (config.showCommissions) {
            // With miningZoneOnly set, the panel also needs timers.tabHasCommissions(); whenever
            // it is skipped its height is zeroed so getCommissionsHeight reports 0.
            boolean showComm = !config.miningZoneOnly || timers.tabHasCommissions();
            if (showComm) {
                renderScaled(ctx, config.commX, config.commY,
                    () -> renderCommissions(ctx, client, editing, deltaTracker.method_60637(true)));
            } else {
                animatedCommHeight = 0f;
            }
        } else {
            animatedCommHeight = 0f;
        }
        if (config.showPowders) {
            // Same gating as commissions, using timers.tabHasPowders().
            boolean showPow = !config.miningZoneOnly || timers.tabHasPowders();
            if (showPow) {
                renderScaled(ctx, config.powderX, config.powderY,
                    () -> renderPowders(ctx, client, editing, deltaTracker.method_60637(true)));
            } else {
                animatedPowderHeight = 0f;
            }
        } else {
            animatedPowderHeight = 0f;
        }
    }

    /**
     * Renders {@code drawCall} at the given scaled position using a matrix push/scale/pop pair.
     * If scale ≈ 1.0, renders directly with no overhead.
     * {@code anchorX/Y} is the top-left origin of the panel in screen space.
     */
    private void renderScaled(class_332 ctx, int anchorX, int anchorY, Runnable drawCall) {
        float s = config.hudScale;
        // Values within 0.001 of 1 skip the matrix work entirely.
        if (Math.abs(s - 1.0f) < 0.001f) {
            drawCall.run();
            return;
        }
        // Translate to the anchor, scale, then translate back, which scales about the anchor: with
        // anchor x 10 and scale 2, a point at x 20 lands at 10 + 2*10 = 30, so the panel's
        // top-left stays where config puts it.
        ctx.method_51448().pushMatrix();
        ctx.method_51448().translate(anchorX, anchorY);
        ctx.method_51448().scale(s, s);
        ctx.method_51448().translate(-anchorX, -anchorY);
        drawCall.run();
        ctx.method_51448().popMatrix();
    }

    // ========================== drawing helpers with opacity ==========================

    /** Applies alpha [0, 1] to a panel colour while preserving hue. */
    private int withAlpha(int argb, float alpha) {
        // Clamping keeps the byte in 0..255, and the input colour's own alpha is discarded:
        // 0xFF55FF55 at 0.5 becomes 0x7F55FF55.
        alpha = Math.max(0f, Math.min(1f, alpha));
        int a = (int) (alpha * 255);
        return (argb & 0x00FFFFFF) | (a << 24);
    }

    /** Returns the background alpha factor (0–1) from config. */
    private float bgAlphaFactor() {
        // A backgroundAlpha of 136 gives about 0.533, which only multiplies the background fill;
        // borders and text use the panel alpha alone.
        return Math.max(0f, Math.min(1f, config.backgroundAlpha / 255f));
    }

    /** Solid rect respecting the global content alpha. */
    private void fillAlpha(class_332 ctx, int x1, int y1, int x2, int y2, int argb, float alpha) {
        ctx.method_25294(x1, y1, x2, y2, withAlpha(argb, alpha));
    }

    /** Text draw that fades with content alpha. */
    private void drawTextAlpha(class_332 ctx, class_327 font, class_2561 text, int x, int y, int color, boolean shadow, float alpha) {
        ctx.method_51439(font, text, x, y, withAlpha(color, alpha), shadow);
    }

    // --------------------------------------------------------------- Timer Box

    private void renderBox(class_332 ctx, int x, int y, int width, boolean editing, float delta) {
        class_310 client = class_310.method_1551();
        class_327 font = client.field_1772;

        // Rows are rebuilt each frame from live timer values, so their count can change between
        // frames and restart the appear animation below.
        List<Row> rows = buildRows(font);
        // The millisecond clock divided by 300 increments every 300 ms; even values are the on
        // phase, so urgent rows show for 300 ms and hide for 300 ms.
        boolean blinkOn = (System.currentTimeMillis() / BLINK_PERIOD_MS) % 2 == 0;

        int titleHeight = config.showTitle ? TITLE_H : 0;
        // With the title on and four rows: 8 + 20 + 4*18 + 8 = 108. An empty list with the title
        // off gives 0.
        int targetHeight = rows.isEmpty() && !config.showTitle ? 0
            : PADDING + titleHeight + rows.size() * ROW_HEIGHT + PADDING;

        // --- Lifecycle: appear/disappear animation ---
        boolean rowsChanged = lastTimerRowsCount != rows.size();
        // An empty list snaps everything to zero with no fade-out, and because timerAlpha is then
        // 0 the early return below draws nothing, title included.
        if (rows.isEmpty()) {
            animatedHeight = 0f;
            timerAlpha = 0f;
            timerOffset = 0f;
        } else {
            // Content drops back to nearly transparent and 20 px lower, then eases back in over
            // the following frames.
            if (rowsChanged || lastTimerTargetHeight != targetHeight) {
                lastTimerTargetHeight = targetHeight;
                timerAlpha = 0.05f;
                timerOffset = 20f;
            }
            // Exponential easing: from 0 toward 108 with a delta of 0.1 the factor is 0.3, giving
            // 32.4 this frame; any delta of 1/3 or more snaps straight to the target.
            animatedHeight += (targetHeight - animatedHeight) * Math.min(1f, delta * 3f);
            // Alpha rises linearly, reaching 1 from 0.05 once the deltas add up to about 0.32.
            timerAlpha = Math.min(1f, timerAlpha + delta * 3f);
            // The offset shrinks by the same share each frame: with a delta of 0.125 the factor is
            // 0.5, so 20 becomes 10, then 5.
            timerOffset += (0f - timerOffset) * Math.min(1f, delta * 4f);
        }
        int height = Math.max(0, (int) Math.ceil(animatedHeight));
        // Space left for rows after padding and title; while the box is still growing it is
        // smaller than the rows need.
        int contentHeight = Math.max(0, height - PADDING - titleHeight - PADDING);
        // Used only for the fit test in the loop: three rows in 30 px of content give max(12, 10)
        // = 12.
        int rowHeight = rows.isEmpty() ? ROW_HEIGHT : Math.max(12, contentHeight / rows.size());
        lastTimerRowsCount = rows.size();

        int borderColor = editing ? BORDER_EDIT : BORDER;

        // Skip rendering when fully faded out (after disappear animation ends).
        if (timerAlpha <= 0.001f) return;

        // Panel fade alpha — keep it visible while there is something to show.
        float panelAlpha = Math.max(0.15f, timerAlpha);
        // The slide offset moves the whole panel, background and border included, truncated to
        // whole pixels.
        int ty = y + (int) timerOffset;
        // Background first, then four 1 px border strips just inside the top, bottom, left and
        // right edges.
        fillAlpha(ctx, x, ty, x + width, ty + height, FILL, panelAlpha * bgAlphaFactor());
        fillAlpha(ctx, x, ty, x + width, ty + 1, borderColor, panelAlpha);
        fillAlpha(ctx, x, ty + height - 1, x + width, ty + height, borderColor, panelAlpha);
        fillAlpha(ctx, x, ty, x + 1, ty + height, borderColor, panelAlpha);
        fillAlpha(ctx, x + width - 1, ty, x + width, ty + height, borderColor, panelAlpha);

        // Rows
        int curY = ty + PADDING;
        if (config.showTitle) {
            drawTextAlpha(ctx, font, class_2561.method_43470("SkyBlock Timers"), x + 10, curY, TITLE_COLOR, true, panelAlpha);
            curY += TITLE_H;
            // The separator sits at a fixed TITLE_H + 4 below the panel top.
            fillAlpha(ctx, x + PADDING, ty + TITLE_H + 4, x + width - PADDING, ty + TITLE_H + 5, HANDLE_FILL, panelAlpha);
        }

        for (Row row : rows) {
            // A row that would cross the current animated bottom stops the loop, so rows appear
            // one by one as the box grows.
            if (curY + rowHeight > ty + height) break;

            // Non-urgent rows are always visible; urgent ones hide their value and bar during the
            // off phase while the label stays.
            boolean visible = !row.urgent || blinkOn;

            // Label + value share the row
            drawTextAlpha(ctx, font, class_2561.method_43470(row.label),  x + 10, curY + 4, LABEL, false, panelAlpha);
            if (visible) {
                drawTextAlpha(ctx, font, class_2561.method_43470(row.value),  x + row.valueX, curY + 4, row.color, true, panelAlpha);
            }

            // Fill bar
            if (row.fraction > 0f && visible) {
                // The bar spans the panel minus 10 px on each side: a fraction of 0.4 on a 165 px
                // panel fills 145 * 0.4 = 58 px.
                int x0 = x + 10;
                int x1 = x + width - 10;
                int y0 = curY + ROW_HEIGHT - 2;
                int filled = (int) ((x1 - x0) * row.fraction);
                fillAlpha(ctx, x0, y0, x0 + filled, y0 + 1, row.color, panelAlpha);
            }

            curY += ROW_HEIGHT;
        }

        if (editing) {
            // Drawn 4 px below the panel's current bottom, so it follows both the animated height
            // and the slide offset.
            drawTextAlpha(ctx, font, class_2561.method_43470("Hold LMB to move or resize"), x, ty + height + 4, HINT_COLOR, false, panelAlpha);
        }
    }

    // Row snapshot
    @Environment(EnvType.CLIENT)
    private static class Row {
        /**
         * Per-frame snapshot of one timer row, built in buildRows and discarded after drawing.
         */
        final String label, value;
        final int color, valueX;
        final float fraction;
        final boolean urgent;
        Row(String label, String value, int color, float fraction, boolean urgent, int width, class_327 font) {
            this.label = label;
            this.value = value;
            this.color = color;
            this.fraction = fraction;
            this.urgent = urgent;
            // Right-aligns the value with a 12 px margin: on a 165 px panel a 30 px value starts
            // at 123.
            this.valueX = width - 12 - font.method_1727(value);
        }
    }

    /**
     * Builds rows in a fixed order: combo, miner ability, miner active, flight. With
     * hideInactiveTimers off all four are present; with it on, a row appears only while its combo
     * count or remaining time is positive.
     */
    private List<Row> buildRows(class_327 font) {
        List<Row> rows = new ArrayList<>();
        boolean hide = config.hideInactiveTimers;

        // Timer data
        long comboMs    = timers.getComboRemainingMs();
        int  comboCount = timers.getComboCount();
        long activeMs   = timers.getMinerActiveRemainingMs();
        long cdMs       = timers.getMinerCooldownRemainingMs();
        long flightMs   = timers.getFlightRemainingMs();
        long flightTotal = timers.getFlightTotalMs();

        // --- Combo extend row ---
        if (!hide || comboCount > 0) {
            // Remaining time over the configured combo length; a zero or negative comboSeconds
            // gives 0 and so no bar. 2400 ms of an 8 s combo gives 0.3, just outside the urgent
            // range.
            float frac = config.comboSeconds > 0 ? comboMs / (config.comboSeconds * 1000f) : 0f;
            boolean urgent = comboMs > 0 && frac < COMBO_URGENT_FRACTION;
            // The value reads like "3x 2.4s"; with a count of 0 it shows "none", while the dim
            // colour depends only on whether time remains.
            rows.add(new Row(
                "Combo extend",
                comboCount > 0 ? comboCount + "x " + formatTime(comboMs) : "none",
                comboMs > 0 ? urgencyColor(frac, COMBO_URGENT_FRACTION) : DIM,
                frac,
                urgent,
                getTimersWidth(), font));
        }

        // --- Miner ability row (cooldown after active) ---
        if (!hide || cdMs > 0) {
            // Bar fraction is measured against the configured cooldown duration
            float frac = config.minerCooldownSeconds > 0 ? cdMs / (config.minerCooldownSeconds * 1000f) : 0f;
            // Inverted: bar empties as cooldown completes
            boolean urgent = cdMs > 0 && frac < MINER_ALMOST_FRACTION;
            // Green once the cooldown reaches zero, cyan in the last 15% of the configured
            // cooldown, orange before that; a 60 s cooldown turns cyan below 9000 ms.
            int color = cdMs <= 0 ? GOOD : (urgent ? ALMOST_READY : WARN);
            rows.add(new Row(
                "Miner ability",
                cdMs > 0 ? formatTime(cdMs) : "ready",
                color,
                frac,
                urgent,
                getTimersWidth(), font));
        }

        // --- Miner active row ---
        if (!hide || activeMs > 0) {
            // The bar shrinks with remaining active time; this row never uses urgencyColor,
            // staying green while active and blinking below 3000 ms.
            float frac = config.minerDurationSeconds > 0 ? activeMs / (config.minerDurationSeconds * 1000f) : 0f;
            rows.add(new Row(
                "Miner active",
                activeMs > 0 ? formatTime(activeMs) : "none",
                activeMs > 0 ? GOOD : DIM,
                frac,
                activeMs > 0 && activeMs < MINER_ACTIVE_URGENT_MS,  // blink during last 3 s
                getTimersWidth(), font));
        }

        // --- Flight row ---
        if (!hide || flightMs > 0) {
            // Flight measures against the total supplied by timers rather than a config value; a
            // total of 0 means no bar.
            float frac = flightTotal > 0 ? (float) flightMs / flightTotal : 0f;
            rows.add(new Row(
                "Flight",
                flightMs > 0 ? formatTime(flightMs) : "none",
                flightMs > 0 ? GOOD : DIM,
                frac,
                false,
                getTimersWidth(), font));
        }

        return rows;
    }

    // --------------------------------------------------------------- Rounded primitives

    /** Fills an axis-aligned rectangle with rounded corners (radius capped to half the smaller dim). */
    private static void fillRounded(class_332 ctx, int x, int y, int w, int h, int radius, int color) {
        // Empty or negative sizes draw nothing, and the radius is capped at half the smaller side,
        // so a 10x6 rect uses at most radius 3.
        if (w <= 0 || h <= 0) return;
        radius = Math.max(0, Math.min(radius, Math.min(w, h) / 2));
        // Draws one 1 px strip per row, narrowed at both ends by that row's corner inset.
        for (int row = 0; row < h; row++) {
            int inset = cornerInset(row, h, radius);
            int x0 = x + inset;
            int x1 = x + w - inset;
            if (x1 <= x0) continue;
            ctx.method_25294(x0, y + row, x1, y + row + 1, color);
        }
    }

    /** Inset (from left/right edges) for the row at vertical offset {@code row} within a rounded rect. */
    private static int cornerInset(int row, int h, int radius) {
        if (radius <= 0) return 0;
        int distFromTop    = row;
        int distFromBottom = h - 1 - row;
        int distFromEdge   = Math.min(distFromTop, distFromBottom);
        // Rows at least radius away from both top and bottom are full width.
        if (distFromEdge >= radius) return 0;
        // For radius 4: row 0 has dy 4, chord 0, inset 4; row 1 has dy 3, chord √7 ≈ 2.65, inset
        // 1; row 3 has chord √15 ≈ 3.87, inset 0.
        double dy    = radius - distFromEdge;
        double chord = Math.sqrt(Math.max(0.0, radius * radius - dy * dy));
        return (int) Math.round(radius - chord);
    }

    // --------------------------------------------------------------- Color helpers

    private static int lerpColor(int c1, int c2, float t) {
        // Interpolates each 8-bit channel separately, truncating: halfway from 0xFFFFAA00 to
        // 0xFF55FF55 gives red 0xAA, green 0xD4, blue 0x2A, alpha 0xFF.
        t = Math.max(0f, Math.min(1f, t));
        int a1 = (c1 >> 24) & 0xff, r1 = (c1 >> 16) & 0xff, g1 = (c1 >> 8) & 0xff, b1 = c1 & 0xff;
        int a2 = (c2 >> 24) & 0xff, r2 = (c2 >> 16) & 0xff, g2 = (c2 >> 8) & 0xff, b2 = c2 & 0xff;
        int a  = (int) (a1 + (a2 - a1) * t);
        int r  = (int) (r1 + (r2 - r1) * t);
        int g  = (int) (g1 + (g2 - g1) * t);
        int b  = (int) (b1 + (b2 - b1) * t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int urgencyColor(float fraction, float urgentThreshold) {
        if (fraction >= urgentThreshold) return GOOD;  // full green outside urgent zone
        // Ramp green → orange as fraction drops below the urgent threshold
        float t = fraction / urgentThreshold;          // 1 at threshold, 0 at empty
        return lerpColor(WARN, GOOD, t);
    }

    // --------------------------------------------------------------- Formatting

    private static String formatTime(long ms) {
        // Zero or negative shows "0s". From 60 s up the format is minutes plus two-digit seconds
        // (75000 ms gives "1m15s"); below that, seconds and one truncated tenth (4560 ms gives
        // "4.5s").
        if (ms <= 0) return "0s";
        long s = ms / 1000L;
        if (s >= 60) {
            long m = s / 60L;
            s = s % 60L;
            return m + "m" + String.format("%02d", s) + "s";
        }
        return s + "." + (ms % 1000 / 100) + "s";
    }

    // --------------------------------------------------------------- Commissions

    private static final int COMM_TITLE_COLOR = 0xFFFFAA00;
    private static final int COMM_DONE_COLOR  = 0xFF55FF55;
    private static final int COMM_PROG_COLOR  = 0xFFFFFFFF;
    private static final int COMM_GAP         = 6;

    private void renderCommissions(class_332 ctx, class_310 client, boolean editing, float delta) {
        // An empty list zeroes height and alpha and returns before anything is drawn, edit handle
        // and hint included.
        List<SkyblockHudTimers.Commission> comms = timers.getCommissions();
        if (comms.isEmpty()) {
            animatedCommHeight = 0f;
            commAlpha = 0f;
            return;
        }

        class_327 font = client.field_1772;
        int x = config.commX;
        int y = config.commY;
        int w = getCommissionsWidth();

        // Natural height, e.g. three commissions: 8 + 20 + 54 + 8 = 90.
        int targetH = PADDING + TITLE_H + comms.size() * ROW_HEIGHT + PADDING;
        int rowHeight = ROW_HEIGHT;
        int h;
        // A positive fixed height disables animation: full alpha, no offset, and the fit-test row
        // pitch is recomputed from the free space, never below 12.
        if (config.commissionsHeight > 0) {
            h = Math.max(1, config.commissionsHeight);
            int contentHeight = Math.max(0, h - PADDING - TITLE_H - PADDING);
            rowHeight = comms.isEmpty() ? ROW_HEIGHT : Math.max(12, contentHeight / comms.size());
            animatedCommHeight = h;
            commAlpha = 1f;
            commOffset = 0f;
        } else {
            boolean rowsChanged = lastCommRowsCount != comms.size();
            if (comms.isEmpty()) {
                animatedCommHeight = 0f;
                commAlpha = 0f;
                commOffset = 0f;
            } else {
                // Same restart-and-ease scheme as the timer box, driven by the commission count
                // and natural height.
                if (rowsChanged || lastCommTargetHeight != targetH) {
                    lastCommTargetHeight = targetH;
                    commAlpha = 0.05f;
                    commOffset = 20f;
                }
                animatedCommHeight += (targetH - animatedCommHeight) * Math.min(1f, delta * 3f);
                commAlpha = Math.min(1f, commAlpha + delta * 3f);
                commOffset += (0f - commOffset) * Math.min(1f, delta * 4f);
            }
            h = Math.max(0, (int) Math.ceil(animatedCommHeight));
        }
        // Stored after both branches, so a switch from fixed to animated height compares against
        // the last frame's count.
        lastCommRowsCount = comms.size();

        int borderColor = editing ? BORDER_EDIT : BORDER;
        float panelAlpha = Math.max(0.15f, commAlpha);
        int cy = y + (int) commOffset;
        fillAlpha(ctx, x, cy, x + w, cy + h, FILL, panelAlpha * bgAlphaFactor());
        fillAlpha(ctx, x, cy, x + w, cy + 1, borderColor, panelAlpha);
        fillAlpha(ctx, x, cy + h - 1, x + w, cy + h, borderColor, panelAlpha);
        fillAlpha(ctx, x, cy, x + 1, cy + h, borderColor, panelAlpha);
        fillAlpha(ctx, x + w - 1, cy, x + w, cy + h, borderColor, panelAlpha);

        int curY = cy + PADDING;
        drawTextAlpha(ctx, font, class_2561.method_43470("Commissions"), x + 10, curY, COMM_TITLE_COLOR, true, panelAlpha);
        curY += TITLE_H;
        // separator line
        fillAlpha(ctx, x + PADDING, cy + PADDING + TITLE_H - 3, x + w - PADDING, cy + PADDING + TITLE_H - 2, HANDLE_FILL, panelAlpha);

        for (var comm : comms) {
            if (curY + rowHeight > cy + h) break;

            String name = comm.name();
            // Room for the name is the panel width minus 24 px and the width of the progress text.
            int maxNameW = w - 24 - font.method_1727(comm.progress());
            // Drops one trailing character at a time until the name fits or a single character
            // remains.
            while (font.method_1727(name) > maxNameW && name.length() > 1) {
                name = name.substring(0, name.length() - 1);
            }
            // After any trimming, one more character is removed before the ellipsis is added, so a
            // name that first fits as "Goblin Sla" is shown as "Goblin Sl…".
            if (!name.equals(comm.name())) name = name.substring(0, name.length() - 1) + "…";

            int color = comm.done() ? COMM_DONE_COLOR : COMM_PROG_COLOR;
            int progX = w - 12 - font.method_1727(comm.progress());

            drawTextAlpha(ctx, font, class_2561.method_43470(name), x + 10, curY + 4, LABEL, false, panelAlpha);
            drawTextAlpha(ctx, font, class_2561.method_43470(comm.progress()), x + progX, curY + 4, color, true, panelAlpha);

            if (!comm.done()) {
                try {
                    // Progress is parsed as an integer percentage such as "45%", giving a 0.45
                    // bar; text that does not parse skips the bar and leaves the rest of the row
                    // drawn.
                    int pct = Integer.parseInt(comm.progress().replace("%", ""));
                    float frac = pct / 100f;
                    int x0 = x + 10;
                    int x1 = x + w - 10;
                    int y0 = curY + ROW_HEIGHT - 2;
                    int filled = (int)((x1 - x0) * frac);
                    // The bar is drawn only when at least 1 px would be filled; finished
                    // commissions get no bar.
                    if (filled > 0) fillAlpha(ctx, x0, y0, x0 + filled, y0 + 1, COMM_TITLE_COLOR, panelAlpha);
                } catch (NumberFormatException ignored) {}
            }

            curY += ROW_HEIGHT;
        }

        if (editing) {
            // The 8x8 handle sits at the bottom-right corner of the given rectangle.
            renderResizeHandle(ctx, x, y, w, h);
            drawTextAlpha(ctx, font, class_2561.method_43470("Hold LMB to move or resize"), x, cy + h + 4, HINT_COLOR, false, panelAlpha);
        }
    }

    // --------------------------------------------------------------- Powder tracker

    private static final int POWDER_TITLE_COLOR  = 0xFF55FFFF;
    private static final int POWDER_WIDTH        = 110;
    public  static final int POWDER_W = POWDER_WIDTH;
    /**
     * The powder panel uses its own tighter spacing: 4 px padding, 13 px title and 11 px rows.
     */
    private static final int POWDER_PADDING      = 4;
    private static final int POWDER_TITLE_H      = 13;
    private static final int POWDER_ROW_HEIGHT   = 11;

    /**
     * Stats bar geometry constants (internal defaults).
     */
    private static final int STATS_H = ROW_HEIGHT * 3 + TITLE_H + PADDING * 2;

    // stat colours
    private static final int STATS_TITLE_COLOR = POWDER_TITLE_COLOR; // cyan, matching powders title

    /** Returns the configured screen X of the stats bar. */
    public int getStatsBarX(class_310 client) {
        return config.statsBarX;
    }

    public int getStatsBarY(class_310 client) {
        return config.statsBarY;
    }

    private static final int STATS_HP_COLOR   = 0xFFFF5555;
    private static final int STATS_DEF_COLOR  = COMM_DONE_COLOR;
    private static final int STATS_MANA_COLOR = POWDER_TITLE_COLOR;

    /**
     * Dark tracks behind each stat bar; their 0x77 alpha byte is replaced by the panel alpha in
     * drawStatRow.
     */
    private static final int STATS_HP_BG   = 0x77440000;
    private static final int STATS_DEF_BG  = 0x77003300;
    private static final int STATS_MANA_BG = 0x77004444;

    private void renderStatsBar(class_332 ctx, class_310 client, boolean editing, float delta) {
        int hp      = timers.getStatHpCurrent();
        int hpMax   = timers.getStatHpMax();
        int def     = timers.getStatDef();
        int mana    = timers.getStatManaCurrent();
        int manaMax = timers.getStatManaMax();

        // Data counts as present when any of health, defense or mana is non-zero; the maximum
        // values are not checked.
        boolean hasData = hp != 0 || def != 0 || mana != 0;

        // Appear / disappear — lerp alpha toward target
        float targetAlpha = hasData ? 1f : 0f;
        // Alpha eases toward 1 or 0 by a delta*5 share per frame, so it only approaches the
        // target; the 0.01 cutoff below ends a fade-out.
        statsAlpha += (targetAlpha - statsAlpha) * Math.min(1f, delta * 5f);

        // Once faded out with no data, the smoothed values reset to -1 so the bars later start at
        // the real values instead of sliding from old ones; while still near zero during a
        // fade-in, nothing is drawn yet.
        if (statsAlpha <= 0.01f) {
            if (!hasData) {
                smoothHp   = -1f;
                smoothDef  = -1f;
                smoothMana = -1f;
            }
            return;
        }

        // Smooth the bar fill values toward the actual values
        if (smoothHp   < 0) smoothHp   = hp;
        if (smoothDef  < 0) smoothDef  = def;
        if (smoothMana < 0) smoothMana = mana;
        // Each stat closes a delta*6 share of its gap per frame: with a delta of 0.05, HP dropping
        // from 1000 to 700 moves the bar value to 910 in one frame.
        float lerp = Math.min(1f, delta * 6f);
        smoothHp   += (hp   - smoothHp)   * lerp;
        smoothDef  += (def  - smoothDef)  * lerp;
        smoothMana += (mana - smoothMana) * lerp;

        class_327 font = client.field_1772;
        int x = config.statsBarX;
        int y = config.statsBarY;
        int w = getStatsBarWidth();
        int h = getStatsBarHeight();

        // Dynamic row height based on stored stats bar dimensions
        int rowH = ROW_HEIGHT;
        // Only a fixed height changes the row pitch; the default 90 px height fits three 18 px
        // rows exactly, since 90 - 8 - 20 - 8 = 54.
        if (config.statsBarHeight > 0) {
            int contentHeight = Math.max(0, h - PADDING - TITLE_H - PADDING);
            rowH = Math.max(12, contentHeight / 3);
        }

        int borderCol = editing ? BORDER_EDIT : BORDER;
        // The 0.15 floor keeps the panel from drawing fainter than that while it is visible.
        float alpha = Math.max(0.15f, statsAlpha);

        fillAlpha(ctx, x, y, x + w, y + h, FILL, alpha * bgAlphaFactor());
        fillAlpha(ctx, x, y, x + w, y + 1, borderCol, alpha);                        // top
        fillAlpha(ctx, x, y + h - 1, x + w, y + h, borderCol, alpha);               // bottom
        fillAlpha(ctx, x, y, x + 1, y + h, borderCol, alpha);                         // left
        fillAlpha(ctx, x + w - 1, y, x + w, y + h, borderCol, alpha);                // right

        // Title
        int curY = y + PADDING;
        drawTextAlpha(ctx, font, class_2561.method_43470("Stats"), x + 10, curY, STATS_TITLE_COLOR, true, alpha);
        curY += TITLE_H;
        fillAlpha(ctx, x + PADDING, y + PADDING + TITLE_H - 3, x + w - PADDING, y + PADDING + TITLE_H - 2, HANDLE_FILL, alpha);

        // Rows: Health / Defense / Mana
        drawStatRow(ctx, font, getStatLabel("Health", w, font), hp + "/" + hpMax,   x, curY, w, STATS_HP_COLOR,   Math.round(smoothHp),   hpMax,   STATS_HP_BG,   rowH, alpha);
        curY += rowH;
        // Defense has no maximum, so its bar is scaled against 1000 or the value itself if higher:
        // 400 fills 40%, 1500 fills the whole bar.
        drawStatRow(ctx, font, getStatLabel("Defense", w, font), String.valueOf(def), x, curY, w, STATS_DEF_COLOR,  Math.round(smoothDef),  Math.max(1000, def), STATS_DEF_BG,  rowH, alpha);
        curY += rowH;
        drawStatRow(ctx, font, getStatLabel("Mana", w, font), mana + "/" + manaMax, x, curY, w, STATS_MANA_COLOR, Math.round(smoothMana), manaMax, STATS_MANA_BG, rowH, alpha);

        if (editing) {
            renderResizeHandle(ctx, x, y, w, h);
            drawTextAlpha(ctx, font, class_2561.method_43470("Hold LMB to move or resize"), x, y + h + 4, HINT_COLOR, false, alpha);
        }
    }

    /**
     * Label on the left, value right-aligned 12 px from the edge, and a 1 px bar 2 px above the
     * row bottom spanning the panel minus 10 px each side; the panel alpha is applied here because
     * fillBar takes final ARGB colours.
     */
    private void drawStatRow(class_332 ctx, class_327 font, String label, String value,
                             int x, int cy, int w, int color,
                             int cur, int max, int barBgColor, int rowH, float alpha) {
        int valX = w - 12 - font.method_1727(value);
        drawTextAlpha(ctx, font, class_2561.method_43470(label), x + 10, cy + 4, LABEL, false, alpha);
        drawTextAlpha(ctx, font, class_2561.method_43470(value), x + valX, cy + 4, color, true, alpha);
        int x0 = x + 10, x1 = x + w - 10, y0 = cy + rowH - 2, bh = 1;
        fillBar(ctx, x0, y0, x1 - x0, bh, cur, max, withAlpha(barBgColor, alpha), withAlpha(color, alpha));
    }

    /**
     * The full label stays only while its width plus 46 px of margins and value room fits: a 40 px
     * "Defense" needs 86, so an 80 px panel shows "DEF". Unknown labels come back unchanged.
     */
    private static String getStatLabel(String fullLabel, int panelWidth, class_327 font) {
        String shortLabel = switch (fullLabel) {
            case "Health" -> "HP";
            case "Defense" -> "DEF";
            case "Mana" -> "MP";
            default -> fullLabel;
        };
        int minimumTextWidth = font.method_1727(fullLabel) + 10 + 12 + 24;
        return minimumTextWidth > panelWidth ? shortLabel : fullLabel;
    }

    /**
     * An 8x8 translucent square with a 1 px white outline, flush with the bottom-right corner of
     * the given rectangle.
     */
    private static void renderResizeHandle(class_332 ctx, int x, int y, int w, int h) {
        int hx = x + w - HANDLE_SIZE;
        int hy = y + h - HANDLE_SIZE;
        ctx.method_25294(hx, hy, hx + HANDLE_SIZE, hy + HANDLE_SIZE, HANDLE_FILL);
        ctx.method_25294(hx, hy, hx + HANDLE_SIZE, hy + 1, HANDLE_BORDER);
        ctx.method_25294(hx, hy + HANDLE_SIZE - 1, hx + HANDLE_SIZE, hy + HANDLE_SIZE, HANDLE_BORDER);
        ctx.method_25294(hx, hy, hx + 1, hy + HANDLE_SIZE, HANDLE_BORDER);
        ctx.method_25294(hx + HANDLE_SIZE - 1, hy, hx + HANDLE_SIZE, hy + HANDLE_SIZE, HANDLE_BORDER);
    }

    /**
     * The track is always drawn; the fill is drawn only for positive cur and max, at least 2 px
     * and at most w wide. On a 140 px bar, 5 of 1000 gives 0.7, raised to 2 px; 1200 of 1000 is
     * capped at 140.
     */
    private static void fillBar(class_332 ctx, int x, int y, int w, int h,
                                int cur, int max, int bgColor, int fgColor) {
        ctx.method_25294(x, y, x + w, y + h, bgColor);
        if (max > 0 && cur > 0) {
            int filled = Math.min(w, Math.max(2, (int)((float) cur / max * w)));
            ctx.method_25294(x, y, x + filled, y + h, fgColor);
        }
    }

    /**
     * Centres text between barX and barX + barW from its measured width; when the spare width is
     * odd, integer halving puts the extra pixel on the right.
     */
    private static void drawCentered(class_332 ctx, class_327 font, String text, int barX, int barW, int y, int color) {
        int tx = barX + (barW - font.method_1727(text)) / 2;
        ctx.method_51439(font, class_2561.method_43470(text), tx, y, color, true);
    }

    /**
     * Places text so its right edge touches barX + barW.
     */
    private static void drawRight(class_332 ctx, class_327 font, String text, int barX, int barW, int y, int color) {
        int tx = barX + barW - font.method_1727(text);
        ctx.method_51439(font, class_2561.method_43470(text), tx, y, color, true);
    }

    private void renderPowders(class_332 ctx, class_310 client, boolean editing, float delta) {
        List<SkyblockHudTimers.PowderEntry> entries = timers.getPowders();
        // An empty list zeroes height and alpha and draws nothing.
        if (entries.isEmpty()) {
            animatedPowderHeight = 0f;
            powderAlpha = 0f;
            return;
        }

        class_327 font = client.field_1772;
        int x = config.powderX;
        int y = config.powderY;
        int w = getPowdersWidth();

        // Natural height, e.g. two entries: 4 + 13 + 22 + 4 = 43.
        int targetH = POWDER_PADDING + POWDER_TITLE_H + entries.size() * POWDER_ROW_HEIGHT + POWDER_PADDING;
        int rowHeight = POWDER_ROW_HEIGHT;
        int h;
        if (config.powdersHeight > 0) {
            h = Math.max(1, config.powdersHeight);
            int contentHeight = Math.max(0, h - POWDER_PADDING - POWDER_TITLE_H - POWDER_PADDING);
            // With a fixed height, rows are spread over the free space at no less than 10 px each,
            // and this loop also steps by that pitch.
            rowHeight = entries.isEmpty() ? POWDER_ROW_HEIGHT : Math.max(10, contentHeight / entries.size());
            animatedPowderHeight = h;
            powderAlpha = 1f;
            powderOffset = 0f;
        } else {
            boolean rowsChanged = lastPowderRowsCount != entries.size();
            if (entries.isEmpty()) {
                animatedPowderHeight = 0f;
                powderAlpha = 0f;
                powderOffset = 0f;
            } else {
                // Same restart-and-ease scheme as the other panels, driven by the entry count and
                // natural height.
                if (rowsChanged || lastPowderTargetHeight != targetH) {
                    lastPowderTargetHeight = targetH;
                    powderAlpha = 0.05f;
                    powderOffset = 20f;
                }
                animatedPowderHeight += (targetH - animatedPowderHeight) * Math.min(1f, delta * 3f);
                powderAlpha = Math.min(1f, powderAlpha + delta * 3f);
                powderOffset += (0f - powderOffset) * Math.min(1f, delta * 4f);
            }
            h = Math.max(0, (int) Math.ceil(animatedPowderHeight));
        }
        lastPowderRowsCount = entries.size();

        int borderColor = editing ? BORDER_EDIT : BORDER;
        float panelAlpha = Math.max(0.15f, powderAlpha);

        int py = y + (int) powderOffset;
        // Background
        fillAlpha(ctx, x, py, x + w, py + h, FILL, panelAlpha * bgAlphaFactor());
        // Border
        fillAlpha(ctx, x, py, x + w, py + 1, borderColor, panelAlpha);
        fillAlpha(ctx, x, py + h - 1, x + w, py + h, borderColor, panelAlpha);
        fillAlpha(ctx, x, py, x + 1, py + h, borderColor, panelAlpha);
        fillAlpha(ctx, x + w - 1, py, x + w, py + h, borderColor, panelAlpha);

        // Title
        int curY = py + POWDER_PADDING;
        drawTextAlpha(ctx, font, class_2561.method_43470("Powders"), x + 8, curY, POWDER_TITLE_COLOR, true, panelAlpha);
        curY += POWDER_TITLE_H;

        // Separator
        fillAlpha(ctx, x + PADDING - 2, py + POWDER_PADDING + POWDER_TITLE_H - 3, x + w - PADDING + 2, py + POWDER_PADDING + POWDER_TITLE_H - 2, HANDLE_FILL, panelAlpha);

        // Rows — show powder name on left and amount on right.
        for (SkyblockHudTimers.PowderEntry entry : entries) {
            if (curY + rowHeight > py + h) break;

            // Amount is right-aligned 10 px from the panel's right edge.
            int amtX = w - 10 - font.method_1727(entry.amount());

            // Powder name
            drawTextAlpha(ctx, font, class_2561.method_43470(entry.name()), x + 8, curY + 1, LABEL, false, panelAlpha);
            // Amount (green)
            drawTextAlpha(ctx, font, class_2561.method_43470(entry.amount()), x + amtX, curY + 1, COMM_DONE_COLOR, true, panelAlpha);
            curY += rowHeight;
        }

        // Edit handles
        if (editing) {
            renderResizeHandle(ctx, x, y, w, h);
            // This hint is drawn at full opacity, without the panel alpha.
            ctx.method_51439(font, class_2561.method_43470("Hold LMB to move or resize"), x, y + h + 4, HINT_COLOR, false);
        }
    }
}
