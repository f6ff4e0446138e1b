// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.Registry;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/** A world kept in maps: block states and block entities by position, and its entities. */
public class Level {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_nether"));
    public static final ResourceKey<Level> END = ResourceKey.create(DIMENSION, Identifier.withDefaultNamespace("the_end"));

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    public final RandomSource random = RandomSource.create();
    protected long gameTime;
    protected long dayTime;
    private boolean raining;
    private boolean thundering;

    public Level(ResourceKey<Level> dimension, boolean clientSide) {
        this.dimension = dimension;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public boolean isClientSide() { return clientSide; }
    public MinecraftServer getServer() { return null; }
    public RandomSource getRandom() { return random; }
    public boolean isLoaded(BlockPos pos) { return true; }
    public boolean mayInteract(Player player, BlockPos pos) { return true; }

    // ---- blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    /**
     * Sets the state. A block entity stays while the block stays the same; a new block drops the
     * old block entity (after its preRemoveSideEffects) and gets a new one if it is an EntityBlock.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored here: there are no neighbour updates, no onPlace call and no
        // build-height limit, unlike the game, which does all of these.
        pos = pos.immutable();
        BlockState old = getBlockState(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) states.remove(pos);
        else states.put(pos, state);
        BlockEntity be = blockEntities.get(pos);
        if (old.getBlock() != state.getBlock()) {
            if (be != null) {
                be.preRemoveSideEffects(pos, old);
                removeBlockEntity(pos);
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(pos, state);
                if (created != null) setBlockEntity(created);
            }
        } else if (be != null) {
            be.setBlockState(state);
        }
        return true;
    }

    /**
     * This always leaves air and ignores isMoving; the game puts back the fluid at the position,
     * so removing a waterlogged block there leaves water.
     */
    public boolean removeBlock(BlockPos pos, boolean isMoving) { return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL); }

    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos); }

    /**
     * The block entity is stored whatever block stands at its position; the game warns and skips a
     * block entity whose block state does not allow one.
     */
    public void setBlockEntity(BlockEntity be) {
        BlockEntity old = blockEntities.put(be.getBlockPos(), be);
        if (old != null && old != be) old.setRemoved();
        be.setLevel(this);
        be.clearRemoved();
        be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** Clients hear of block changes through the block entity's update packet only; nothing to send here. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {}

    /** Capability providers are asked on every query and nothing is cached, so there is nothing to drop. */
    public void invalidateCapabilities(BlockPos pos) {}

    public <T, C> T getCapability(BlockCapability<T, C> capability, BlockPos pos, C context) {
        BlockState state = getBlockState(pos);
        return capability.getCapability(this, pos, state, getBlockEntity(pos), context);
    }

    /** Walks the ray block by block and stops at the first block that is not air. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int sx = (int) Math.signum(dx), sy = (int) Math.signum(dy), sz = (int) Math.signum(dz);
        double tx = sx == 0 ? Double.MAX_VALUE : (sx > 0 ? x + 1 - from.x : from.x - x) / Math.abs(dx);
        double ty = sy == 0 ? Double.MAX_VALUE : (sy > 0 ? y + 1 - from.y : from.y - y) / Math.abs(dy);
        double tz = sz == 0 ? Double.MAX_VALUE : (sz > 0 ? z + 1 - from.z : from.z - z) / Math.abs(dz);
        double t = 0;
        Direction face = null;
        while (t <= 1) {
            BlockPos pos = new BlockPos(x, y, z);
            if (!getBlockState(pos).isAir())
                return new BlockHitResult(from.add(dx * t, dy * t, dz * t), face == null ? Direction.UP : face, pos, face == null);
            if (tx <= ty && tx <= tz) { t = tx; x += sx; tx += 1 / Math.abs(dx); face = sx > 0 ? Direction.WEST : Direction.EAST; }
            else if (ty <= tz) { t = ty; y += sy; ty += 1 / Math.abs(dy); face = sy > 0 ? Direction.DOWN : Direction.UP; }
            else { t = tz; z += sz; tz += 1 / Math.abs(dz); face = sz > 0 ? Direction.NORTH : Direction.SOUTH; }
        }
        return BlockHitResult.miss(to, face == null ? Direction.UP : face.getOpposite(), BlockPos.containing(to.x, to.y, to.z));
    }

    /** Open sky: no block at or above the position in its column. */
    public boolean canSeeSky(BlockPos pos) {
        // Any non-air block at or above the position, glass included, hides the sky here, where
        // the game goes by sky light.
        for (Map.Entry<BlockPos, BlockState> e : states.entrySet()) {
            BlockPos p = e.getKey();
            if (p.getX() == pos.getX() && p.getZ() == pos.getZ() && p.getY() >= pos.getY() && !e.getValue().isAir()) return false;
        }
        return true;
    }

    // ---- time and weather ----

    public long getGameTime() { return gameTime; }
    public void setDayTime(long time) { this.dayTime = time; }
    public boolean hasSkyLight() { return dimension != NETHER && dimension != END; }
    /** Day while the sun is up (time of day 0 to 12999) in a dimension with a sky. */
    public boolean isDay() { return hasSkyLight() && Math.floorMod(dayTime, 24000L) < 13000L; }
    public boolean isBrightOutside() { return isDay(); }
    public boolean isRaining() { return raining; }
    public boolean isThundering() { return raining && thundering; }
    public void setRaining(boolean raining) { this.raining = raining; }
    public void setThundering(boolean thundering) { this.thundering = thundering; }
    /**
     * There is no biome check here, so it rains at every open-sky position while raining; the game
     * also needs the biome to have rain there.
     */
    public boolean isRainingAt(BlockPos pos) { return isRaining() && hasSkyLight() && canSeeSky(pos); }

    // ---- entities ----

    /** Adds the entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        // The same entity can be added twice here; the game refuses an entity whose UUID is
        // already present.
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) { entities.remove(entity); }
    public List<Entity> getEntities() { return List.copyOf(entities); }

    // ---- inert ----

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
}
