/*
 * Defines and registers the nanobot beacon multiblock patterns for every tier, and provides the
 * lookups used to match and build them. init walks the tier list once. For each tier that has a
 * crystal set of the same name, register draws three character layers (cap on top, controller in
 * the middle, and a bottom slab of frame, glass and module slots) for both the spire and the
 * tether controller. It attaches block predicates to a pattern in MANAGER and stores a parallel
 * BlockState grid in MiscUtil.structureMap. match later fetches the pattern by the controller's
 * structure id and returns null until init has registered it. cellOffset turns grid indices back
 * into world offsets, so it depends on the layer order and centring chosen in register.
 */
package dalvevio.voidminersremastered.expansion.nanobot.multiblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotModule;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotBeaconBlock;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotEffectModifierBlock;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockAislePatternBuilder;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockManager;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockMatchResult;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockPattern;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

import org.jetbrains.annotations.Nullable;

/**
 * Nanobot beacon structures, declared as MultiBlockAislePatterns and
 * generated per tier: beacons scale with tier (5x5 / 7x7 / 9x9) and
 * slot counts follow the module-slot table below. Patterns register
 * into MANAGER; a block grid per structure is also stored for the
 * structure builder.
 */
public final class NanobotMultiblocks {
    private NanobotMultiblocks() {}

    /**
     * Holds every registered beacon pattern under this namespace; match reads from it by structure
     * id.
     */
    public static final MultiBlockManager MANAGER =
            new MultiBlockManager("voidminersremastered");


    /** Module slots per tier index. */
    public static final int[] SLOTS = {2, 4, 4, 6, 8, 8, 12, 16, 20};

    /** Beacon size per tier index: 5 / 7 / 9. */
    public static int size(int tierIndex) {
        // Indices 0 to 2 give 5, 3 to 5 give 7, and 6 and above give 9; negative indices also give
        // 5.
        if (tierIndex < 3) return 5;
        if (tierIndex < 6) return 7;
        return 9;
    }

    public static int slots(String tier) {
        int index = VoidMinersRemastered.TIERS.indexOf(tier);
        // An unknown tier has no slots. Indices past the table reuse its last entry, so index 10
        // gives 20.
        return index < 0 ? 0 : SLOTS[Math.min(index, SLOTS.length - 1)];
    }

    /** Whether the state may fill a module slot. */
    public static boolean isSlotBlock(BlockState state) {
        // A state counts as a slot block if it carries the modifier tag, is an effect modifier
        // block, or is the null modifier.
        return state.is(NanobotModule.NANOBOT_MODIFIERS)
                || state.getBlock() instanceof NanobotEffectModifierBlock
                || state.is(ModBlocks.NULL_MOD.get());
    }

    /** Converts (layer, row, col) to an offset from the controller. */
    public static BlockPos cellOffset(List<List<List<BlockState>>> blocks, int layer, int row, int col) {
        // Assumes square layers and an odd size, so that size / 2 is the centre. In a 3-layer 5x5
        // grid, cell (0, 0, 4) maps to (-2, 1, 2). Row maps to x and column to z, and layer 0 is
        // the top, one block above the controller.
        int size = blocks.getFirst().size();
        return new BlockPos(row - size / 2, blocks.size() / 2 - layer, col - size / 2);
    }

    /** Tries every rotation, returning the first match, or null. */
    @Nullable
    public static MultiBlockMatchResult match(Level level, BlockPos controllerPos, NanobotBeaconBlock beacon) {
        MultiBlockPattern pattern = MANAGER.getStructure(beacon.structureId());
        if (pattern == null) return null;
        // Rotations are tried in enum order, and the first rotation that matches decides the
        // result.
        for (Rotation rot : Rotation.values()) {
            MultiBlockMatchResult result = pattern.matchesWithResult(level, controllerPos, rot);
            if (result != null) return result;
        }
        return null;
    }

    /**
     * Makes init run its registration only once, even if it is called again.
     */
    private static boolean initialized = false;

    /** Registers every tier's patterns with MANAGER. Idempotent. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        List<String> tiers = VoidMinersRemastered.TIERS;
        for (int i = 0; i < tiers.size(); i++) {
            String tier = tiers.get(i);
            CrystalSet set = crystalSet(tier);
            // Tiers without a crystal set get no structure, so match returns null for their
            // beacons.
            if (set == null) continue;
            register(NanobotContent.SPIRES.get(tier).get(), set, i);
            register(NanobotContent.TETHERS.get(tier).get(), set, i);
        }
        VoidMinersRemastered.LOGGER.info("Nanite beacon multiblocks initialized.");
    }

    /**
     * Linear search by set name that skips null entries; returns null when no set matches.
     */
    private static CrystalSet crystalSet(String tier) {
        for (CrystalSet set : CrystalSet.sets()) {
            if (set != null && set.name.equals(tier)) return set;
        }
        return null;
    }

    /** Builds one beacon pattern: square bottom slab, three height layers. */
    private static void register(NanobotBeaconBlock controller, CrystalSet set, int tierIndex) {
        final int size = size(tierIndex);
        // c is the centre index, for example 3 for a 7x7 beacon.
        final int c = size / 2;
        // Uses the same clamp as slots, so the pattern and the reported slot count agree.
        final int slotCount = SLOTS[Math.min(tierIndex, SLOTS.length - 1)];

        char[][] bottom = new char[size][size];
        for (int r = 0; r < size; r++) {
            for (int col = 0; col < size; col++) {
                // The border ring is frame and everything inside it is glass, before module slots
                // overwrite some glass cells.
                boolean edge = r == 0 || col == 0 || r == size - 1 || col == size - 1;
                bottom[r][col] = edge ? 'F' : 'G';
            }
        }
        // slotOrder(c - 1) lists only interior cells other than the centre, so slots never land on
        // the frame. A 5x5 beacon offers 8 cells and its 2 slots take offsets (0,1) and (0,-1). A
        // 9x9 beacon offers 48 cells for its 20 slots. The min caps the slot count at the number
        // of cells available.
        for (int idx = 0; idx < Math.min(slotCount, slotOrder(c - 1).size()); idx++) {
            int[] offset = slotOrder(c - 1).get(idx);
            bottom[c + offset[0]][c + offset[1]] = 'M';
        }
        // Blank cells have neither a predicate nor a provider, so they become AIR in the grid and
        // the builder skips them.
        char[][] middle = emptyLayer(size);
        char[][] top = emptyLayer(size);
        for (char[][] layer : List.of(middle, top)) {
            layer[0][0] = 'F';
            layer[0][size - 1] = 'F';
            layer[size - 1][0] = 'F';
            layer[size - 1][size - 1] = 'F';
        }
        // The controller sits directly above the bottom centre and directly below the cap.
        middle[c][c] = '*';
        top[c][c] = 'X';

        // Aisles run from top to bottom; cellOffset relies on this order to make layer 0 the
        // highest.
        List<List<String>> layers = List.of(toRows(top), toRows(middle), toRows(bottom));
        Block frame = set.FRAME.get();
        // Personal controllers take a structure panel as cap, and others take a glass panel.
        Block cap = controller.personal
                ? ModBlocks.STRUCTURE_PANEL.get() : ModBlocks.GLASS_PANEL.get();
        Block glass = ModBlocks.GLASS_PANEL.get();

        // Runtime predicates; '*' is the controller, identified by instance.
        Map<Character, Predicate<BlockInWorld>> lookup = new HashMap<>();
        // The controller is matched by its own block instance, so a spire pattern never accepts a
        // tether controller in the middle.
        lookup.put('*', b -> b.getState().is(controller));
        lookup.put('F', b -> b.getState().is(frame));
        lookup.put('X', b -> b.getState().is(cap));
        lookup.put('G', b -> b.getState().is(glass));
        // Any slot block satisfies an 'M' cell, so installed modifiers of any kind keep the
        // structure valid.
        lookup.put('M', b -> NanobotMultiblocks.isSlotBlock(b.getState()));

        Map<Character, Supplier<BlockState>> provider = new HashMap<>();
        provider.put('F', frame::defaultBlockState);
        provider.put('X', cap::defaultBlockState);
        // '*' has no provider, so the controller cell is AIR in the grid and the builder never
        // places or consumes it.
        provider.put('G', glass::defaultBlockState);
        // Empty slots place as null modifiers for the builder.
        provider.put('M', () -> ModBlocks.NULL_MOD.get().defaultBlockState());

        String id = controller.structureId().getPath();

        // Builder aisles plus a block grid for the builder item.
        MultiBlockAislePatternBuilder builder = MultiBlockAislePatternBuilder.start();
        // A BlockState grid indexed [layer][row][col], in the same order as the aisles.
        List<List<List<BlockState>>> blocks = new ArrayList<>();
        for (List<String> layer : layers) {
            builder.aisle(layer.toArray(new String[0]));

            List<List<BlockState>> rows = new ArrayList<>();
            for (String row : layer) {
                List<BlockState> cols = new ArrayList<>();
                for (int col = 0; col < row.length(); col++) {
                    var bs = provider.get(row.charAt(col));
                    // Characters without a provider, namely ' ' and '*', become AIR.
                    cols.add(bs == null ? Blocks.AIR.defaultBlockState() : bs.get());
                }
                rows.add(cols);
            }
            blocks.add(rows);
        }
        // Predicates are attached once all aisles are added.
        lookup.forEach(builder::where);
        // Stored under the full structure id string; NanobotStructureBuilder.build reads the grid
        // back by its key.
        MiscUtil.structureMap.put(controller.structureId().toString(), blocks);
        MANAGER.register(id, builder.build());
    }

    private static char[][] emptyLayer(int size) {
        char[][] layer = new char[size][size];
        // Every cell starts blank.
        for (char[] row : layer) Arrays.fill(row, ' ');
        return layer;
    }

    private static List<String> toRows(char[][] layer) {
        List<String> rows = new ArrayList<>();
        for (char[] row : layer) rows.add(new String(row));
        return rows;
    }

    /** Slots ordered centre-out: rings ascending, then by distance from the axes, then by angle. */
    private static List<int[]> slotOrder(int maxRing) {
        // Collects every cell of the square within maxRing except the centre.
        List<int[]> cells = new ArrayList<>();
        for (int r = -maxRing; r <= maxRing; r++) {
            for (int c = -maxRing; c <= maxRing; c++) {
                if (r != 0 || c != 0) cells.add(new int[]{r, c});
            }
        }
        // Sort keys: ring (Chebyshev distance), then distance from the nearer axis, then angle
        // folded into [0, π), then the raw angle. For ring 1 this gives (0,1), (0,-1), (-1,0),
        // (1,0), so axis cells come in opposite pairs before the diagonals.
        cells.sort(
                Comparator.<int[]>comparingInt(cell -> Math.max(Math.abs(cell[0]), Math.abs(cell[1])))
                        .thenComparingInt(cell -> Math.min(Math.abs(cell[0]), Math.abs(cell[1])))
                        .thenComparingDouble(cell -> {
                            double a = Math.atan2(cell[0], cell[1]);
                            if (a < 0) a += 2 * Math.PI;
                            // For example, (0,1) and (0,-1) both fold to 0, and the raw angle then
                            // puts (0,1) first.
                            return a % (Math.PI); // pairs opposite cells
                        })
                        .thenComparingDouble(cell -> Math.atan2(cell[0], cell[1]))
        );
        return cells;
    }
}
