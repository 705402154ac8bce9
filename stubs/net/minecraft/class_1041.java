// Stand-in for Minecraft's Window, which no registry here serves.
package net.minecraft;

public class class_1041 {
    private final int width;
    private final int height;
    private final int scaleFactor;

    public class_1041(int width, int height, int scaleFactor) {
        this.width = width;
        this.height = height;
        this.scaleFactor = scaleFactor;
    }

    public int method_4495() {
        return scaleFactor;
    }

    public int method_4486() {
        // Integer division floors here; Minecraft's scaled size rounds a remainder up.
        return width / scaleFactor;
    }

    public int method_4502() {
        return height / scaleFactor;
    }
}
