/*
 * Checks the rules under the energy expansion inside the same host, reusing EnergyJobsTest's
 * helpers: LongEnergyBuffer transactions, rate limits and views, HeatApi efficiency and heat steps
 * under patched config, StructurePorts ownership as structures form and break, and
 * WirelessCharger's per-item and per-player caps and slot order.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.EnergyJobsTest.*;
import static dalvevio.voidminersremastered.TestHost.*;
import static net.minecraft.world.level.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.common.LongEnergyBuffer;
import dalvevio.voidminersremastered.expansion.energy.common.WirelessCharger;
import dalvevio.voidminersremastered.expansion.energy.heat.HeatApi;
import dalvevio.voidminersremastered.expansion.energy.multiblock.StructurePorts;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The rules the energy jobs rest on: buffer transactions, heat, port ownership, wireless caps. */
class EnergyRulesTest {
    /**
     * Reading HOST while this class initialises forces TestHost to initialise first.
     */
    static final HostLauncher LOADED = HOST;

    @Test
    void longEnergyBufferTransactionsLimitsAndViews() {
        int[] changes = {0};
        // From the assertions below, a buffer of 1000 that accepts at most 400 per insert and
        // gives at most 300 per extract; the callback counts changes.
        LongEnergyBuffer b = new LongEnergyBuffer(1000, 400, 300, () -> changes[0]++);
        // The transaction closes without commit, so the accepted 400 rolls back to 0.
        try (Transaction tx = Transaction.openRoot()) { assertEquals(400, b.insert(1000, tx)); }
        assertEquals(0, b.getLongEnergy());
        try (Transaction tx = Transaction.openRoot()) {
            b.insert(1000, tx);
            // The inner insert is still granted 400 beside the outer 400, but it is not committed,
            // so only the outer 400 remains.
            try (Transaction inner = Transaction.open(tx)) { assertEquals(400, b.insert(400, inner)); }
            assertEquals(400, b.getLongEnergy());
            tx.commit();
        }
        // The callback ran once, for the committed root, and not for the rolled-back ones.
        assertEquals(1, changes[0]);
        // addEnergy skips the insert limit: 600 fills the buffer to 1000.
        assertEquals(600, b.addEnergy(1000));
        assertTrue(b.isFull());
        assertEquals(0, insert(b, 10));
        assertEquals(300, extract(b, 1000));
        // view(true, false) refuses extraction and view(false, true) refuses insertion but allows
        // extraction.
        assertEquals(0, extract(b.view(true, false), 10));
        assertEquals(0, insert(b.view(false, true), 10));
        assertEquals(10, extract(b.view(false, true), 10));
        // Shrinking the capacity below the stored energy cuts it to the new capacity.
        b.setCapacity(500);
        assertEquals(500, b.getLongEnergy());
        assertThrows(IllegalArgumentException.class, () -> insert(b, -1));
        // With limits 0 and -1 the buffer still takes addEnergy but refuses both insert and
        // extract; a null callback is accepted.
        LongEnergyBuffer off = new LongEnergyBuffer(1000, 0, -1, null);
        off.addEnergy(50);
        assertEquals(0, insert(off, 10) + extract(off, 10));
    }

    @Test
    void heatApiGainCoolingEfficiencyAndClamps() throws Exception {
        // With cooling off, efficiency is 1 even at heat 99 and updateHeat returns 0.
        assertEquals(1f, HeatApi.efficiency(99f, "tempest_collector"));
        assertEquals(0f, HeatApi.updateHeat(50f, "tempest_collector", "ultimate", true, 0));
        withConfig(FEATURES, "{cooling:true}", () -> withConfig(ENERGY, "{penaltyStartHeat:70.0, minEfficiency:0.5}", () -> {
            assertEquals(1f, HeatApi.efficiency(70f, "x"));
            // With penalties from 70 and a floor of 0.5, heat 85 gives 0.75, and heat 150 is held
            // at the 0.5 floor.
            assertEquals(0.75f, HeatApi.efficiency(85f, "x"), 1e-4);
            assertEquals(0.5f, HeatApi.efficiency(150f, "x"), 1e-4);
            // Heat is capped at 100 and floored at 0; an active tempest collector at 10 gains
            // 0.023 in one step, another machine 0.048, and an inactive collector with last
            // argument -3 loses 0.022.
            assertEquals(100f, HeatApi.updateHeat(99.99f, "tempest_collector", "ultimate", true, 0));
            assertEquals(10.023f, HeatApi.updateHeat(10f, "tempest_collector", "ultimate", true, 0), 1e-5);
            assertEquals(10.048f, HeatApi.updateHeat(10f, "other_machine", "ultimate", true, 0), 1e-5);
            assertEquals(9.978f, HeatApi.updateHeat(10f, "tempest_collector", "ultimate", false, -3), 1e-5);
            assertEquals(0f, HeatApi.updateHeat(0.01f, "tempest_collector", "rubetine", false, 5));
        }));
    }

    @Test
    void structurePortsClaimOwnershipRules() {
        BlockPos a = formed("rubetine_void_reservoir"), b = area();
        VoidReservoirBE ra = be(a);
        List<BlockPos> ports = ra.structurePositions();
        BlockPos port = ports.getFirst(), cell = parts(a, 'X').getFirst();
        StructurePorts.claim(level(), b, ports);
        assertEquals(a, StructurePorts.ownerOf(level(), port));
        level().removeBlock(cell, false);
        ra.checkStructure();
        assertNull(StructurePorts.ownerOf(level(), port));
        StructurePorts.claim(level(), b, ports);
        assertEquals(b, StructurePorts.ownerOf(level(), port));
        level().setBlock(cell, block("void_cell").defaultBlockState(), Block.UPDATE_ALL);
        ra.checkStructure();
        assertEquals(a, StructurePorts.ownerOf(level(), port));
        StructurePorts.release(level(), b);
        assertEquals(a, StructurePorts.ownerOf(level(), port));
        StructurePorts.release(level(), a);
        assertNull(StructurePorts.ownerOf(level(), port));
    }

    @Test
    void wirelessChargerCapsPriorityAndAreas() throws Exception {
        ServerPlayer p = player(SURVIVAL);
        p.getInventory().setItem(0, gear(0));
        p.getInventory().setItem(9, gear(900_000));
        p.getInventory().setItem(10, gear(100_000));
        // The buffer's insert and extract limits are 0, so addEnergy fills it directly.
        LongEnergyBuffer buffer = new LongEnergyBuffer(10_000_000, 0, 0, null);
        buffer.addEnergy(10_000_000);
        withConfig(ENERGY, "{wirelessMaxPerItemPerTick:3000, wirelessMaxPerPlayerPerTick:5000}", () -> {
            // Caps of 3000 per item and 5000 per player: slot 0 gets 3000, slot 10 (holding
            // 100_000) gets the other 2000, and slot 9 (holding 900_000) gets nothing.
            assertEquals(5000, WirelessCharger.charge(p, buffer, 1_000_000));
            assertEquals(3000, gear(p, 0));
            assertEquals(102_000, gear(p, 10));
            assertEquals(900_000, gear(p, 9));
        });
        withConfig(ENERGY, "{wirelessPriority:\"SLOT_ORDER\", chargeHotbar:false, wirelessMaxPerItemPerTick:3000}", () -> {
            // With slot order and the hotbar excluded, slot 0 is skipped, slot 9 takes its 3000
            // and slot 10 the remaining 1000 of the 4000 limit.
            assertEquals(4000, WirelessCharger.charge(p, buffer, 4000));
            assertEquals(3000, gear(p, 0));
            assertEquals(903_000, gear(p, 9));
            assertEquals(103_000, gear(p, 10));
        });
        // The two charges drew 5000 and 4000, so the buffer is down by 9000.
        assertEquals(10_000_000 - 9000, buffer.getLongEnergy());
    }
}
