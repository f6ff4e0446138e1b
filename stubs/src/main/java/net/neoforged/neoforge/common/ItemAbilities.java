// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common;

/** The tool actions the host knows. */
public final class ItemAbilities {
    private ItemAbilities() {}

    public static final ItemAbility AXE_DIG = ItemAbility.get("axe_dig");
    public static final ItemAbility SHOVEL_DIG = ItemAbility.get("shovel_dig");
    public static final ItemAbility SHOVEL_DOUSE = ItemAbility.get("shovel_douse");
}
