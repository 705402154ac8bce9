// Stand-in for Minecraft's ClientPlayNetworkHandler, which no registry here serves.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class class_634 {
    private final List<class_640> playerList = new ArrayList<>();

    /** The player list in the order entries were added; the host adds and clears entries through it. */
    public Collection<class_640> method_2880() {
        return playerList;
    }
}
