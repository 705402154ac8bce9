/*
 * Builds one config, timers object and renderer, and gives the drag controller those same objects,
 * so all parts read and write one shared state. Frames go to the renderer, game messages to the
 * timers, and each end of a client tick goes to both the timers and the drag controller.
 */
package com.example.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

/** The mod's start: loads the config and joins the HUD's parts to the game's events. */
@Environment(EnvType.CLIENT)
public class SkyblockHudClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // load throws UncheckedIOException when the file cannot be read or written, so startup
        // fails then.
        SkyblockHudConfig config = SkyblockHudConfig.load();
        SkyblockHudTimers timers = new SkyblockHudTimers(config);
        SkyblockHudRenderer renderer = new SkyblockHudRenderer(config, timers);
        SkyblockHudDragController dragController = new SkyblockHudDragController(config, renderer, timers);

        HudRenderCallback.EVENT.register(renderer::render);
        ClientReceiveMessageEvents.GAME.register(timers::onGameMessage);
        ClientTickEvents.END_CLIENT_TICK.register(timers::onTick);
        ClientTickEvents.END_CLIENT_TICK.register(dragController::onTick);
    }
}
