// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueOutput;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos worldPosition;
    protected Level level;
    private BlockState blockState;
    protected boolean remove;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }
    public BlockPos getBlockPos() { return worldPosition; }
    public BlockState getBlockState() { return blockState; }
    public void setBlockState(BlockState state) { this.blockState = state; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }

    /** Nothing is written to disk here, so there is nothing to mark. */
    public void setChanged() {}

    public boolean isRemoved() { return remove; }
    public void setRemoved() { remove = true; }
    public void clearRemoved() { remove = false; }
    public void onLoad() {}
    public void onChunkUnloaded() {}
    /** Called while the block is being removed, before the block entity goes. */
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {}

    protected void saveAdditional(ValueOutput output) {}
    protected void loadAdditional(ValueInput input) {}

    /** The block entity's own data, as saved by saveAdditional. */
    public CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(new TagValueOutput(tag));
        return tag;
    }

    public final void loadCustomOnly(ValueInput input) { loadAdditional(input); }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) { return new CompoundTag(); }

    public Packet<ClientGamePacketListener> getUpdatePacket() { return null; }
}
