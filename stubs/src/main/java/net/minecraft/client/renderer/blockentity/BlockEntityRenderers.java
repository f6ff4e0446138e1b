// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.renderer.blockentity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** The renderer provider of each block entity type (filled by EntityRenderersEvent.RegisterRenderers). */
public final class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> PROVIDERS = new HashMap<>();

    private BlockEntityRenderers() {}

    public static <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T, ?> provider) {
        PROVIDERS.put(type, provider);
    }

    /** Makes the renderer of a type, as the client does when it loads its renderers; null if none is registered. */
    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T, ?> create(BlockEntityType<T> type) {
        BlockEntityRendererProvider<T, ?> provider = (BlockEntityRendererProvider<T, ?>) PROVIDERS.get(type);
        return provider == null ? null : provider.create(new BlockEntityRendererProvider.Context(new BlockModelResolver()));
    }
}
