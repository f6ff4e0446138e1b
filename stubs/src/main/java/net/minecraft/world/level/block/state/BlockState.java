// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A block plus its property values; equal when both match. */
public class BlockState {
    private final Block block;
    private final Map<EnumProperty<?>, Enum<?>> values;

    BlockState(Block block, Map<EnumProperty<?>, Enum<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(values);
    }

    public Block getBlock() { return block; }
    public Holder<Block> getBlockHolder() { return BuiltInRegistries.BLOCK.wrapAsHolder(block); }
    public boolean is(Block other) { return block == other; }
    public boolean is(TagKey<Block> tag) { return tag.contains(block); }
    public boolean is(HolderSet<Block> set) { return set.contains(getBlockHolder()); }
    public boolean isAir() { return block.properties().isAir; }
    public boolean canBeReplaced() { return block.properties().replaceable; }
    public float getDestroySpeed(Level level, BlockPos pos) { return block.properties().destroyTime; }
    public boolean requiresCorrectToolForDrops() { return block.properties().requiresCorrectToolForDrops; }

    public boolean hasProperty(EnumProperty<?> property) { return values.containsKey(property); }

    public <T extends Enum<T>> T getValue(EnumProperty<T> property) {
        Enum<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        return property.getValueClass().cast(value);
    }

    public <T extends Enum<T>> BlockState setValue(EnumProperty<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value);
        Map<EnumProperty<?>, Enum<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        // A fresh state is built on each call, whereas the game hands back one shared instance per
        // value combination, so here two matching states are equal but may not be ==.
        return new BlockState(block, next);
    }

    public BlockState rotate(Rotation rotation) { return block.rotate(this, rotation); }

    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return block.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit);
    }

    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) {
        return block.useWithoutItem(this, level, hit.getBlockPos(), player, hit);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    /**
     * The property part prints as a map in braces, where the game writes the pairs in square
     * brackets.
     */
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}" + (values.isEmpty() ? "" : values); }
}
