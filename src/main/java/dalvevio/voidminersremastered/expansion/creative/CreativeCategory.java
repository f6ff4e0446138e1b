package dalvevio.voidminersremastered.expansion.creative;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Categorías de la creative tab. Ver {@link CreativeCategories}.
 */
public enum CreativeCategory {

	/**
	 * Declaration order is the order in which sub-tabs are registered and shown.
	 */
	GENERAL         ("general",         "General",          "General",           "frame_base"),
	SOLAR_PANELS    ("solar_panels",    "Solar Panels",     "Paneles Solares",   "solar_rubetine_panel"),
	SOLAR_UPGRADES  ("solar_upgrades",  "Solar Upgrades",   "Mejoras Solares",   "solar_rubetine_efficiency_modifier"),
	MINERS          ("miners",          "Miners",           "Mineros",           "rubetine_miner"),
	MINER_UPGRADES  ("miner_upgrades",  "Miner Upgrades",   "Mejoras Mineros",   "rubetine_speed_modifier"),
	LASERS          ("lasers",          "Lasers",           "Lasers",            "rubetine_void_resourceful_laser"),
	GENERATORS      ("generators",      "Generators",       "Generadores",       "rubetine_tempest_collector"),
	STORAGE_WIRELESS("storage_wireless","Storage",          "Acumuladores",      "rubetine_void_reservoir"),
	NANOBOTS        ("nanobots",        "Nanobots",         "Nanobots",          "rubetine_nanite_spire"),
	COOLING         ("cooling",         "Cooling",          "Enfriadores",       "hydro_coolant_vent");

	/** Id de la categoría (path del id del sub-tab y de su lang key). */
	public final String id;
	/** Nombre en inglés. */
	public final String nameEn;
	/** Nombre en español. */
	public final String nameEs;
	/** Path del item usado como icono. */
	private final String iconItemId;

	/**
	 * The id is used as an identifier path and inside a lang key, so it has to stay lowercase and
	 * free of spaces.
	 */
	CreativeCategory(String id, String nameEn, String nameEs, String iconItemId) {
		this.id = id;
		this.nameEn = nameEn;
		this.nameEs = nameEs;
		this.iconItemId = iconItemId;
	}

	/** Lang key of the sub-tab name. */
	public String langKey() {
		// For example, COOLING gives "creativecategory.voidminersremastered.cooling".
		return "creativecategory.voidminersremastered." + id;
	}

	/** The translatable title of the sub-tab. */
	public Component title() {
		return Component.translatable(langKey());
	}

	/** Icono del sub-tab; barrera si el item no está registrado. */
	public ItemStack icon() {
		// The icon is looked up by path in this mod's namespace each time it is asked for. A
		// renamed, missing or unregistered item shows a barrier instead of failing.
		Item item = BuiltInRegistries.ITEM.getOptional(Identifier.fromNamespaceAndPath("voidminersremastered", iconItemId))
				.orElse(Items.BARRIER);
		return new ItemStack(item);
	}
}
