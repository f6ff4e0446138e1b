// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Stream;

import com.google.gson.JsonObject;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Writes block states (assets/ns/blockstates), models (assets/ns/models) and item definitions
 * (assets/ns/items); every known block needs a block state and every known item an item definition.
 */
public abstract class ModelProvider implements DataProvider {
    protected final String modId;
    private final PackOutput.PathProvider blockStatePath;
    private final PackOutput.PathProvider itemInfoPath;
    private final PackOutput.PathProvider modelPath;

    public ModelProvider(PackOutput output, String modId) {
        this.modId = modId;
        this.blockStatePath = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "blockstates");
        this.itemInfoPath = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "items");
        this.modelPath = output.createPathProvider(PackOutput.Target.RESOURCE_PACK, "models");
    }

    protected abstract void registerModels(BlockModelGenerators blockModels, ItemModelGenerators itemModels);

    protected Stream<? extends Holder<Block>> getKnownBlocks() {
        return BuiltInRegistries.BLOCK.listElements().filter(h -> h.getKey().identifier().getNamespace().equals(modId));
    }

    protected Stream<? extends Holder<Item>> getKnownItems() {
        return BuiltInRegistries.ITEM.listElements().filter(h -> h.getKey().identifier().getNamespace().equals(modId));
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        Map<Block, JsonObject> blockStates = new LinkedHashMap<>();
        Map<Item, JsonObject> items = new LinkedHashMap<>();
        Map<Identifier, JsonObject> models = new LinkedHashMap<>();
        BiConsumer<Item, JsonObject> itemOut = (item, model) -> put(items, item, model, "item model");
        BiConsumer<Identifier, JsonObject> modelOut = (id, json) -> put(models, id, json, "model");
        registerModels(new BlockModelGenerators(generator -> put(blockStates, generator.block(), generator.create(), "block state"), itemOut, modelOut),
                new ItemModelGenerators(itemOut, modelOut));
        List<String> missing = new ArrayList<>();
        getKnownBlocks().map(Holder::value).filter(b -> !blockStates.containsKey(b)).forEach(b -> missing.add(BuiltInRegistries.BLOCK.getKey(b).toString()));
        if (!missing.isEmpty()) throw new IllegalStateException("Missing blockstate definitions for: " + missing);
        // Unlike the game's model provider, which gives a block item that has no item model a
        // plain one pointing at its block model, here every known item, block items included, must
        // be given one or this throws.
        getKnownItems().map(Holder::value).filter(i -> !items.containsKey(i)).forEach(i -> missing.add(BuiltInRegistries.ITEM.getKey(i).toString()));
        if (!missing.isEmpty()) throw new IllegalStateException("Missing item model definitions for: " + missing);

        List<CompletableFuture<?>> futures = new ArrayList<>();
        blockStates.forEach((block, json) -> futures.add(DataProvider.saveStable(output, json, blockStatePath.json(BuiltInRegistries.BLOCK.getKey(block)))));
        items.forEach((item, model) -> {
            JsonObject json = new JsonObject();
            json.add("model", model);
            futures.add(DataProvider.saveStable(output, json, itemInfoPath.json(BuiltInRegistries.ITEM.getKey(item))));
        });
        models.forEach((id, json) -> futures.add(DataProvider.saveStable(output, json, modelPath.json(id))));
        return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new));
    }

    private static <K> void put(Map<K, JsonObject> map, K key, JsonObject json, String what) {
        if (map.putIfAbsent(key, json) != null) throw new IllegalStateException("Duplicate " + what + " definition for " + key);
    }
}
