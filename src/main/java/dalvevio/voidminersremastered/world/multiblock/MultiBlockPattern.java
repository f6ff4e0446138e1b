/*
 * Checks whether the blocks in a level fit a built pattern. Each stored offset is rotated, added
 * to the origin (where the controller sits), and the block there is tested with the predicate for
 * that offset's symbol. Offsets and predicates are copied at construction.
 */
package dalvevio.voidminersremastered.world.multiblock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.pattern.BlockInWorld;

public final class MultiBlockPattern {
    private final List<Offset> offsets;
    private final Map<Character, Predicate<BlockInWorld>> predicates;

    MultiBlockPattern(List<Offset> offsets, Map<Character, Predicate<BlockInWorld>> predicates) {
        this.offsets = List.copyOf(offsets);
        this.predicates = Map.copyOf(predicates);
    }

    /**
     * Returns null at the first symbol without a predicate or the first failed test. Otherwise it
     * returns the checked blocks in offset order.
     */
    public MultiBlockMatchResult matchesWithResult(Level level, BlockPos origin, Rotation rotation) {
        List<BlockInWorld> matched = new ArrayList<>(this.offsets.size());

        for (Offset offset : this.offsets) {
            Predicate<BlockInWorld> predicate = this.predicates.get(offset.character());
            BlockPos target = origin.offset(offset.pos().rotate(rotation));
            // The false argument keeps chunks from being loaded to read the block.
            BlockInWorld blockInWorld = new BlockInWorld(level, target, false);

            if (predicate == null || !predicate.test(blockInWorld)) {
                return null;
            }

            matched.add(blockInWorld);
        }

        return new MultiBlockMatchResult(List.copyOf(matched));
    }

    public record Offset(char character, BlockPos pos) {
    }
}
