/*
 * Handles the Structure Deconstructor tool. onItemUseFirst and useOn claim a click only on a block
 * entity that implements StructureDeconstructable, then run use on the server. use gathers the
 * controller's positions, drops the controller and air, and refuses an empty or oversized set.
 * Without sneaking it only reports the count; with sneaking it starts the cooldown and calls
 * dismantle. dismantle checks permissions and a cancellable break event for each block, refunds
 * drops outside creative, removes the block and spaces out particles.
 */
package dalvevio.voidminersremastered.world.item;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import dalvevio.voidminersremastered.config.ToolsConfigLoader;
import dalvevio.voidminersremastered.world.block.entity.StructureDeconstructable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Prediction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

/**
 * Structure Deconstructor: right-clicking a multiblock controller previews the
 * structure size; Shift+right-click dismantles the entire structure in one go,
 * refunding the blocks to the player outside creative mode.
 */
public class StructureDeconstructorItem extends Item {

    /** Short cooldown (0.5s) after dismantling. */
    private static final int COOLDOWN_TICKS = 10;

    public StructureDeconstructorItem(Properties properties) {
        super(properties);
    }

    /** Asked before the clicked block, so a controller's own right-click does not take the click first. */
    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Routing through useOn means a click on anything but a controller returns PASS, so the
        // block's own interaction still runs.
        return useOn(context);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // UseOnContext allows a null player, and such a click is not claimed.
        if (player == null) return InteractionResult.PASS;

        Level level = context.getLevel();
        // Only claim the click for our own controllers; anything else passes
        // through so right-clicking ordinary blocks (e.g. a workbench) still works.
        if (!(level.getBlockEntity(context.getClickedPos()) instanceof StructureDeconstructable)) {
            return InteractionResult.PASS;
        }

        // The client only returns SUCCESS below, so the click is consumed on both sides while all
        // world changes happen on the server.
        if (level instanceof ServerLevel serverLevel) {
            use(serverLevel, context.getClickedPos(), player);
        }
        return level.isClientSide() ? InteractionResult.SUCCESS : InteractionResult.SUCCESS_SERVER;
    }

    /** Sends a message to the player (server side only). */
    private static void message(Player player, Component component, boolean actionBar) {
        // On the client nothing is sent. The flag picks the action bar over chat, and every call
        // here passes false.
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(component, actionBar);
        }
    }

    public void use(ServerLevel level, BlockPos controllerPos, Player player) {
        // use is public, so the controller check is repeated here and a non-controller returns
        // silently.
        if (!(level.getBlockEntity(controllerPos) instanceof StructureDeconstructable controller)) return;
        // The cooldown is checked with a fresh stack of this item, the same way it is set below,
        // so every deconstructor stack shares it.
        if (player.getCooldowns().isOnCooldown(new ItemStack(this))) return;

        // The LinkedHashSet removes duplicate positions but keeps the controller's order, which is
        // also the order blocks are dismantled in.
        Set<BlockPos> positions = new LinkedHashSet<>(controller.structurePositions());
        positions.remove(controllerPos);
        // Air is filtered before the counts, so messages and the max check count only real blocks:
        // 30 positions with 4 already broken gives 26.
        positions.removeIf(pos -> level.getBlockState(pos).isAir());
        if (positions.isEmpty()) {
            message(player, Component.translatable("message.voidminersremastered.deconstructor.no_structure")
                    .withStyle(ChatFormatting.RED), false);
            return;
        }

        int max = ToolsConfigLoader.getInstance().maxBlocksPerUse();
        // An oversized structure is refused as a whole, never partly dismantled.
        if (positions.size() > max) {
            message(player, Component.translatable("message.voidminersremastered.deconstructor.too_big",
                    positions.size(), max).withStyle(ChatFormatting.RED), false);
            return;
        }

        // Without Shift, only messages are sent: the world is unchanged and no cooldown starts.
        if (!player.isShiftKeyDown()) {
            message(player, Component.translatable("message.voidminersremastered.deconstructor.preview",
                    positions.size()).withStyle(ChatFormatting.YELLOW), false);
            message(player, Component.translatable("message.voidminersremastered.deconstructor.hint")
                    .withStyle(ChatFormatting.GRAY), false);
            return;
        }

        // The cooldown starts before dismantling, even if every block is later skipped.
        player.getCooldowns().addCooldown(new ItemStack(this), COOLDOWN_TICKS);
        int removed = dismantle(level, controllerPos, positions, player);
        if (removed > 0) {
            level.playSound(null, controllerPos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.8f, 0.8f);
        }
        // removed can be lower than positions.size() when blocks are skipped in dismantle, and
        // both numbers are reported.
        message(player, Component.translatable("message.voidminersremastered.deconstructor.done", removed, positions.size())
                .withStyle(ChatFormatting.GREEN), false);
    }

    /** Removes the structure blocks, refunding survival drops; returns how many blocks were cleared. */
    private static int dismantle(ServerLevel level, BlockPos controllerPos, Set<BlockPos> positions, Player player) {
        // For a non-ServerPlayer only the game-mode restriction check is skipped.
        ServerPlayer serverPlayer = player instanceof ServerPlayer sp ? sp : null;
        // In creative mode (instabuild), blocks are removed with no refund.
        boolean creative = player.getAbilities().instabuild;
        int removed = 0;
        // POOF particles go to about 24 blocks. With 100 positions, step is 4 and every fourth
        // removed block gets particles. Under 48 positions, step is 1 and every block gets them.
        int step = Math.max(1, positions.size() / 24);
        int index = 0;
        for (BlockPos pos : positions) {
            BlockState state = level.getBlockState(pos);
            // Air (broken since the earlier filter) and unbreakable blocks with a negative destroy
            // speed, such as bedrock, are skipped and not counted.
            if (state.isAir() || state.getDestroySpeed(level, pos) < 0) continue;
            if (!level.mayInteract(player, pos)) continue;
            if (serverPlayer != null
                    && serverPlayer.blockActionRestricted(level, pos, serverPlayer.gameMode.getGameModeForPlayer())) continue;

            // Listeners can cancel each block on its own. A cancelled block stays in place and
            // does not count as removed.
            BreakBlockEvent event = new BreakBlockEvent(level, pos, state, player);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) continue;

            if (!creative) {
                BlockEntity blockEntity = level.getBlockEntity(pos);
                // Drops are rolled as if the block were broken with an empty hand, with the block
                // entity passed in for loot that reads it.
                List<ItemStack> drops = Block.getDrops(state, level, pos, blockEntity, player, ItemStack.EMPTY);
                if (drops.isEmpty()) {
                    // Blocks without drops fall back to a refund of the block
                    // itself so the materials aren't lost.
                    ItemStack self = new ItemStack(state.getBlock());
                    // A block with no item form gives an empty stack, so it is still removed but
                    // nothing is refunded.
                    if (!self.isEmpty()) drops = List.of(self);
                }
                for (ItemStack drop : drops) {
                    if (!drop.isEmpty()) {
                        // placeItemBackInInventory drops whatever doesn't fit near the player.
                        // copy() leaves the drops list untouched.
                        player.getInventory().placeItemBackInInventory(drop.copy(), Prediction.PREDICTED);
                    }
                }
            }
            // Drops were already handled, so the block is removed without dropping anything. The
            // false flag marks it as not moving.
            level.removeBlock(pos, false);
            removed++;

            // index counts only removed blocks, because skipped positions leave the loop before
            // this line.
            if (index++ % step == 0) {
                level.sendParticles(ParticleTypes.POOF,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        2, 0.25, 0.25, 0.25, 0.01);
            }
        }
        // One cloud burst at the controller follows, however many blocks were removed, including
        // none.
        level.sendParticles(ParticleTypes.CLOUD,
                controllerPos.getX() + 0.5, controllerPos.getY() + 1.0, controllerPos.getZ() + 0.5,
                12, 0.4, 0.4, 0.4, 0.02);
        return removed;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltipAdder, TooltipFlag tooltipFlag) {
        tooltipAdder.accept(Component.translatable("tooltip.voidminersremastered.structure_deconstructor.instructions").withStyle(ChatFormatting.LIGHT_PURPLE));
        super.appendHoverText(stack, context, display, tooltipAdder, tooltipFlag);
    }
}
