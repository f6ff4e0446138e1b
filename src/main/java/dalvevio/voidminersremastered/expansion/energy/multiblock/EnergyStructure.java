package dalvevio.voidminersremastered.expansion.energy.multiblock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockAislePatternBuilder;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockMatchResult;
import dalvevio.voidminersremastered.world.multiblock.MultiBlockPattern;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

import org.jetbrains.annotations.Nullable;

/**
 * One multiblock of the energy system: its shape, the blocks its characters
 * accept, and how to build it in the world.
 * <p>
 * A structure is defined as horizontal aisles listed <b>top-down</b>, one
 * character per block, against two legend maps:
 * <ul>
 *   <li>a <b>predicate</b> - what may sit there (a controller, a frame, a slot…)
 *       - used for matching,</li>
 *   <li>a <b>supplier</b> - a canonical state put in the world by the
 *       {@linkplain EnergyStructureBuilder builder} and the guide preview.</li>
 * </ul>
 * Characters without a predicate, such as {@code ' '}, are not checked.
 */
public final class EnergyStructure {

    /** The legend char for the controller - one per structure. */
    public static final char CONTROLLER = '*';

    /** The legend char for a modifier slot. */
    public static final char SLOT = 'M';

    /** The legend char for lava, placed by the builder from a lava bucket. */
    public static final char LAVA = 'L';

    /**
     * A required block: its legend key and where it sits relative to the
     * controller.
     */
    public record Part(char key, BlockPos offset) {}

    private final Identifier id;
    private final List<List<String>> aisles;
    private final Map<Character, Predicate<BlockState>> predicates;
    private final Map<Character, Supplier<BlockState>> states;

    /** The structure's required blocks, computed from the aisles. */
    private final List<Part> parts = new ArrayList<>();

    private MultiBlockPattern pattern;

    public EnergyStructure(Identifier id,
                           List<List<String>> aisles,
                           Map<Character, Predicate<BlockState>> predicates,
                           Map<Character, Supplier<BlockState>> states) {
        this.id = id;
        this.aisles = aisles;
        this.predicates = predicates;
        this.states = states;
        computeParts();
    }

    /**
     * Reads the parts from the raw aisles: every character with a predicate
     * becomes a part, offset relative to the controller.
     */
    private void computeParts() {
        // The list is reversed on a copy, so the stored aisles stay top-down while aisle index a
        // here is height above the bottom.
        List<List<String>> bottomUp = new ArrayList<>(aisles);
        Collections.reverse(bottomUp);

        int cAisle = -1;
        int cRow = -1;
        int cCol = -1;
        // Scans from the bottom aisle, then rows, then columns, and stops at the first '*'. That
        // position becomes the origin for every offset.
        for (int a = 0; a < bottomUp.size() && cAisle == -1; a++) {
            List<String> rows = bottomUp.get(a);
            for (int r = 0; r < rows.size() && cAisle == -1; r++) {
                int c = rows.get(r).indexOf(CONTROLLER);
                if (c != -1) {
                    cAisle = a;
                    cRow = r;
                    cCol = c;
                }
            }
        }
        if (cAisle == -1) {
            // Every structure must contain exactly the controller char, or construction fails.
            throw new IllegalArgumentException("Structure " + id + " has no controller");
        }

        for (int a = 0; a < bottomUp.size(); a++) {
            List<String> rows = bottomUp.get(a);
            for (int r = 0; r < rows.size(); r++) {
                String row = rows.get(r);
                for (int c = 0; c < row.length(); c++) {
                    char key = row.charAt(c);
                    // Chars with no predicate are skipped, such as ' ' or 'L' in these patterns.
                    // The controller itself becomes a part at offset (0, 0, 0).
                    if (!predicates.containsKey(key)) continue;
                    // World offset: x = row, y = aisle (height), z = column.
                    parts.add(new Part(key, new BlockPos(r - cRow, a - cAisle, c - cCol)));
                }
            }
        }
    }

    // -----------------------------------------------------------------------
    // Accessors
    // -----------------------------------------------------------------------

    public Identifier id() {
        return id;
    }

    /** Every required block, as controller-relative offsets. */
    public List<Part> parts() {
        // This is the internal list itself; callers must not modify it.
        return parts;
    }

    /** @return whether {@code state} is allowed at a given legend key. */
    public boolean accepts(char key, @Nullable BlockState state) {
        Predicate<BlockState> predicate = predicates.get(key);
        // A null state or a key without a predicate is never accepted.
        return state != null && predicate != null && predicate.test(state);
    }

    /** The canonical state for a legend key, as placed by the builder. */
    public BlockState stateFor(char key) {
        Supplier<BlockState> supplier = states.get(key);
        // Keys without a supplier fall back to air, the controller among them.
        return supplier == null ? Blocks.AIR.defaultBlockState() : supplier.get();
    }

    /** Lazily builds the matchable pattern. */
    public MultiBlockPattern pattern() {
        if (pattern == null) {
            // Built once on first use and cached. The aisles are handed over in their stored
            // top-down order.
            MultiBlockAislePatternBuilder builder = MultiBlockAislePatternBuilder.start();
            for (List<String> aisle : aisles) {
                builder.aisle(aisle.toArray(new String[0]));
            }
            predicates.forEach((key, predicate) ->
                    builder.where(key, block -> {
                        BlockState state = block.getState();
                        // A position whose state is null never matches.
                        return state != null && predicate.test(state);
                    }));
            pattern = builder.build();
        }
        return pattern;
    }

    /**
     * Matches the structure with its controller at {@code master}, trying
     * every rotation.
     *
     * @return the matched blocks, or {@code null} if it does not match in any
     *     orientation
     */
    @Nullable
    public List<BlockInWorld> match(Level level, BlockPos master) {
        return match(level, master, null);
    }

    /**
     * Matches in the given rotation only, or in every rotation if
     * {@code fixed} is {@code null}.
     */
    @Nullable
    public List<BlockInWorld> match(Level level, BlockPos master, @Nullable Rotation fixed) {
        MultiBlockMatchResult result = null;
        // With fixed null, rotations are tried in Rotation.values() order, starting with NONE, and
        // the first match wins.
        for (Rotation rotation : fixed != null ? new Rotation[]{fixed} : Rotation.values()) {
            result = pattern().matchesWithResult(level, master, rotation);
            if (result != null) break;
        }
        return result == null ? null : result.blocks();
    }

    /**
     * What's missing from the build, as display name -> count of parts not
     * in place.
     */
    public Map<Component, Integer> missing(Level level, BlockPos master) {
        // Unlike match(), this checks only the unrotated layout.
        return missing(level, master, Rotation.NONE);
    }

    /** Like {@link #missing(Level, BlockPos)}, in a fixed orientation. */
    public Map<Component, Integer> missing(Level level, BlockPos master, Rotation rotation) {
        Map<Character, Integer> counts = new LinkedHashMap<>();
        for (Part part : parts) {
            if (part.key() == CONTROLLER) continue;
            // The offset is rotated about the controller before it is applied, the same way the
            // builder places parts.
            BlockPos at = master.offset(part.offset().rotate(rotation));
            if (!accepts(part.key(), level.getBlockState(at))) {
                // Counts are kept per key, in the order each key is first missing.
                counts.merge(part.key(), 1, Integer::sum);
            }
        }
        Map<Component, Integer> named = new LinkedHashMap<>();
        counts.forEach((key, count) -> named.put(displayName(key), count));
        return named;
    }

    /** A legend key's display name. */
    public Component displayName(char key) {
        if (key == SLOT) return Component.translatable("tooltip.voidminersremastered.energy.slot");
        if (key == LAVA) return Component.translatable("block.minecraft.lava");
        return stateFor(key).getBlock().getName();
    }

    // -----------------------------------------------------------------------
    // Guide
    // -----------------------------------------------------------------------

    /**
     * Registers the structure's block grid with the guide map, under
     * {@link #id()}. Empty cells and the controller are shown as air.
     */
    public void registerGuide() {
        List<List<List<BlockState>>> grid = new ArrayList<>();
        for (List<String> aisle : aisles) {
            List<List<BlockState>> rows = new ArrayList<>();
            for (String row : aisle) {
                List<BlockState> line = new ArrayList<>();
                for (int i = 0; i < row.length(); i++) {
                    char key = row.charAt(i);
                    // The grid keeps the top-down aisle order. The controller cell is drawn as air
                    // even though it has a predicate.
                    line.add(key == ' ' || key == CONTROLLER
                            ? Blocks.AIR.defaultBlockState()
                            : stateFor(key));
                }
                rows.add(line);
            }
            grid.add(rows);
        }
        // Registering the same id again replaces the earlier grid.
        MiscUtil.structureMap.put(id.toString(), grid);
    }

}
