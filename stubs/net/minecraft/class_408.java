// Stand-in for Minecraft's ChatScreen, which no registry here serves.
package net.minecraft;

public class class_408 extends class_437 {
}
