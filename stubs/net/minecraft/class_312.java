// Stand-in for Minecraft's Mouse, which no registry here serves: the host moves it and holds its left button.
package net.minecraft;

public class class_312 {
    double x;
    double y;
    boolean leftDown;

    /** X in window pixels. */
    public double method_1603() {
        return x;
    }

    /** Y in window pixels. */
    public double method_1604() {
        return y;
    }

    public boolean method_1608() {
        return leftDown;
    }
}
