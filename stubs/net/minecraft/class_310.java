// Stand-in for Minecraft's client (MinecraftClient), which no registry here serves.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The open screen, or null. */
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729 = new class_312();
    private final class_1041 window = new class_1041(1280, 720, 2);
    private final class_634 networkHandler = new class_634();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public class_634 method_1562() {
        return networkHandler;
    }
}
