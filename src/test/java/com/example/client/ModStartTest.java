/*
 * Starts with no config file, feeds an area line, a kill combo and a full action bar, then draws
 * one frame to start.png. It checks the saved defaults, the text positions and colours of the
 * timers and stats, and the image's size and one border pixel.
 */
package com.example.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

/** The mod's start through the stand-in host: the config file, the timers box, the stats bar and the PNG. */
class ModStartTest {
    @Test
    void startsFromFabricModJsonAndDrawsTheHud() throws Exception {
        Path png = Path.of("start.png");
        Files.deleteIfExists(png);
        String out = HostRun.run(null,
            "tab Area: Dwarven Mines",
            "chat +10 Kill Combo",
            "actionbar 1000/1200❤ 300❈ Defense 200/400✎ Mana",
            "tick 2",
            "frame start.png");

        assertTrue(Files.readString(HostRun.CONFIG).contains("\"statsBarX\": 465"), "defaults written on first start");
        assertTrue(out.contains("text \"SkyBlock Timers\" 20 18 #FFFFFFFF"), out);
        // The combo time is matched loosely because the clock moves between the chat line and the
        // frame, leaving 19.x of the default 20 seconds.
        assertTrue(out.matches("(?s).*text \"10x 19\\.\\ds\" \\d+ 42 #FF55FF55.*"), out);
        assertTrue(out.contains("text \"1000/1200\" 564 42 #FFFF5555"), out);
        assertTrue(out.contains("text \"300\" 600 60 #FF55FF55"), out);
        assertTrue(out.contains("text \"200/400\" 576 78 #FF55FFFF"), out);

        BufferedImage image = ImageIO.read(png.toFile());
        assertEquals(640, image.getWidth());
        assertEquals(360, image.getHeight());
        assertEquals(0xFF67B8FF, image.getRGB(465, 50), "the stats bar's left border is painted");
    }
}
