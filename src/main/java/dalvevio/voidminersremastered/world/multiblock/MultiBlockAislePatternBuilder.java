/*
 * Assembles a multiblock pattern through chained calls: start, then aisle once per layer, then
 * where to bind symbols to block tests, then build. Aisle stores each layer and keeps every layer
 * the same grid size. Build finds the '*' controller cell and turns each cell whose symbol is
 * bound into a position relative to that cell. These positions and the symbol tests become the
 * MultiBlockPattern that is checked against the world.
 */
package dalvevio.voidminersremastered.world.multiblock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

public final class MultiBlockAislePatternBuilder {
    /**
     * Marks the controller cell, the origin from which every offset is measured.
     */
    private static final char CONTROLLER = '*';

    /**
     * Layers are kept in the order aisle was called and are reversed only at build time.
     */
    private final List<String[]> aisles = new ArrayList<>();
    private final Map<Character, Predicate<BlockInWorld>> lookup = new HashMap<>();
    /**
     * The first aisle sets height and width, and every later aisle must match them.
     */
    private int height;
    private int width;

    private MultiBlockAislePatternBuilder() {
    }

    public static MultiBlockAislePatternBuilder start() {
        return new MultiBlockAislePatternBuilder();
    }

    /**
     * The first call sets height to the row count and width to the length of the first row. Each
     * later call must have the same row count, and every row in any call must be that width, or
     * IllegalArgumentException is thrown. For example, after aisle("AAA","AAA"), a call to
     * aisle("AA","AA") fails on width 2 against 3.
     */
    public MultiBlockAislePatternBuilder aisle(String... rows) {
        if (rows == null || rows.length == 0 || rows[0].isEmpty()) {
            throw new IllegalArgumentException("Empty pattern for aisle");
        }
        if (this.aisles.isEmpty()) {
            this.height = rows.length;
            this.width = rows[0].length();
        } else if (rows.length != this.height) {
            throw new IllegalArgumentException(
                    "Expected aisle with height of " + this.height + ", but was given one with a height of " + rows.length + ")"
            );
        }
        for (String row : rows) {
            if (row.length() != this.width) {
                throw new IllegalArgumentException(
                        "Not all rows in the given aisle are the correct width (expected " + this.width + ", found one with " + row.length() + ")"
                );
            }
        }
        this.aisles.add(rows);
        return this;
    }

    /**
     * A second call with the same symbol replaces the earlier predicate. Characters never bound
     * here are skipped in build, so their cells impose no check.
     */
    public MultiBlockAislePatternBuilder where(char symbol, Predicate<BlockInWorld> predicate) {
        this.lookup.put(symbol, predicate);
        return this;
    }

    public MultiBlockPattern build() {
        // The list is reversed, so the last aisle given gets y index 0 and the first aisle given
        // gets the highest y.
        List<String[]> orderedAisles = new ArrayList<>(this.aisles);
        Collections.reverse(orderedAisles);
        int controllerRow = -1;
        int controllerAisle = -1;
        int controllerColumn = -1;
        // Takes the first '*' found, scanning by aisle, then row, then column. This step fails
        // only when no '*' exists, and duplicates are counted after grouping.
        outer:
        for (int aisleIndex = 0; aisleIndex < orderedAisles.size(); aisleIndex++) {
            String[] aisle = orderedAisles.get(aisleIndex);
            for (int rowIndex = 0; rowIndex < aisle.length; rowIndex++) {
                int column = aisle[rowIndex].indexOf(CONTROLLER);
                if (column != -1) {
                    controllerRow = rowIndex;
                    controllerAisle = aisleIndex;
                    controllerColumn = column;
                    break outer;
                }
            }
        }
        if (controllerRow == -1) {
            throw new IllegalArgumentException(
                    "Failed to build pattern due to having more or less than one \"*\" defined! Have: 0 Expected: 1"
            );
        }

        // Each cell becomes an offset with x = row, y = aisle and z = column, each minus the
        // controller's index. For example, with aisle("BBB") then aisle("B*B"), the reversed list
        // puts "B*B" at aisle 0 with '*' at row 0, column 1. The 'B' at aisle 1, column 0 then
        // gets (0, 1, -1).
        Map<Character, List<MultiBlockPattern.Offset>> grouped = new LinkedHashMap<>();
        for (int aisleIndex = 0; aisleIndex < orderedAisles.size(); aisleIndex++) {
            String[] aisle = orderedAisles.get(aisleIndex);
            for (int row = 0; row < aisle.length; row++) {
                for (int column = 0; column < aisle[row].length(); column++) {
                    char symbol = aisle[row].charAt(column);
                    if (this.lookup.containsKey(symbol)) {
                        grouped.computeIfAbsent(symbol, ignored -> new ArrayList<>()).add(new MultiBlockPattern.Offset(
                                symbol,
                                new BlockPos(row - controllerRow, aisleIndex - controllerAisle, column - controllerColumn)
                        ));
                    }
                }
            }
        }
        // Every '*' cell is collected above, so a second controller anywhere makes the count
        // exceed one.
        if (grouped.get(CONTROLLER).size() != 1) {
            throw new IllegalArgumentException(
                    "Failed to build pattern due to having more or less than one \"*\" defined! Have: "
                            + grouped.get(CONTROLLER).size() + " Expected: 1"
            );
        }

        // Offsets of the same symbol sit together, and symbols appear in the order the
        // LinkedHashMap first saw them.
        List<MultiBlockPattern.Offset> offsets = new ArrayList<>();
        grouped.values().forEach(offsets::addAll);
        return new MultiBlockPattern(offsets, this.lookup);
    }
}
