package dalvevio.voidminersremastered.util;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.init.ModRarities;

import net.minecraft.world.level.block.state.BlockState;

public class MiscUtil {
    /**
     * Structure id ("voidminersremastered:miner_rubetine") -> block grid, layers top-down, then
     * rows, then columns. Filled by each multiblock when it is built; read by the builders, the
     * previews and the status tooltips.
     */
    public static final Map<String, List<List<List<BlockState>>>> structureMap = new HashMap<>();

    /** Tier -> its crystal colour as opaque ARGB. */
    public static final Map<String, Integer> colorMap = new HashMap<>();

    /**
     * Structure path ("miner_rubetine") -> tier number, 1 for the first of TIERS. Each multiblock
     * puts its own when it is built.
     */
    public static final Map<String, Integer> tierMap = new HashMap<>();

    static {
        for (String tier : VoidMinersRemastered.TIERS) {
            colorMap.put(tier, 0xFF000000 | ModRarities.getColorForCrystal(tier).getTextColor().getValue());
        }
    }

    /**
     * Counts the blocks a structure grid needs, by display name, in the order they are first met.
     * Air cells (and the controller, drawn as air) are not counted.
     */
    public static Map<String, Integer> getNeededBlocks(List<List<List<BlockState>>> grid) {
        Map<String, Integer> needed = new LinkedHashMap<>();
        for (List<List<BlockState>> layer : grid) {
            for (List<BlockState> row : layer) {
                for (BlockState state : row) {
                    if (state == null || state.isAir()) continue;
                    needed.merge(state.getBlock().getName().getString(), 1, Integer::sum);
                }
            }
        }
        return needed;
    }
}
