// Stand-in host for Minecraft and Fabric Loader, which no registry here serves. It starts the mod from
// fabric.mod.json as Fabric Loader does, then plays the game's part from commands, one a line (see README).
package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public final class StandInHost {
    private final class_310 client = class_310.method_1551();
    private long lastFrameNanos = System.nanoTime();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /** Starts the mod, then runs every command that {@code in} holds. */
    public static void run(BufferedReader in, PrintStream out) throws Exception {
        try (Reader json = new InputStreamReader(StandInHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            // Only entrypoints written as plain class-name strings are run here, while Fabric
            // Loader also accepts entries given as objects with an adapter and a value.
            for (JsonElement entry : JsonParser.parseReader(json).getAsJsonObject()
                    .getAsJsonObject("entrypoints").getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entry.getAsString()).getDeclaredConstructor().newInstance())
                    .onInitializeClient();
            }
        }
        StandInHost host = new StandInHost();
        for (String line; (line = in.readLine()) != null; ) {
            try {
                host.command(line, out);
            } catch (RuntimeException e) {
                System.err.println("bad command: " + line + " (" + e + ")");
            }
        }
        out.flush();
    }

    private void command(String line, PrintStream out) throws Exception {
        String[] words = line.split(" ", 2);
        String arg = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "chat", "actionbar" -> ClientReceiveMessageEvents.GAME.invoker()
                .onReceiveGameMessage(class_2561.method_43470(arg), words[0].equals("actionbar"));
            case "tab" -> {
                if (words.length == 1) client.method_1562().method_2880().clear();
                else client.method_1562().method_2880().add(new class_640(class_2561.method_43470(arg)));
            }
            case "tick" -> {
                for (int i = Integer.parseInt(arg); i > 0; i--) {
                    Thread.sleep(50);
                    // The end-of-tick event fires after a bare 50 ms sleep, with none of the
                    // game's own tick work done before it.
                    ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
                }
            }
            case "wait" -> Thread.sleep(Long.parseLong(arg));
            case "screen" -> client.field_1755 = switch (arg) {
                case "chat" -> new class_408();
                case "none" -> null;
                default -> throw new IllegalArgumentException("screen chat or screen none");
            };
            case "mouse" -> {
                String[] xy = arg.split(" ");
                int scale = client.method_22683().method_4495();
                client.field_1729.x = Double.parseDouble(xy[0]) * scale;
                client.field_1729.y = Double.parseDouble(xy[1]) * scale;
            }
            case "press", "release" -> client.field_1729.leftDown = words[0].equals("press");
            case "frame" -> frame(arg, out);
            default -> System.err.println("unknown command: " + line);
        }
    }

    private void frame(String file, PrintStream out) throws Exception {
        BufferedImage image = new BufferedImage(client.method_22683().method_4486(), client.method_22683().method_4502(),
            BufferedImage.TYPE_INT_ARGB);
        Graphics2D backdrop = image.createGraphics();
        backdrop.setColor(new Color(0x4A6A8A));
        backdrop.fillRect(0, 0, image.getWidth(), image.getHeight());
        long now = System.nanoTime();
        float delta = Math.min(1f, (now - lastFrameNanos) / 50_000_000f);
        lastFrameNanos = now;
        class_332 context = new class_332(image);
        // The tick counter passed here ignores its ignoreFreeze argument, which Minecraft's
        // counter uses when the tick rate is frozen.
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> delta);
        context.drawn.forEach(out::println);
        if (!file.isEmpty()) ImageIO.write(image, "png", new File(file));
    }
}
