// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import com.google.gson.JsonObject;

import net.minecraft.client.data.models.blockstates.BlockModelDefinitionGenerator;
import net.minecraft.client.data.models.blockstates.MultiVariant;
import net.minecraft.client.data.models.blockstates.MultiVariantGenerator;
import net.minecraft.client.data.models.blockstates.PropertyDispatch;
import net.minecraft.client.data.models.model.ItemModelUtils;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/** Outputs for block states, models and the items of blocks. */
public class BlockModelGenerators {
    /** A north-facing model turned about y for the other horizontal facings. */
    public static final PropertyDispatch ROTATION_HORIZONTAL_FACING = horizontalFacing();

    public final Consumer<BlockModelDefinitionGenerator> blockStateOutput;
    public final BiConsumer<Item, JsonObject> itemModelOutput;
    public final BiConsumer<Identifier, JsonObject> modelOutput;

    public BlockModelGenerators(Consumer<BlockModelDefinitionGenerator> blockStateOutput,
                                BiConsumer<Item, JsonObject> itemModelOutput, BiConsumer<Identifier, JsonObject> modelOutput) {
        this.blockStateOutput = blockStateOutput;
        this.itemModelOutput = itemModelOutput;
        this.modelOutput = modelOutput;
    }

    public static MultiVariant plainVariant(Identifier model) {
        JsonObject json = new JsonObject();
        json.addProperty("model", model.toString());
        return new MultiVariant(json);
    }

    public static MultiVariantGenerator createSimpleBlock(Block block, MultiVariant variant) {
        return MultiVariantGenerator.dispatch(block, variant);
    }

    public void registerSimpleItemModel(Block block, Identifier model) {
        itemModelOutput.accept(block.asItem(), ItemModelUtils.plainModel(model));
    }

    /**
     * The facing keys are plain strings, so this dispatch can be applied to a block that has no
     * facing property without an error, unlike the game, which throws when a dispatched property
     * is not defined for the block.
     */
    private static PropertyDispatch horizontalFacing() {
        Map<String, UnaryOperator<JsonObject>> values = new LinkedHashMap<>();
        String[] facings = {"north", "east", "south", "west"};
        for (int i = 0; i < facings.length; i++) {
            int y = i * 90;
            values.put("facing=" + facings[i], json -> {
                if (y != 0) json.addProperty("y", y);
                return json;
            });
        }
        return new PropertyDispatch(values);
    }
}
