package dalvevio.voidminersremastered.expansion.creative;

import java.util.HashSet;
import java.util.Set;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.SolarSet;
import dalvevio.voidminersremastered.world.block.MinerControllerBlock;
import dalvevio.voidminersremastered.world.block.ModifierBlock;
import dalvevio.voidminersremastered.world.block.SolarControllerBlock;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Maps every item to its creative sub-tab category.
 *
 * <p>Rules, in order:
 * <ol>
 *   <li>non-block items -> General;</li>
 *   <li>crystal set frames -> Miners, solar set frames and solar controllers -> Solar Panels;</li>
 *   <li>registry name table (lasers, generators, storage, cooling, nanobots);</li>
 *   <li>miner controllers -> Miners; modifiers by type -> Miner Upgrades / Solar Upgrades / General;</li>
 *   <li>anything else -> General, with a one-time warning unless it is a known general block.</li>
 * </ol>
 */
public final class CreativeCategories {
	private CreativeCategories() {}

	/**
	 * These sets are filled lazily on the first block lookup, because they read registered blocks.
	 */
	private static Set<Block> minerFrames;
	private static Set<Block> solarFrames;
	/** Blocks expected to land in General; any other fallback is warned once. */
	private static Set<Block> knownGeneral;

	private static void initSets() {
		// The sets are built into locals and assigned only at the end, so a null minerFrames means
		// nothing has been built yet.
		if (minerFrames != null) return;
		Set<Block> miner = new HashSet<>();
		Set<Block> solar = new HashSet<>();
		Set<Block> known = new HashSet<>();
        known.add(ModBlocks.FRAME_BASE.get());
        known.add(ModBlocks.STRUCTURE_PANEL.get());
        known.add(ModBlocks.GLASS_PANEL.get());
        known.add(ModBlocks.NULL_MOD.get());
		for (CrystalSet set : CrystalSet.sets()) {
			miner.add(set.FRAME.get());
			// Crystal blocks fall through to General on purpose. Listing them here keeps them out
			// of the fallback warning.
			known.add(set.CRYSTAL_BLOCK.get());
		}
		for (SolarSet set : SolarSet.sets()) {
			solar.add(set.FRAME.get());
			known.add(set.CRYSTAL_BLOCK.get());
		}
		minerFrames = miner;
		solarFrames = solar;
		knownGeneral = known;
	}

	/**
	 * Holds the items already reported, so each fallback item logs at most once per run.
	 */
	private static final Set<Item> WARNED = new HashSet<>();
	
	/**
	 * Gives the category of the given item.
	 */
	public static CreativeCategory of(Item item) {
		if (!(item instanceof BlockItem blockItem)) {
			// non-block items
			return CreativeCategory.GENERAL;
		}
		initSets();
		Block block = blockItem.getBlock();

		if (minerFrames.contains(block)) return CreativeCategory.MINERS;
		if (solarFrames.contains(block)) return CreativeCategory.SOLAR_PANELS;
		// Frames and solar controllers are decided before the name table, so their paths are never
		// matched by name.
		if (block instanceof SolarControllerBlock) return CreativeCategory.SOLAR_PANELS;

		// sub-blocks by name (before the miner-controller/modifier rules)
		CreativeCategory byName = byRegistryName(BuiltInRegistries.BLOCK.getKey(block).getPath());
		// A null result means no name matched, and the type rules below decide.
		if (byName != null) return byName;

		if (block instanceof MinerControllerBlock) return CreativeCategory.MINERS;

		if (block instanceof ModifierBlock mod) {
			// The switch has no default, so adding a modifier type stops compilation until that
			// type is given a category here.
			return switch (mod.getType()) {
				case ENERGY, SPEED, ITEM     -> CreativeCategory.MINER_UPGRADES;
				case EFFICIENCY, WEATHER     -> CreativeCategory.SOLAR_UPGRADES;
				case NULL                    -> CreativeCategory.GENERAL;
			};
		}

		// Thanks to the short-circuit, known General blocks are never added to WARNED.
		if (!knownGeneral.contains(block) && WARNED.add(item)) {
			VoidMinersRemastered.LOGGER.warn("[creative categories] {} fell to the General fallback (no rule matched)",
					BuiltInRegistries.ITEM.getKey(item));
		}
		return CreativeCategory.GENERAL;
	}

	/** Name table for sub-blocks (lasers, generators, storage, cooling, nanobots); null if none matches. */
	private static CreativeCategory byRegistryName(String path) {
		// Suffixes include the leading underscore. For example, "rubetine_void_resourceful_laser"
		// matches, but a bare "void_resourceful_laser" would not.
		if (path.endsWith("_void_resourceful_laser") || path.equals("stone_modifier")
				|| path.equals("botanic_modifier") || path.equals("mob_drops_modifier"))
			return CreativeCategory.LASERS;
		if (path.endsWith("_tempest_collector") || path.endsWith("_ion_siphon")
				|| path.endsWith("_rainfall_condenser") || path.equals("storm_conduit")
				|| path.equals("storm_spire"))
			return CreativeCategory.GENERATORS;
		if (path.endsWith("_void_reservoir") || path.equals("void_cell"))
			return CreativeCategory.STORAGE_WIRELESS;
		if (path.endsWith("_coolant_vent"))
			return CreativeCategory.COOLING;
		// nanite spires, tethers and nanite_*_modifier blocks
		if (path.endsWith("_nanite_spire") || path.endsWith("_nanite_tether")
				|| (path.startsWith("nanite_") && path.endsWith("_modifier")))
			return CreativeCategory.NANOBOTS;
		return null;
	}
}
