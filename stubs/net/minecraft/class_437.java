// Stand-in for Minecraft's Screen, which no registry here serves.
package net.minecraft;

public class class_437 {
}
