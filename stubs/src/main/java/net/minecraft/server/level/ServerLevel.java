// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer getServer() { return server; }

    public RecipeManager recipeAccess() { return server.getRecipeManager(); }

    /** One game tick, in the host's order: the clocks, then entities (players too), then block entity tickers. */
    public void tick() {
        gameTime++;
        // Day time advances on every tick here; the game advances it only while the daylight-cycle
        // game rule is on.
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.isRemoved()) entity.tick();
        }
        entities.removeIf(Entity::isRemoved);
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.isRemoved()) continue;
            BlockState state = be.getBlockState();
            if (state.getBlock() instanceof EntityBlock entityBlock) tick(entityBlock.getTicker(this, state, be.getType()), be, state);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity> void tick(BlockEntityTicker<T> ticker, BlockEntity be, BlockState state) {
        if (ticker != null) ticker.tick(be.getLevel(), be.getBlockPos(), state, (T) be);
    }

    /** Particles are inert here. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Always 0 here; the game returns how many players the particles were sent to.
        return 0;
    }
}
