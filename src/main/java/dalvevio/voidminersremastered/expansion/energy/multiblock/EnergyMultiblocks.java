package dalvevio.voidminersremastered.expansion.energy.multiblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.MachineKind;
import dalvevio.voidminersremastered.expansion.energy.block.TempestModifierBlock;
import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.heat.CoolingBlock;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlocks;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.SolarSet;

import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Builds and stores the {@link EnergyStructure} patterns.
 * <p>
 * There is exactly one structure of each {@linkplain MachineKind kind}
 * per tier in {@link VoidMinersRemastered#TIERS}; {@link #get(MachineKind, String)}
 * returns the right one to validate against.
 */
public final class EnergyMultiblocks {

    /**
     * Outer map is keyed by kind; each inner LinkedHashMap keeps tiers in the order of
     * VoidMinersRemastered.TIERS. It is filled only by init().
     */
    private static final Map<MachineKind, Map<String, EnergyStructure>> STRUCTURES = new EnumMap<>(MachineKind.class);
    /**
     * Set only after every kind and tier has been built, so if create throws, a later get() runs
     * init() again.
     */
    private static boolean initialized = false;

    /** How many slot blocks each tier's structure needs (by tier index). */
    private static final int[] SLOTS = {0, 1, 2, 2, 4, 4, 6, 6, 8};

    /** Height of the spire below its configured mast. */
    private static final int TEMPEST_BASE_HEIGHT = 5;

    private EnergyMultiblocks() {}

    /** Builds every structure and registers each with the guide map. */
    public static synchronized void init() {
        // Repeat calls do nothing. The method is synchronized, so concurrent first calls build the
        // structures only once.
        if (initialized) return;
        for (MachineKind kind : MachineKind.values()) {
            Map<String, EnergyStructure> byTier = new LinkedHashMap<>();
            // Index i selects the CrystalSet and SolarSet entries and the SLOTS count. Each of
            // those must have at least TIERS.size() entries, or the lookup throws.
            for (int i = 0; i < VoidMinersRemastered.TIERS.size(); i++) {
                String tier = VoidMinersRemastered.TIERS.get(i);
                EnergyStructure structure = create(kind, tier, i);
                // The guide entry is registered as each structure is created, before the tier map
                // is stored.
                structure.registerGuide();
                byTier.put(tier, structure);
            }
            STRUCTURES.put(kind, byTier);
        }
        initialized = true;
    }

    /** @return the {@code kind} structure for a tier, or {@code null} if unknown. */
    public static EnergyStructure get(MachineKind kind, String tier) {
        // The first lookup builds everything if init() has not run yet.
        if (!initialized) init();
        Map<String, EnergyStructure> byTier = STRUCTURES.get(kind);
        return byTier == null ? null : byTier.get(tier);
    }

    /** The structure id for a {@code kind} at a tier - also the guide key. */
    public static Identifier structureId(MachineKind kind, String tier) {
        // A kind id "k" with tier "t" gives "voidminersremastered:k_t", which is also the key in
        // the guide map.
        return Identifier.fromNamespaceAndPath("voidminersremastered", kind.id + "_" + tier);
    }

    /** The storm spire's total height: the base height plus the configured mast. */
    public static int tempestSpireHeight(int tierIndex) {
        // With a mast of 3 this returns 8. The pattern built by tempest() has the five base
        // layers, the 3 mast layers and one tip layer.
        return TEMPEST_BASE_HEIGHT + tempestMast(tierIndex);
    }

    // -----------------------------------------------------------------------
    // Building
    // -----------------------------------------------------------------------

    private static EnergyStructure create(MachineKind kind, String tier, int index) {
        Map<Character, Predicate<BlockState>> predicates = new HashMap<>();
        Map<Character, Supplier<BlockState>> states = new HashMap<>();

        // This relies on CrystalSet.sets() and SolarSet.sets() being ordered by the same tier
        // index as TIERS.
        Block frameMiner = CrystalSet.sets().get(index).FRAME.get();
        Block frameSolar = SolarSet.sets().get(index).FRAME.get();
        Block controller = EnergyBlocks.controller(kind, tier).get();

        // CONTROLLER gets a predicate but no supplier, so stateFor returns air for it. The builder
        // and the guide never place it.
        predicates.put(EnergyStructure.CONTROLLER, s -> s.is(controller));

        // Either frame of the tier is accepted; the miner frame is placed.
        predicates.put('F', s -> s.is(frameMiner) || s.is(frameSolar));
        // Only the miner frame has a supplier, so the builder in creative mode and the guide
        // always use it.
        states.put('F', frameMiner::defaultBlockState);

        // The switch has no default, so adding a MachineKind requires a new case here.
        List<List<String>> aisles = switch (kind) {
            case VOID_RESERVOIR -> {
                // The reservoir defines no SLOT key, so its pattern has no modifier positions.
                part(predicates, states, 'X', EnergyBlocks.VOID_CELL.get());
                part(predicates, states, 'G', ModBlocks.GLASS_PANEL.get());
                yield reservoir(index);
            }
            case TEMPEST_COLLECTOR -> {
                part(predicates, states, 'C', EnergyBlocks.STORM_CONDUIT.get());
                part(predicates, states, 'T', EnergyBlocks.STORM_SPIRE.get());
                slot(predicates, states, true);
                yield tempest(index);
            }
        };

        return new EnergyStructure(structureId(kind, tier), aisles, predicates, states);
    }

    /** A part that is exactly one block. */
    private static void part(Map<Character, Predicate<BlockState>> predicates,
                             Map<Character, Supplier<BlockState>> states,
                             char key, Block block) {
        predicates.put(key, s -> s.is(block));
        states.put(key, block::defaultBlockState);
    }

    /**
     * The slot. The null mod fills it in the guide and the builder; cooling
     * blocks and - if {@code tempestModifiers} - Tempest Modifiers are also
     * accepted.
     */
    private static void slot(Map<Character, Predicate<BlockState>> predicates,
                             Map<Character, Supplier<BlockState>> states,
                             boolean tempestModifiers) {
        Block nullMod = ModBlocks.NULL_MOD.get();
        predicates.put(EnergyStructure.SLOT, s -> s.is(nullMod)
                || s.getBlock() instanceof CoolingBlock
                || (tempestModifiers && s.getBlock() instanceof TempestModifierBlock));
        states.put(EnergyStructure.SLOT, nullMod::defaultBlockState);
    }

    private static int radius(int index) {
        return (index < 3) ? 1 : (index < 6) ? 2 : 3;
    }

    /**
     * Cells start as ' ', which has no predicate and is therefore never checked.
     */
    private static char[][] layer(int size) {
        char[][] grid = new char[size][size];
        for (char[] row : grid) Arrays.fill(row, ' ');
        return grid;
    }

    /** Fills the border ring of a layer with {@code key}, leaving the centre untouched. */
    private static void border(char[][] grid, char key) {
        // Assumes a square grid; the corners are written twice, which has no effect.
        int s = grid.length;
        for (int i = 0; i < s; i++) {
            grid[0][i] = key;
            grid[s - 1][i] = key;
            grid[i][0] = key;
            grid[i][s - 1] = key;
        }
    }

    /** Marks up to {@code count} slot positions on a ring layer. */
    private static void slots(char[][] grid, int count) {
        int s = grid.length;
        int c = s / 2;
        // Mid-edges first, then corners.
        int[][] order = {
                {0, c}, {s - 1, c}, {c, 0}, {c, s - 1},
                {0, 0}, {s - 1, s - 1}, {0, s - 1}, {s - 1, 0}
        };
        for (int i = 0; i < Math.min(count, order.length); i++) {
            grid[order[i][0]][order[i][1]] = EnergyStructure.SLOT;
        }
    }

    private static void corners(char[][] grid, char key) {
        int s = grid.length;
        grid[0][0] = key;
        grid[0][s - 1] = key;
        grid[s - 1][0] = key;
        grid[s - 1][s - 1] = key;
    }

    private static List<String> rows(char[][] grid) {
        List<String> rows = new ArrayList<>();
        for (char[] row : grid) rows.add(new String(row));
        return rows;
    }

    /** Takes layers built bottom-up and returns them top-down. */
    private static List<List<String>> topDown(List<char[][]> bottomUp) {
        List<List<String>> aisles = new ArrayList<>();
        for (int i = bottomUp.size() - 1; i >= 0; i--) aisles.add(rows(bottomUp.get(i)));
        return aisles;
    }

    /**
     * Slot positions of a tempest ring: centre edges first, then the corners.
     */
    private static final int[][] RING_SLOTS = {
            {0, 1}, {2, 1}, {1, 2}, {1, 0},       // centre edges
            {0, 0}, {2, 2}, {0, 2}, {2, 0}        // corners
    };

    private static List<List<String>> tempest(int index) {
        List<char[][]> layers = new ArrayList<>();

        // Bottom ring: frames around a conduit, with the controller on one edge.
        char[][] bottom = layer(3);
        border(bottom, 'F');
        bottom[1][1] = 'C';
        bottom[1][0] = EnergyStructure.CONTROLLER;

        // Top ring: frames around a conduit.
        char[][] top = layer(3);
        border(top, 'F');
        top[1][1] = 'C';

        // Slots alternate between the top and bottom rings, replacing frames.
        int slots = SLOTS[index];
        // Each ring keeps its own cursor into RING_SLOTS. Positions that are not 'F' are skipped
        // and used up, so the controller at bottom[1][0] is never turned into a slot.
        int bottomUsed = 0;
        int topUsed = 0;
        // For 8 slots, the top ring gets all four centre edges. The bottom gets {0,1}, {2,1} and
        // {1,2}, skips {1,0} (the controller) and takes corner {0,0}. If a ring ran out of
        // positions, that slot would simply not be placed.
        for (int i = 0; i < slots; i++) {
            // Even i goes to the top ring, so an odd count gives the top one more slot; SLOTS[1] =
            // 1 puts the only slot on top.
            boolean onTop = (i % 2 == 0);
            char[][] ring = onTop ? top : bottom;
            int used = onTop ? topUsed : bottomUsed;
            while (used < RING_SLOTS.length) {
                int[] pos = RING_SLOTS[used++];
                if (ring[pos[0]][pos[1]] == 'F') {
                    ring[pos[0]][pos[1]] = EnergyStructure.SLOT;
                    break;
                }
            }
            if (onTop) topUsed = used;
            else bottomUsed = used;
        }

        layers.add(bottom);

        // Three layers of conduits in the centre and the four corners.
        for (int y = 1; y < 4; y++) {
            char[][] pillars = layer(3);
            pillars[1][1] = 'C';
            pillars[0][0] = 'C';
            pillars[0][2] = 'C';
            pillars[2][0] = 'C';
            pillars[2][2] = 'C';
            layers.add(pillars);
        }
        layers.add(top);

        // The configured mast of conduits, then the spire tip.
        int mast = tempestMast(index);
        for (int y = 0; y < mast; y++) {
            char[][] level = layer(3);
            level[1][1] = 'C';
            layers.add(level);
        }
        char[][] tip = layer(3);
        tip[1][1] = 'T';
        layers.add(tip);

        return topDown(layers);
    }

    /** The configured vertical mast of a tier's spire. */
    private static int tempestMast(int index) {
        return EnergyConfig.get().mastHeight(VoidMinersRemastered.TIERS.get(index));
    }

    private static List<List<String>> reservoir(int index) {
        // Tiers 0–3 give a 3x3x3 cube and later tiers a 5x5x5 one, so r is 1 or 2.
        int s = index < 4 ? 3 : 5;
        int r = s / 2;
        List<char[][]> layers = new ArrayList<>();
        for (int y = 0; y < s; y++) {
            char[][] level = layer(s);
            for (int x = 0; x < s; x++) {
                for (int z = 0; z < s; z++) {
                    // Edges of the cube are frames, faces are glass, the inside is void cells.
                    int edges = (x == 0 || x == s - 1 ? 1 : 0)
                            + (z == 0 || z == s - 1 ? 1 : 0)
                            + (y == 0 || y == s - 1 ? 1 : 0);
                    level[x][z] = edges >= 2 ? 'F'
                            : edges == 1 ? 'G'
                            : 'X';
                }
            }
            // The controller sits in the middle of one face, one block above the floor.
            if (y == 1) level[0][r] = EnergyStructure.CONTROLLER;
            layers.add(level);
        }
        return topDown(layers);
    }

    /** The controller facing the reservoir pattern is laid out for. */
    public static final Direction RESERVOIR_BASE_FACING = Direction.WEST;

    /**
     * Finds the rotation that turns WEST into facing. For NORTH this is CLOCKWISE_90. UP or DOWN
     * never match and fall through to NONE.
     */
    public static Rotation reservoirRotation(Direction facing) {
        for (Rotation rotation : Rotation.values()) {
            if (rotation.rotate(RESERVOIR_BASE_FACING) == facing) return rotation;
        }
        return Rotation.NONE;
    }

    /** Position of {@code tier} in the tier list. */
    public static int index(String tier) {
        return EnergyUtil.tierIndex(tier);
    }
}
