// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;

/** A player on the server; actions go through its gameMode. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    /** An offline player: the id follows from the name. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        this(server, level, new GameProfile(java.util.UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)), name));
    }

    @Override public ServerLevel level() { return (ServerLevel) super.level(); }

    @Override public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }
    @Override public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public void sendSystemMessage(Component message, boolean overlay) { displayClientMessage(message, overlay); }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) { return openMenu(provider, buf -> buf.writeBlockPos(pos)); }

    /**
     * Creates the server menu; with the in-process client as this player, also its client menu
     * (built by the menu type from the extra data written here) and the screen.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        if (Minecraft.getInstance().player == this) {
            RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
            extraData.accept(buf);
            AbstractContainerMenu client = menu.getType().create(menu.containerId, getInventory(), buf);
            menu.setRemote(client);
            menu.broadcastChanges();
            MenuScreens.open(this, client, provider.getDisplayName());
        }
        return OptionalInt.of(menu.containerId);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != null) {
            if (!containerMenu.stillValid(this)) closeContainer();
            else containerMenu.broadcastChanges();
        }
    }
}
