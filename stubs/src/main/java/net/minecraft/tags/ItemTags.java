// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class ItemTags {
    public static final TagKey<Item> HEAD_ARMOR = vanilla("head_armor");
    public static final TagKey<Item> CHEST_ARMOR = vanilla("chest_armor");
    public static final TagKey<Item> LEG_ARMOR = vanilla("leg_armor");
    public static final TagKey<Item> FOOT_ARMOR = vanilla("foot_armor");
    public static final TagKey<Item> ARMOR_ENCHANTABLE = vanilla("enchantable/armor");
    public static final TagKey<Item> HEAD_ARMOR_ENCHANTABLE = vanilla("enchantable/head_armor");
    public static final TagKey<Item> CHEST_ARMOR_ENCHANTABLE = vanilla("enchantable/chest_armor");
    public static final TagKey<Item> LEG_ARMOR_ENCHANTABLE = vanilla("enchantable/leg_armor");
    public static final TagKey<Item> FOOT_ARMOR_ENCHANTABLE = vanilla("enchantable/foot_armor");
    public static final TagKey<Item> EQUIPPABLE_ENCHANTABLE = vanilla("enchantable/equippable");
    public static final TagKey<Item> MINING_ENCHANTABLE = vanilla("enchantable/mining");
    public static final TagKey<Item> MINING_LOOT_ENCHANTABLE = vanilla("enchantable/mining_loot");
    public static final TagKey<Item> NETHERITE_TOOL_MATERIALS = vanilla("netherite_tool_materials");

    private ItemTags() {}

    private static TagKey<Item> vanilla(String path) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(path)); }
}
