package dalvevio.voidminersremastered.world.multiblock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.datagen.ModBlockTagGenerator;
import dalvevio.voidminersremastered.init.CrystalSet;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.ModifierBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Void miner structures ({@code miner_<tier>}), declared as aisle patterns and generated per tier:
 * a frame cage of 3x3 / 5x5 / 7x7 with glass panels above and below the controller and modifier
 * slots in the bottom ring. Patterns register into MANAGER; the block grid of each goes to
 * {@link MiscUtil#structureMap} for the preview and the tooltips.
 */
public final class MinerMultiblocks {
    private MinerMultiblocks() {}

    public static final MultiBlockManager MANAGER = new MultiBlockManager("voidminersremastered");

    /** Modifier slots per tier index. */
    public static final int[] SLOTS = {1, 2, 2, 3, 4, 4, 6, 6, 8};

    /** Slot cells of a ring of size s, by index: mid-edges first, then corners. */
    static int[][] ringSlots(int s) {
        int c = s / 2;
        return new int[][]{{0, c}, {s - 1, c}, {c, 0}, {c, s - 1}, {0, 0}, {s - 1, s - 1}, {0, s - 1}, {s - 1, 0}};
    }

    private static boolean initialized = false;

    /** Registers every tier's {@code miner_<tier>} pattern. Idempotent. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        List<CrystalSet> sets = CrystalSet.sets();
        for (int i = 0; i < sets.size(); i++) {
            CrystalSet set = sets.get(i);
            // Under the controller's own id, miner_<tier> (MinerKind.ORE.structurePath); tiers are 1-based.
            register(set.CONTROLLER.get().structure.getPath(), i, set, set.CONTROLLER.get());
            MiscUtil.tierMap.put(set.CONTROLLER.get().structure.getPath(), i + 1);
        }
        VoidMinersRemastered.LOGGER.info("Void miner multiblocks initialized.");
    }

    /**
     * The {@code miner_<tier>} shape under another id and controller (the lasers). It builds the
     * shape itself, so it works whether or not {@link #init()} has run yet.
     */
    public static void registerVariant(String structurePath, String tier, Block controller) {
        int index = VoidMinersRemastered.TIERS.indexOf(tier);
        for (CrystalSet set : CrystalSet.sets()) {
            if (set.name.equals(tier)) register(structurePath, index, set, controller);
        }
    }

    /** Whether the state may fill a miner modifier slot. */
    public static boolean isSlotBlock(BlockState state) {
        // Tagged modifiers (coolant vents, kind modifiers) and the miner's own modifier blocks; the
        // null modifier is the filler the builder places.
        if (state.is(ModBlockTagGenerator.MINER_MODIFIERS)) return true;
        return state.getBlock() instanceof ModifierBlock mod && switch (mod.getType()) {
            case ENERGY, SPEED, ITEM, NULL -> true;
            default -> false;
        };
    }

    /** Tries every rotation, returning the first match, or null. */
    @Nullable
    public static MultiBlockMatchResult match(Level level, BlockPos controllerPos, Identifier structure) {
        return match(MANAGER, level, controllerPos, structure);
    }

    @Nullable
    static MultiBlockMatchResult match(MultiBlockManager manager, Level level, BlockPos pos, Identifier structure) {
        MultiBlockPattern pattern = manager.getStructure(structure);
        if (pattern == null) return null;
        for (Rotation rot : Rotation.values()) {
            MultiBlockMatchResult result = pattern.matchesWithResult(level, pos, rot);
            if (result != null) return result;
        }
        return null;
    }

    private static void register(String path, int index, CrystalSet set, Block controller) {
        int s = index < 3 ? 3 : index < 6 ? 5 : 7;
        int c = s / 2;
        char[][] top = layer(s, 'F', 'G');
        char[][] middle = layer(s, ' ', ' ');
        char[][] bottom = layer(s, 'F', 'G');
        // Middle: the controller in the centre and a frame pillar at each corner.
        for (int[] corner : new int[][]{{0, 0}, {0, s - 1}, {s - 1, 0}, {s - 1, s - 1}}) middle[corner[0]][corner[1]] = 'F';
        middle[c][c] = '*';
        int[][] slots = ringSlots(s);
        for (int i = 0; i < SLOTS[index]; i++) {
            bottom[slots[i][0]][slots[i][1]] = 'M';
        }

        register(MANAGER, path, List.of(top, middle, bottom), controller, set.FRAME.get(), MinerMultiblocks::isSlotBlock);
    }

    /** A square layer: {@code edge} on the border, {@code inside} elsewhere. */
    static char[][] layer(int s, char edge, char inside) {
        char[][] grid = new char[s][s];
        for (int r = 0; r < s; r++) {
            Arrays.fill(grid[r], inside);
            grid[r][0] = edge;
            grid[r][s - 1] = edge;
        }
        Arrays.fill(grid[0], edge);
        Arrays.fill(grid[s - 1], edge);
        return grid;
    }

    /**
     * Registers the pattern under {@code path} and its block grid (top-down, the controller and
     * blanks as air) in the structure map under the full id. Keys: '*' the controller, 'F' the
     * frame, 'G' a glass panel, 'M' a modifier slot (shown as the null modifier).
     */
    static void register(MultiBlockManager manager, String path, List<char[][]> layers, Block controller, Block frame,
                         Predicate<BlockState> slot) {
        Block glass = ModBlocks.GLASS_PANEL.get();
        Map<Character, Predicate<BlockState>> lookup = new HashMap<>();
        lookup.put('*', st -> st.is(controller));
        lookup.put('F', st -> st.is(frame));
        lookup.put('G', st -> st.is(glass));
        lookup.put('M', slot);
        Map<Character, Supplier<BlockState>> provider = new HashMap<>();
        provider.put('F', frame::defaultBlockState);
        provider.put('G', glass::defaultBlockState);
        provider.put('M', () -> ModBlocks.NULL_MOD.get().defaultBlockState());
        MultiBlockAislePatternBuilder builder = MultiBlockAislePatternBuilder.start();
        List<List<List<BlockState>>> blocks = new ArrayList<>();
        for (char[][] layer : layers) {
            String[] rows = new String[layer.length];
            List<List<BlockState>> grid = new ArrayList<>();
            for (int r = 0; r < layer.length; r++) {
                rows[r] = new String(layer[r]);
                List<BlockState> cols = new ArrayList<>();
                for (char key : layer[r]) {
                    Supplier<BlockState> state = provider.get(key);
                    cols.add(state == null ? Blocks.AIR.defaultBlockState() : state.get());
                }
                grid.add(cols);
            }
            builder.aisle(rows);
            blocks.add(grid);
        }
        lookup.forEach((key, predicate) -> builder.where(key, b -> predicate.test(b.getState())));
        MiscUtil.structureMap.put(Identifier.fromNamespaceAndPath("voidminersremastered", path).toString(), blocks);
        manager.register(path, builder.build());
    }
}
