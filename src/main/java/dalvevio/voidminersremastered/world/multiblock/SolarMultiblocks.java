package dalvevio.voidminersremastered.world.multiblock;

import java.util.List;

import dalvevio.voidminersremastered.VoidMinersRemastered;
import dalvevio.voidminersremastered.datagen.ModBlockTagGenerator;
import dalvevio.voidminersremastered.init.SolarSet;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.ModifierBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Solar panel structures ({@code solar_<tier>}): a roof of glass panels in a frame of 3x3 / 5x5 /
 * 7x7 over a frame ring holding the controller in its centre and the modifier slots.
 */
public final class SolarMultiblocks {
    private SolarMultiblocks() {}

    public static final MultiBlockManager MANAGER = new MultiBlockManager("voidminersremastered");

    private static boolean initialized = false;

    /** Registers every tier's {@code solar_<tier>} pattern. Idempotent. */
    public static void init() {
        if (initialized) return;
        initialized = true;
        List<SolarSet> sets = SolarSet.sets();
        for (int i = 0; i < sets.size(); i++) {
            register(sets.get(i), i);
            MiscUtil.tierMap.put(sets.get(i).CONTROLLER.get().structure.getPath(), i + 1);
        }
        VoidMinersRemastered.LOGGER.info("Solar panel multiblocks initialized.");
    }

    /** Whether the state may fill a solar modifier slot. */
    public static boolean isSlotBlock(BlockState state) {
        if (state.is(ModBlockTagGenerator.SOLAR_MODIFIERS)) return true;
        return state.getBlock() instanceof ModifierBlock mod && switch (mod.getType()) {
            case EFFICIENCY, WEATHER, NULL -> true;
            default -> false;
        };
    }

    /** Tries every rotation, returning the first match, or null. */
    @Nullable
    public static MultiBlockMatchResult match(Level level, BlockPos controllerPos, Identifier structure) {
        return MinerMultiblocks.match(MANAGER, level, controllerPos, structure);
    }

    private static void register(SolarSet set, int index) {
        int s = index < 3 ? 3 : index < 6 ? 5 : 7;
        char[][] roof = MinerMultiblocks.layer(s, 'F', 'G');
        char[][] base = MinerMultiblocks.layer(s, 'F', ' ');
        base[s / 2][s / 2] = '*';
        int[][] slots = MinerMultiblocks.ringSlots(s);
        for (int i = 0; i < MinerMultiblocks.SLOTS[index]; i++) base[slots[i][0]][slots[i][1]] = 'M';

        MinerMultiblocks.register(MANAGER, set.CONTROLLER.get().structure.getPath(), List.of(roof, base),
                set.CONTROLLER.get(), set.FRAME.get(), SolarMultiblocks::isSlotBlock);
    }
}
