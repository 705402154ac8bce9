package com.example.client;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * The user's HUD settings, kept in {@code skyblockhud.json} in the game's config folder.
 * The renderer reads these fields on every frame; the edit mode changes the positions and sizes.
 */
@Environment(EnvType.CLIENT)
public class SkyblockHudConfig {
    private static final String FILE_NAME = "skyblockhud.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Timers box
    public int x = 10;
    public int y = 10;
    public int timersWidth = SkyblockHudRenderer.WIDTH;
    public boolean showTitle = true;
    public boolean hideInactiveTimers = false;
    public int comboSeconds = 20;
    public int minerCooldownSeconds = 120;
    public int minerDurationSeconds = 15;

    // Commissions list
    public boolean showCommissions = true;
    public int commX = 10;
    public int commY = 140;
    public int commissionsWidth = SkyblockHudRenderer.WIDTH;
    public int commissionsHeight = 0;
    /** Shows the commissions and powders panels only while the tab list has those sections. */
    public boolean miningZoneOnly = false;

    // Powder tracker
    public boolean showPowders = true;
    public int powderX = 185;
    public int powderY = 10;
    public int powdersWidth = SkyblockHudRenderer.POWDER_W;
    public int powdersHeight = 0;

    // Stats bar
    public boolean showStatsBar = true;
    public int statsBarX = 465;
    public int statsBarY = 10;
    public int statsBarWidth = SkyblockHudRenderer.WIDTH;
    public int statsBarHeight = 0;

    public float hudScale = 1f;
    public int backgroundAlpha = 0x88;

    private static Path path() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    /** Reads the config file, or writes the defaults there when it is missing. */
    public static SkyblockHudConfig load() {
        Path path = path();
        if (Files.notExists(path)) {
            SkyblockHudConfig defaults = new SkyblockHudConfig();
            defaults.save();
            return defaults;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            return GSON.fromJson(reader, SkyblockHudConfig.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void save() {
        Path path = path();
        try {
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
