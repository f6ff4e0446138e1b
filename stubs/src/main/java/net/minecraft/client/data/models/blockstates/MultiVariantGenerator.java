// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;

import net.minecraft.world.level.block.Block;

/** A "variants" block state file. */
public class MultiVariantGenerator implements BlockModelDefinitionGenerator {
    private final Block block;
    private final Map<String, JsonObject> variants;

    private MultiVariantGenerator(Block block, Map<String, JsonObject> variants) {
        this.block = block;
        this.variants = variants;
    }

    /** Every state uses the same variant until with() splits it by a property. */
    public static MultiVariantGenerator dispatch(Block block, MultiVariant variant) {
        Map<String, JsonObject> variants = new LinkedHashMap<>();
        variants.put("", variant.json());
        return new MultiVariantGenerator(block, variants);
    }

    public MultiVariantGenerator with(PropertyDispatch dispatch) {
        Map<String, JsonObject> split = new LinkedHashMap<>();
        variants.forEach((key, json) -> dispatch.values().forEach((value, modifier) ->
                split.put(key.isEmpty() ? value : key + "," + value, modifier.apply(json.deepCopy()))));
        return new MultiVariantGenerator(block, split);
    }

    @Override
    public Block block() {
        return block;
    }

    @Override
    public JsonObject create() {
        JsonObject variantsJson = new JsonObject();
        variants.forEach(variantsJson::add);
        JsonObject json = new JsonObject();
        json.add("variants", variantsJson);
        return json;
    }
}
