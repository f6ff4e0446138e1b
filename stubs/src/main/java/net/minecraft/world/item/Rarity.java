// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item;

/** An item's rarity: its name and the colour (RGB) of the item's name. Mods add values through an EnumProxy. */
public final class Rarity {
    public static final Rarity COMMON = new Rarity("common", 0xFFFFFF);
    public static final Rarity UNCOMMON = new Rarity("uncommon", 0xFFFF55);
    public static final Rarity RARE = new Rarity("rare", 0x55FFFF);
    public static final Rarity EPIC = new Rarity("epic", 0xFF55FF);

    private final String name;
    private final int color;

    private Rarity(String name, int color) {
        this.name = name;
        this.color = color;
    }

    @Override public String toString() { return name; }
}
