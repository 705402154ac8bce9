// Stand-in for Minecraft's PlayerListEntry, which no registry here serves.
package net.minecraft;

public class class_640 {
    private final class_2561 displayName;

    public class_640(class_2561 displayName) {
        this.displayName = displayName;
    }

    /** The tab-list text, or null when the entry has none. */
    public class_2561 method_2971() {
        return displayName;
    }
}
