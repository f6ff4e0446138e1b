/*
 * Provides the generator side of the energy multiblock. On each working tick it reads a base rate,
 * advances heat, scales output by heat efficiency, adds the result to the buffer and then pushes
 * stored energy out. Export goes either to one chosen face or to all faces, around the controller
 * and at the structure's exterior port faces. Players cycle the export face through configureFace,
 * and the choice is saved under exportSide.
 */
package dalvevio.voidminersremastered.expansion.energy.block.entity;

import java.util.List;

import dalvevio.voidminersremastered.expansion.energy.common.EnergyUtil;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;

import org.jetbrains.annotations.Nullable;

/** Shared generation/export logic for energy generators. */
public abstract class EnergyGeneratorBE extends EnergyMultiblockBE {
    /** Face used for export. Null exports to every valid side. */
    @Nullable protected Direction exportSide = null;

    protected EnergyGeneratorBE(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        // Passes a default receive of 0 and an extract of Long.MAX_VALUE; the generator fills its
        // own buffer through addEnergy in work().
        super(type, pos, state, 0, Long.MAX_VALUE);
    }

    /** Full-efficiency generation rate. */
    protected abstract long baseGenerationPerTick();

    @Override
    protected void work() {
        long base = baseGenerationPerTick();
        // Generation stops when the base rate is zero or less or the buffer is full. Heat is still
        // updated on every tick, with the active flag passed through.
        boolean active = base > 0 && !energy.isFull();
        heat = HeatApi.updateHeat(heat, kind.id, tier, active, coolingPower);
        if (active) {
            float efficiency = HeatApi.efficiency(heat, kind.id);
            // The result is truncated but kept at 1 or more while active: base 10 at efficiency
            // 0.05 gives 0.5, which truncates to 0 and is raised to 1.
            long produced = Math.max(1L, (long) (base * efficiency));
            energy.addEnergy(produced);
            lastOutput = produced;
            status = EnergyMultiblockBE.Status.WORKING;
        } else {
            lastOutput = 0;
            // A base of zero or less reports WAITING; any other inactive case can only mean the
            // buffer is full.
            status = base <= 0 ? EnergyMultiblockBE.Status.WAITING : EnergyMultiblockBE.Status.POWER_FULL;
        }
        // Export runs on every work tick, even when nothing was produced, so a full buffer can
        // still drain.
        pushEnergy();
    }

    /** Push stored FE to the selected face, or to every face in all-side mode. */
    protected void pushEnergy() {
        if (level == null || energy.getLongEnergy() <= 0) return;
        // Neighbours of the controller itself.
        for (Direction dir : exportSide == null ? Direction.values() : new Direction[]{exportSide}) {
            // Stops early once the buffer is empty, which skips the remaining neighbour lookups.
            if (energy.getLongEnergy() <= 0) break;
            EnergyUtil.pushTo(level, worldPosition, dir, energy, Long.MAX_VALUE);
        }
        // Exterior faces of the structure's ports, filtered by the export side.
        for (EnergyMultiblockBE.PortFace port : exteriorFaces) {
            if (energy.getLongEnergy() <= 0) break;
            // In single-face mode, only port faces pointing the same way as the chosen side
            // export.
            if (exportSide != null && exportSide != port.dir()) continue;
            EnergyUtil.pushTo(level, port.pos(), port.dir(), energy, Long.MAX_VALUE);
        }
    }

    @Override
    public void configureFace(Direction face, Player player) {
        // Choosing the current face again clears it: clicking north twice selects north and then
        // goes back to all sides.
        exportSide = exportSide == face ? null : face;
        sync();
        // The port claims are invalidated after the change because the answer from getPortEnergy
        // depends on exportSide.
        invalidatePorts();
        EnergyUtil.message(player, exportSide == null
                ? Component.translatable("client_message.voidminersremastered.export.all_sides")
                : Component.translatable("client_message.voidminersremastered.export.enabled",
                Component.translatable("tooltip.voidminersremastered.controller.export.side."
                        + exportSide.getName())), true);
    }

    @Override
    public EnergyHandler getEnergy(@Nullable Direction side) {
        // The controller's own handler ignores both the side and the export setting; only the
        // structure ports are filtered.
        return energy;
    }

    @Override
    @Nullable
    protected EnergyHandler getPortEnergy(Direction side) {
        return exportSide == null || exportSide == side ? energy : null;
    }

    @Override
    protected void addDetails(List<Component> tooltip) {
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.generation")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal(EnergyUtil.format(lastOutput) + "/t").withStyle(ChatFormatting.WHITE)));
        tooltip.add(Component.translatable("tooltip.voidminersremastered.controller.export")
                .withStyle(ChatFormatting.AQUA)
                .append(exportSide == null
                        ? Component.translatable("tooltip.voidminersremastered.controller.export.all_sides")
                        .withStyle(ChatFormatting.WHITE)
                        : Component.translatable("tooltip.voidminersremastered.controller.export.side."
                        + exportSide.getName())
                        .withStyle(ChatFormatting.WHITE)));
        addGeneratorDetails(tooltip);
    }

    /** Extra generator-specific lines before the heat section. */
    protected void addGeneratorDetails(List<Component> tooltip) {}

    @Override
    protected void saveExtra(ValueOutput data) {
        if (exportSide != null) data.putString("exportSide", exportSide.getName());
    }

    @Override
    protected void loadExtra(ValueInput data) {
        // If the key is missing, or its name does not resolve through Direction.byName, export
        // falls back to all sides.
        exportSide = data.getString("exportSide").map(Direction::byName).orElse(null);
    }
}
