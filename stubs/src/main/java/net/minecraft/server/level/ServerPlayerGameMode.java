// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/** How a server player's game mode lets it use items and break blocks. */
public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }

    /** Sets the game mode and the abilities that go with it. */
    public void changeGameModeForPlayer(GameType type) {
        gameModeForPlayer = type;
        Abilities abilities = player.getAbilities();
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        abilities.flying = type == GameType.SPECTATOR;
        abilities.mayBuild = type == GameType.SURVIVAL || type == GameType.CREATIVE;
        player.onUpdateAbilities();
    }

    /**
     * Right-click on a block: PlayerInteractEvent.RightClickBlock first (a cancelled event ends it
     * with its result), then the item's onItemUseFirst, then the block with the item, then the block with an empty hand (main hand
     * only), then the item on the block. Sneaking with something in hand skips the block.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return event.getCancellationResult();
        if (!stack.isEmpty()) {
            InteractionResult first = stack.getItem().onItemUseFirst(stack, new UseOnContext(level, player, hand, stack, hit));
            if (first != InteractionResult.PASS) return first;
        }
        boolean skipBlock = player.isSecondaryUseActive()
                && (!player.getMainHandItem().isEmpty() || !player.getOffhandItem().isEmpty());
        if (!skipBlock) {
            BlockState state = level.getBlockState(pos);
            InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                InteractionResult empty = state.useWithoutItem(level, player, hit);
                if (empty.consumesAction()) return empty;
            }
        }
        if (stack.isEmpty()) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(level, player, hand, stack, hit));
    }

    /** Right-click in the air: PlayerInteractEvent.RightClickItem first, then the item's use. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        if (gameModeForPlayer == GameType.SPECTATOR || player.getCooldowns().isOnCooldown(stack)) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, hand);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return event.getCancellationResult();
        int count = stack.getCount();
        InteractionResult result = stack.use(level, player, hand);
        if (player.hasInfiniteMaterials()) stack.setCount(count);
        return result;
    }

    /**
     * Breaks a block as this player: BreakBlockEvent first (cancelled = nothing happens), then the
     * block is removed, the held tool mines it and, outside creative and with the right tool, the
     * drops fall where the block was. True if the block was removed.
     */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || player.blockActionRestricted(level, pos, gameModeForPlayer)) return false;
        BreakBlockEvent event = new BreakBlockEvent(level, pos, state, player);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem();
        ItemStack toolCopy = tool.copy();
        boolean correct = player.hasCorrectToolForDrops(state);
        boolean removed = level.removeBlock(pos, false);
        if (player.isCreative()) return removed;
        tool.mineBlock(level, state, pos, player);
        if (removed && correct) {
            for (ItemStack drop : Block.getDrops(state, level, pos, blockEntity, player, toolCopy)) {
                Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, drop);
            }
        }
        return removed;
    }
}
