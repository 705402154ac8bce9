/*
 * Turns a held mouse button into moves or resizes of the HUD panels held in the shared config, and
 * saves the config once when the hold ends. Each tick onTick reads the pointer. On the first tick
 * of a press, startDrag picks the first shown panel under it, using isShown and area. Later ticks
 * while the button is held rewrite that panel's config fields from its starting box plus the
 * pointer's travel.
 */
package com.example.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_408;
import net.minecraft.class_437;

/**
 * The HUD edit mode: while the chat screen is open, holding the left mouse button over a panel moves it,
 * or resizes it from the handle in its bottom-right corner. Releasing the button saves the layout.
 */
@Environment(EnvType.CLIENT)
public class SkyblockHudDragController {
    /** The resize handle's size, as the renderer draws it. */
    private static final int HANDLE_SIZE = 8;

    /** The panels, topmost (drawn last) first. */
    private enum Panel { POWDERS, COMMISSIONS, TIMERS, STATS }

    private final SkyblockHudConfig config;
    private final SkyblockHudRenderer renderer;
    private final SkyblockHudTimers timers;

    /**
     * wasDown keeps the last tick's button state, so pressed is true only on the tick the button
     * goes down; dragged is null while no drag runs.
     */
    private boolean wasDown;
    private Panel dragged;
    private boolean resizing;
    private double startMouseX, startMouseY;
    /** The dragged panel's x, y, width and height when the drag started. */
    private int[] startArea;

    public SkyblockHudDragController(SkyblockHudConfig config, SkyblockHudRenderer renderer, SkyblockHudTimers timers) {
        this.config = config;
        this.renderer = renderer;
        this.timers = timers;
    }

    /**
     * Edit mode needs the current screen to be a class_408; a null screen fails instanceof.
     */
    public static boolean canDragOn(class_437 screen) {
        return screen instanceof class_408;
    }

    public void onTick(class_310 client) {
        class_312 mouse = client.field_1729;
        // Dividing by the integer from method_4495 puts the pointer in config units: with 2, raw
        // 1000,100 becomes 500,50.
        int scale = client.method_22683().method_4495();
        double mx = mouse.method_1603() / scale;
        double my = mouse.method_1604() / scale;
        boolean down = mouse.method_1608();
        boolean pressed = down && !wasDown;
        wasDown = down;
        // Releasing or leaving the screen ends a drag and saves once; wasDown is already updated,
        // so a button still held when the screen reopens is never a new press.
        if (!down || !canDragOn(client.field_1755)) {
            if (dragged != null) {
                dragged = null;
                config.save();
            }
            return;
        }
        if (pressed) {
            startDrag(client, mx, my);
        } else if (dragged != null && resizing) {
            // Travel is divided by hudScale because the panel is drawn scaled: at scale 2, moving
            // 20 right adds 10 to the width. Sizes never fall below 1, and the default branch only
            // sees STATS, since TIMERS never resizes.
            float s = config.hudScale;
            int w = Math.max(1, startArea[2] + (int) Math.round((mx - startMouseX) / s));
            int h = Math.max(1, startArea[3] + (int) Math.round((my - startMouseY) / s));
            switch (dragged) {
                case COMMISSIONS -> { config.commissionsWidth = w; config.commissionsHeight = h; }
                case POWDERS -> { config.powdersWidth = w; config.powdersHeight = h; }
                default -> { config.statsBarWidth = w; config.statsBarHeight = h; }
            }
        } else if (dragged != null) {
            // Positions take the unscaled travel: the stats bar at 465,10 dragged by 40,20 ends at
            // 505,30.
            int x = startArea[0] + (int) Math.round(mx - startMouseX);
            int y = startArea[1] + (int) Math.round(my - startMouseY);
            switch (dragged) {
                case TIMERS -> { config.x = x; config.y = y; }
                case COMMISSIONS -> { config.commX = x; config.commY = y; }
                case POWDERS -> { config.powderX = x; config.powderY = y; }
                case STATS -> { config.statsBarX = x; config.statsBarY = y; }
            }
        }
    }

    private void startDrag(class_310 client, double mx, double my) {
        float s = config.hudScale;
        // The enum's order decides overlaps: the first panel hit wins.
        for (Panel panel : Panel.values()) {
            if (!isShown(panel)) continue;
            int[] area = area(client, panel);
            // The panel is drawn scaled by hudScale around its position.
            double localX = (mx - area[0]) / s;
            double localY = (my - area[1]) / s;
            if (localX < 0 || localY < 0 || localX >= area[2] || localY >= area[3]) continue;
            dragged = panel;
            // The handle is the bottom-right 8 by 8 square in unscaled units: for the 165 by 54
            // commissions box at 10,140, a press at 172,190 is local 162,50 and resizes.
            resizing = panel != Panel.TIMERS && localX >= area[2] - HANDLE_SIZE && localY >= area[3] - HANDLE_SIZE;
            startMouseX = mx;
            startMouseY = my;
            // Each later tick works from this start box, so steps never accumulate.
            startArea = area;
            return;
        }
    }

    /** Whether the renderer draws the panel now. */
    private boolean isShown(Panel panel) {
        // STATS ignores shouldRender and needs a nonzero health, defence or mana value; the other
        // panels need the Area: line, and commissions and powders also need a non-empty list and,
        // with miningZoneOnly, their tab section.
        return switch (panel) {
            case STATS -> config.showStatsBar
                && (timers.getStatHpCurrent() != 0 || timers.getStatDef() != 0 || timers.getStatManaCurrent() != 0);
            case TIMERS -> timers.shouldRender();
            case COMMISSIONS -> timers.shouldRender() && config.showCommissions
                && (!config.miningZoneOnly || timers.tabHasCommissions()) && !timers.getCommissions().isEmpty();
            case POWDERS -> timers.shouldRender() && config.showPowders
                && (!config.miningZoneOnly || timers.tabHasPowders()) && !timers.getPowders().isEmpty();
        };
    }

    private int[] area(class_310 client, Panel panel) {
        return switch (panel) {
            case TIMERS -> new int[] {config.x, config.y, renderer.getTimersWidth(), renderer.getTimersHeight()};
            case COMMISSIONS -> new int[] {config.commX, config.commY, renderer.getCommissionsWidth(), renderer.getCommissionsHeight()};
            case POWDERS -> new int[] {config.powderX, config.powderY, renderer.getPowdersWidth(), renderer.getPowdersHeight()};
            // The stats bar's position comes from the renderer, given the client, not straight
            // from the config.
            case STATS -> new int[] {renderer.getStatsBarX(client), renderer.getStatsBarY(client),
                renderer.getStatsBarWidth(), renderer.getStatsBarHeight()};
        };
    }
}
