// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.capabilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/** A capability of blocks; answers from the providers registered in RegisterCapabilitiesEvent. */
public final class BlockCapability<T, C> {
    private final Identifier name;
    final Map<Block, List<IBlockCapabilityProvider<T, C>>> byBlock = new HashMap<>();
    final Map<BlockEntityType<?>, List<ICapabilityProvider<BlockEntity, C, T>>> byType = new HashMap<>();

    BlockCapability(Identifier name) {
        this.name = name;
    }

    @Override
    public String toString() { return "BlockCapability[" + name + "]"; }

    /** The first non-null answer of the block's providers, then of its block entity type's providers. */
    public @Nullable T getCapability(Level level, BlockPos pos, @Nullable BlockState state,
                                     @Nullable BlockEntity blockEntity, C context) {
        if (state == null) state = level.getBlockState(pos);
        if (blockEntity == null) blockEntity = level.getBlockEntity(pos);
        // All block providers are tried before any block entity type's provider, whatever order
        // they were registered in, whereas NeoForge keys both kinds by block and tries them in
        // registration order.
        for (IBlockCapabilityProvider<T, C> provider : byBlock.getOrDefault(state.getBlock(), List.of())) {
            T found = provider.getCapability(level, pos, state, blockEntity, context);
            if (found != null) return found;
        }
        if (blockEntity != null) {
            for (ICapabilityProvider<BlockEntity, C, T> provider : byType.getOrDefault(blockEntity.getType(), List.of())) {
                T found = provider.getCapability(blockEntity, context);
                if (found != null) return found;
            }
        }
        return null;
    }

    void add(Block block, IBlockCapabilityProvider<T, C> provider) {
        byBlock.computeIfAbsent(block, b -> new ArrayList<>()).add(provider);
    }

    void add(BlockEntityType<?> type, ICapabilityProvider<BlockEntity, C, T> provider) {
        byType.computeIfAbsent(type, t -> new ArrayList<>()).add(provider);
    }
}
