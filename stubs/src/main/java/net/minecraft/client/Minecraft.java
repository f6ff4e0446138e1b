// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * The one client of the process, as in single player: its player is the server's player object, so
 * the client sees the server's level and menus directly.
 */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The GUI-scaled window size screens are laid out in. */
    public static final int GUI_WIDTH = 427, GUI_HEIGHT = 240;

    public Player player;
    public Level level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** Joins the client to the world as the given server player. */
    public void login(ServerPlayer serverPlayer) {
        player = serverPlayer;
        level = serverPlayer.level();
        gameMode = new MultiPlayerGameMode(serverPlayer);
    }

    public void setScreen(Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) next.init(GUI_WIDTH, GUI_HEIGHT);
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
