/*
 * Places a beacon structure around an existing controller, using the BlockState grid that
 * NanobotMultiblocks stored in MiscUtil.structureMap. Each non-air cell is mapped to a world
 * position with cellOffset and skipped if it is already correct. In creative (instabuild) mode the
 * cell is set when its space is air or replaceable. In survival one matching item is taken from
 * the inventory, and module slots are filled by takeSlotBlock. Obstructed and unaffordable cells
 * are gathered during the pass and reported in chat afterwards, with missing items grouped by
 * block and counted.
 */
package dalvevio.voidminersremastered.expansion.nanobot.multiblock;

import java.util.ArrayList;
import java.util.List;

import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.util.MiscUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds a nanite beacon's multi-block from its stored block grid.
 * Module slots are filled with slot blocks from the inventory.
 * Survival mode consumes the blocks from the player's inventory and
 * reports what is missing; creative places freely into free space.
 */
public final class NanobotStructureBuilder {

    private NanobotStructureBuilder() {}

    /** Builds the structure whose controller sits at controllerPos. */
    public static void build(Level level, BlockPos controllerPos, Player player,
                             String structureKey) {
        // An unknown key or an empty grid ends the build silently, with no message to the player.
        List<List<List<BlockState>>> def = MiscUtil.structureMap.get(structureKey);
        if (def == null || def.isEmpty()) {
            return;
        }
        List<ItemStack> missing = new ArrayList<>();
        boolean blocked = false;
        for (int layer = 0; layer < def.size(); layer++) {
            List<List<BlockState>> rows = def.get(layer);
            for (int row = 0; row < rows.size(); row++) {
                List<BlockState> cols = rows.get(row);
                for (int col = 0; col < cols.size(); col++) {
                    BlockState template = cols.get(col);
                    Block want = template.getBlock();
                    // AIR cells are the controller and the blank cells of the upper layers.
                    if (want == Blocks.AIR) {
                        continue; // '*' controller and non-required cells
                    }
                    BlockPos target = controllerPos
                            .offset(NanobotMultiblocks.cellOffset(def, layer, row, col));
                    var existing = level.getBlockState(target);
                    // A null modifier in the template marks a module slot rather than a required
                    // block.
                    boolean slot = want == ModBlocks.NULL_MOD.get();
                    // A slot that already holds any slot block counts as filled, so installed
                    // modifiers are never replaced by null modifiers.
                    if (existing == template
                            || (slot && NanobotMultiblocks.isSlotBlock(existing))) {
                        continue;
                    }
                    // Creative takes nothing from the inventory, and it neither records missing
                    // items nor flags obstructions.
                    if (player.getAbilities().instabuild) {
                        // Creative places freely, only into free space.
                        if (existing.isAir() || existing.canBeReplaced()) {
                            level.setBlock(target, template,
                                    Block.UPDATE_ALL);
                        }
                        continue;
                    }
                    // Survival: a block in the way is left in place and reported once, after the
                    // other cells are placed.
                    if (!existing.isAir() && !existing.canBeReplaced()) {
                        blocked = true;
                        continue;
                    }
                    // A slot cell accepts any slot block, while other cells consume their exact
                    // block's item.
                    var toPlace = slot
                            ? takeSlotBlock(player)
                            : (takeBlock(player, want) ? template : null);
                    if (toPlace != null) {
                        level.setBlock(target, toPlace,
                                Block.UPDATE_ALL);
                    } else {
                        // For slot cells, want is the null modifier, so missing slots are tallied
                        // under that block.
                        addMissing(missing, want);
                    }
                }
            }
        }

        // Obstruction is reported once, however many cells were blocked.
        if (blocked) {
            message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.unable_to_place_multiblock.1")
                    .withStyle(ChatFormatting.RED));
            message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.unable_to_place_multiblock.2")
                    .withStyle(ChatFormatting.YELLOW));
        }
        if (!missing.isEmpty()) {
            message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.missing_block_in_inventory")
                    .withStyle(ChatFormatting.RED));
            for (ItemStack missingStack : missing) {
                String name = Language.getInstance()
                        .getOrDefault(missingStack.getItem().getDescriptionId());
                // Any resolved name containing "Null" is shown as "Modifier", because slot cells
                // accept any slot block.
                if (name.contains("Null")) {
                    name = "Modifier";
                }
                message(player, Component.literal(
                        missingStack.getCount() + "x " + name)
                        .withStyle(ChatFormatting.YELLOW));
            }
        }
    }

    /**
     * Sent to chat rather than the action bar, so the multi-line report stays readable.
     */
    private static void message(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            serverPlayer.sendSystemMessage(message, false);
        }
    }

    private static boolean takeBlock(Player player, Block block) {
        Inventory inventory = player.getInventory();
        // Scans only the first INVENTORY_SIZE slots (main inventory and hotbar), and takes one
        // item from the first matching stack.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (!stack.isEmpty() && stack.is(block.asItem())) {
                stack.shrink(1);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes a slot block from the inventory. Slot blocks other than
     * the null modifier go first; the null modifier is the fallback.
     * Returns the chosen block state, or null if none is available.
     */
    private static BlockState takeSlotBlock(Player player) {
        Inventory inventory = player.getInventory();
        int fallback = -1;
        // For example, with a null modifier in slot 0 and an effect modifier in slot 5, slot 5 is
        // used; slot 0 is used only if no other slot block is found.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = inventory.getItem(i);
            if (stack.isEmpty()) continue;
            Block block =
                    Block.byItem(stack.getItem());
            // Block.byItem gives AIR for items that are not blocks, so those stacks are skipped.
            if (block == Blocks.AIR
                    || !NanobotMultiblocks.isSlotBlock(block.defaultBlockState())) {
                continue;
            }
            if (block != ModBlocks.NULL_MOD.get()) {
                stack.shrink(1);
                return block.defaultBlockState();
            }
            // Remembers only the first null-modifier slot, and it is consumed only after the whole
            // scan.
            if (fallback < 0) fallback = i;
        }
        if (fallback >= 0) {
            inventory.getItem(fallback).shrink(1);
            return ModBlocks.NULL_MOD.get().defaultBlockState();
        }
        return null;
    }

    private static void addMissing(List<ItemStack> missing,
                                   Block block) {
        // Merges entries by item, so two missing frames become one 2x line.
        for (ItemStack stack : missing) {
            if (stack.is(block.asItem())) {
                stack.grow(1);
                return;
            }
        }
        // A new entry starts with a count of 1.
        missing.add(new ItemStack(block));
    }
}
