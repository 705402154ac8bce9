// Stand-in for Minecraft's RenderTickCounter, which no registry here serves.
package net.minecraft;

@FunctionalInterface
public interface class_9779 {
    /** The part of a 50 ms tick that passed since the previous frame, at most 1. */
    float method_60637(boolean ignoreFreeze);
}
