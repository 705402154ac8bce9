package com.example.client;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.StandInHost;

/** Starts the mod in the stand-in host, as the README's run command does, and returns what the host printed. */
final class HostRun {
    static final Path CONFIG = Path.of("config", "skyblockhud.json");

    private HostRun() {
    }

    /** Runs the script after writing {@code configJson} as the config file, or with no config file when it is null. */
    static String run(String configJson, String... script) throws Exception {
        Files.deleteIfExists(CONFIG);
        if (configJson != null) {
            Files.createDirectories(CONFIG.getParent());
            Files.writeString(CONFIG, configJson);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StandInHost.run(new BufferedReader(new StringReader(String.join("\n", script))),
            new PrintStream(out, true, StandardCharsets.UTF_8));
        return out.toString(StandardCharsets.UTF_8);
    }

    /** The output of each {@code frame} command; the host prints nothing else. */
    static String[] frames(String output, String firstLineOfFrame) {
        return output.split("(?=" + java.util.regex.Pattern.quote(firstLineOfFrame) + ")");
    }
}
