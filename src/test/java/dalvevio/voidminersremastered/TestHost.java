package dalvevio.voidminersremastered;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.HostLauncher;

/** The mod loaded once per test run through the host's launcher, and the player's ways into it. */
public final class TestHost {
    public static final HostLauncher HOST = HostLauncher.load();
    private static int areas;
    private static int players;

    private TestHost() {}

    public static MinecraftServer server() { return HOST.server(); }
    public static ServerLevel level() { return server().overworld(); }

    public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(VoidMinersRemastered.MOD_ID, path); }
    public static Block block(String path) { return BuiltInRegistries.BLOCK.getValue(id(path)); }
    public static Item item(String path) { return BuiltInRegistries.ITEM.getValue(id(path)); }

    /** A fresh spot of the overworld, far from every other test's. */
    public static synchronized BlockPos area() { return new BlockPos(100 * ++areas, 64, 0); }

    /** A new player joins the server (the first one is the in-process client's player). */
    public static synchronized ServerPlayer player(GameType type) {
        ServerPlayer player = HOST.joinPlayer("Tester" + ++players);
        player.gameMode.changeGameModeForPlayer(type);
        return player;
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) server().tick();
    }

    /** Right-click on a block's face with the stack in the main hand, as the host's game mode does. */
    public static InteractionResult useOn(ServerPlayer player, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), face, pos, false);
        return player.gameMode.useItemOn(player, player.level(), stack, InteractionHand.MAIN_HAND, hit);
    }

    /** Right-click in the air. */
    public static InteractionResult use(ServerPlayer player, ItemStack stack) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return player.gameMode.useItem(player, player.level(), stack, InteractionHand.MAIN_HAND);
    }

    /** The texts the player was sent, oldest first. */
    public static List<String> messages(ServerPlayer player) {
        return player.sentMessages.stream().map(m -> m.text().getString()).toList();
    }
}
