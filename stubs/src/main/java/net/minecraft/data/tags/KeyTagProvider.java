// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** Tag provider whose appenders take registry keys; writes data/<ns>/tags/<registry>/<path>.json. */
public abstract class KeyTagProvider<T> implements DataProvider {
    protected final String modId;
    private final PackOutput.PathProvider pathProvider;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final Map<Identifier, TagAppender<T>> tags = new LinkedHashMap<>();

    protected KeyTagProvider(PackOutput output, ResourceKey<? extends Registry<T>> registry,
                             CompletableFuture<HolderLookup.Provider> lookupProvider, String modId) {
        this.modId = modId;
        this.lookupProvider = lookupProvider;
        this.pathProvider = output.createPathProvider(PackOutput.Target.DATA_PACK, "tags/" + registry.identifier().getPath());
    }

    protected abstract void addTags(HolderLookup.Provider provider);

    protected TagAppender<T> tag(TagKey<T> tag) {
        return tags.computeIfAbsent(tag.location(), id -> new TagAppender<>());
    }

    @Override
    public CompletableFuture<?> run(CachedOutput output) {
        tags.clear();
        // This blocks on the lookup future, whereas Minecraft's tag provider chains its work onto
        // that future and returns without waiting.
        addTags(lookupProvider.join());
        List<CompletableFuture<?>> futures = new ArrayList<>();
        tags.forEach((id, appender) -> {
            JsonArray values = new JsonArray();
            appender.values.forEach(values::add);
            JsonObject json = new JsonObject();
            json.add("values", values);
            futures.add(DataProvider.saveStable(output, json, pathProvider.json(id)));
        });
        return CompletableFuture.allOf(futures.toArray(CompletableFuture<?>[]::new));
    }

    @Override
    public String getName() {
        return "Tags for " + modId;
    }
}
