// Stand-in for Minecraft's Text, which no registry here serves: plain text only.
package net.minecraft;

@FunctionalInterface
public interface class_2561 {
    static class_2561 method_43470(String literal) {
        return () -> literal;
    }

    String getString();
}
