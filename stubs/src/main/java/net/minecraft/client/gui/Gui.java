// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** The in-game GUI; opening a screen goes to the client. */
public class Gui {
    private final Minecraft minecraft;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void setScreen(Screen screen) {
        minecraft.setScreen(screen);
    }
}
