/*
 * Places the absent blocks of an EnergyStructure around its controller, either for free when the
 * player has instabuild or by consuming matching items from the inventory. build walks the
 * structure's controller-relative parts, rotates each offset about the controller, skips positions
 * that already pass the part's predicate, and never overwrites a block that is neither air nor
 * replaceable. placeFromInventory uses the same accepts check as matching, so any block the legend
 * accepts can be consumed, not just the canonical one. Obstructions and shortfalls are collected
 * during the pass and reported to the player afterwards as chat lines.
 */
package dalvevio.voidminersremastered.expansion.energy.multiblock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds an {@link EnergyStructure} around its controller, for free in
 * creative mode or from matching blocks in the player's inventory.
 */
public final class EnergyStructureBuilder {

    private EnergyStructureBuilder() {}

    /**
     * Builds the structure around {@code master} in {@code rotation}: every
     * other required block is placed for free in creative mode or taken from
     * the player's inventory otherwise; anything blocking is reported instead
     * of replaced.
     */
    public static void build(Level level, BlockPos master, Player player,
                             EnergyStructure structure, Rotation rotation) {
        // The feature check comes before any world access, so a disabled builder changes nothing.
        if (!FeatureConfig.isEnabled("structure_builder")) {
            EnergyUtil.message(player,
                    Component.translatable("tooltip.voidminersremastered.feature_disabled")
                            .withStyle(ChatFormatting.RED), true);
            return;
        }

        boolean creative = player.getAbilities().instabuild;
        boolean blocked = false;
        Map<Character, Integer> missing = new LinkedHashMap<>();

        // Lava parts are placed last.
        List<EnergyStructure.Part> ordered = new ArrayList<>(structure.parts());
        // Booleans sort false before true, so lava parts move to the end; List.sort is stable, so
        // every other part keeps its aisle order.
        ordered.sort(Comparator.comparing(part -> part.key() == EnergyStructure.LAVA));

        for (EnergyStructure.Part part : ordered) {
            // The controller is already at master, at offset (0,0,0), so it is never placed.
            if (part.key() == EnergyStructure.CONTROLLER) continue;

            // The offset is rotated about the controller, e.g. offset (1,0,0) under CLOCKWISE_90
            // becomes (0,0,1).
            BlockPos at = master.offset(part.offset().rotate(rotation));
            BlockState current = level.getBlockState(at);
            // Blocks that already satisfy the predicate, including accepted substitutes, are kept
            // and not counted.
            if (structure.accepts(part.key(), current)) continue;

            // A blocked position is only flagged, not counted as missing, so it never shows up in
            // the shortfall list.
            if (!current.isAir() && !current.canBeReplaced()) {
                blocked = true; // a real block in the way - the player decides
                continue;
            }
            if (creative) {
                level.setBlock(at, structure.stateFor(part.key()), Block.UPDATE_ALL);
            } else if (!placeFromInventory(level, at, player, structure, part.key())) {
                // Counted per legend key, so the report gives one total per kind of part.
                missing.merge(part.key(), 1, Integer::sum);
            }
        }

        // The obstruction notice is sent once, however many positions were blocked.
        if (blocked) {
            EnergyUtil.message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.unable_to_place_multiblock.1")
                    .withStyle(ChatFormatting.RED), false);
            EnergyUtil.message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.unable_to_place_multiblock.2")
                    .withStyle(ChatFormatting.YELLOW), false);
        }
        if (!missing.isEmpty()) {
            EnergyUtil.message(player, Component.translatable(
                    "tooltip.voidminersremastered.structure_builder.missing_block_in_inventory")
                    .withStyle(ChatFormatting.RED), false);
            // One line per key in first-missing order, e.g. "3x " followed by that key's display
            // name.
            missing.forEach((key, count) -> {
                MutableComponent line = Component.literal(count + "x ")
                        .withStyle(ChatFormatting.YELLOW);
                line.append(structure.displayName(key).copy().withStyle(ChatFormatting.YELLOW));
                EnergyUtil.message(player, line, false);
            });
        }
    }

    /**
     * Takes one matching block from the main inventory (hotbar included) and
     * sets it. Shrinks a stack when consuming; empties a bucket for lava.
     *
     * @return whether a block was placed
     */
    private static boolean placeFromInventory(Level level, BlockPos at, Player player,
                                              EnergyStructure structure, char key) {
        Inventory inventory = player.getInventory();

        // The lava search covers every container slot, unlike the block search, which stops at
        // INVENTORY_SIZE.
        if (key == EnergyStructure.LAVA) {
            for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
                ItemStack stack = inventory.getItem(slot);
                if (stack.is(Items.LAVA_BUCKET)) {
                    // The whole slot is replaced by a single empty bucket.
                    inventory.setItem(slot, new ItemStack(Items.BUCKET));
                    level.setBlock(at, structure.stateFor(key), Block.UPDATE_ALL);
                    return true;
                }
            }
            return false;
        }

        // The first matching stack wins; only hotbar and main inventory slots are scanned.
        for (int slot = 0; slot < Inventory.INVENTORY_SIZE; slot++) { // hotbar + main inventory
            ItemStack stack = inventory.getItem(slot);
            if (stack.isEmpty() || !(stack.getItem() instanceof BlockItem blockItem)) continue;

            // The item's default state is both tested and placed, so an item is only taken if its
            // block's default state is accepted.
            BlockState what = blockItem.getBlock().defaultBlockState();
            if (structure.accepts(key, what)) {
                // Exactly one item is consumed per position filled.
                stack.shrink(1);
                level.setBlock(at, what, Block.UPDATE_ALL);
                return true;
            }
        }
        return false;
    }
}
