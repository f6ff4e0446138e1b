// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.core.component;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.item.equipment.Equippable;

/** The vanilla components the items here carry. */
public final class DataComponents {
    private DataComponents() {}

    public static final DataComponentType<Integer> MAX_STACK_SIZE = register("max_stack_size");
    public static final DataComponentType<Rarity> RARITY = register("rarity");
    public static final DataComponentType<Boolean> FIRE_RESISTANT = register("damage_resistant");
    public static final DataComponentType<Integer> ENCHANTABLE = register("enchantable");
    public static final DataComponentType<ItemAttributeModifiers> ATTRIBUTE_MODIFIERS = register("attribute_modifiers");
    public static final DataComponentType<Tool> TOOL = register("tool");
    public static final DataComponentType<Equippable> EQUIPPABLE = register("equippable");

    private static <T> DataComponentType<T> register(String path) {
        // Built with no codec or stream codec, so codec() gives null for these types, unlike the
        // game's, whose components carry codecs.
        DataComponentType<T> type = DataComponentType.<T>builder().build();
        BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(path), type);
        return type;
    }
}
