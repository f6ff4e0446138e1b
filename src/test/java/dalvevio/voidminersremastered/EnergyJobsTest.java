/*
 * Exercises the energy expansion end to end inside the running host, with simulated players
 * placing, building, clicking and breaking blocks in the shared level. The helpers form the flow:
 * place puts a block by a player's use action on a temporary support, build or formed completes
 * the multiblock, and energy, insert, extract and stored move and read energy through the block
 * capabilities. withConfig patches a JSON5 config file, reloads, runs the body and always writes
 * the old text back, so tests that change settings leave the config directory as they found it.
 * openBattery must run before click, because click sends the button through the client game mode
 * against the menu the player has open.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.TestHost.*;
import static net.minecraft.core.Direction.*;
import static net.minecraft.world.level.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dalvevio.voidminersremastered.expansion.energy.EnergyConfig;
import dalvevio.voidminersremastered.expansion.energy.block.EnergyTooltipBlock;
import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.EnergyMultiblockBE.Status;
import dalvevio.voidminersremastered.expansion.energy.block.entity.TempestCollectorBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE.FaceMode;
import dalvevio.voidminersremastered.expansion.energy.client.VoidBatteryScreen;
import dalvevio.voidminersremastered.expansion.energy.event.BatteryChunkLoader;
import dalvevio.voidminersremastered.expansion.energy.item.WirelessCardItem;
import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.init.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The energy expansion's jobs, driven as players and the host drive them. */
class EnergyJobsTest {
    /**
     * Lets withConfig bodies throw checked exceptions, so one withConfig body can contain another,
     * as E6 does.
     */
    interface Body { void run() throws Exception; }

    /**
     * Reading HOST while this class initialises forces TestHost to initialise first.
     */
    static final HostLauncher LOADED = HOST;
    static final String ENERGY = "voidminers-energy.json5", FEATURES = "voidminers-features.json5";

    /** Sets the patch's keys in a config file, reloads as /reload does, runs body, then restores the file. */
    static void withConfig(String file, String patch, Body body) throws Exception {
        Path path = FMLPaths.CONFIGDIR.get().resolve(file);
        // The exact old text is kept so the finally block can restore comments and formatting that
        // the JSON round trip below drops.
        String before = Files.readString(path);
        try {
            JsonObject json = JsonParser.parseString(before).getAsJsonObject();
            // Each top-level key of the patch replaces the whole value, so a nested patch such as
            // a tempestCollector object keeps only the keys it names there; E1 shows that keys
            // left out of a partial tempestCollector entry read as their defaults.
            JsonParser.parseString(patch).getAsJsonObject().entrySet().forEach(e -> json.add(e.getKey(), e.getValue()));
            Files.writeString(path, json.toString());
            HOST.reload();
            body.run();
        } finally {
            Files.writeString(path, before);
            HOST.reload();
            HOST.reload(); // recipe conditions see the features of the reload before
        }
    }

    static String tr(String key, Object... args) { return Component.translatable(key, args).getString(); }
    static ItemStack stack(String path, int n) { return new ItemStack(item(path), n); }
    /**
     * The cast is unchecked: the target type comes from the caller's assignment, and a block
     * entity of another type fails only where it is used.
     */
    @SuppressWarnings("unchecked") static <T> T be(BlockPos pos) { return (T) level().getBlockEntity(pos); }

    /** The player places the block on a support under pos (looking south, a controller faces north); the support goes. */
    static BlockPos place(ServerPlayer p, String path, BlockPos pos) {
        // Gives the player a solid block to click, because useOn on the UP face of pos.below()
        // places the item at pos.
        level().setBlock(pos.below(), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        useOn(p, stack(path, 1), pos.below(), UP);
        // The support is removed without the moving flag, so the placed block stands alone and the
        // support can't count as a structure part.
        level().removeBlock(pos.below(), false);
        return pos;
    }

    /**
     * Takes path and count pairs and fills consecutive slots: give(p, 1, "a", 64, "b", 1) puts 64
     * of a in slot 1 and one b in slot 2.
     */
    static void give(ServerPlayer p, int slot, Object... pathsAndCounts) {
        for (int i = 0; i < pathsAndCounts.length; i += 2)
            p.getInventory().setItem(slot + i / 2, stack((String) pathsAndCounts[i], (Integer) pathsAndCounts[i + 1]));
    }

    /**
     * Uses the Structure Builder on the controller's north face; in survival it takes the parts
     * from the player's inventory, in creative it needs none.
     */
    static void build(ServerPlayer p, BlockPos c) { useOn(p, new ItemStack(ModItems.STRUCTURE_BUILDER.get()), c, NORTH); }

    /** Creative: the Structure Builder places every block. */
    static BlockPos formed(String controller) {
        ServerPlayer p = player(CREATIVE);
        BlockPos c = place(p, controller, area());
        build(p, c);
        // Fails with the controller id as message if the builder left the structure unformed.
        assertTrue(((EnergyMultiblockBE) be(c)).foundStructure, controller);
        return c;
    }

    /**
     * Returns null where a side exposes no energy handler, which E7 relies on.
     */
    static EnergyHandler energy(BlockPos pos, Direction side) { return level().getCapability(Capabilities.Energy.BLOCK, pos, side); }

    /**
     * Each move runs in its own committed root transaction, so the change persists; the result is
     * the amount actually accepted, after any rate limit.
     */
    static int insert(EnergyHandler h, int amount) {
        try (Transaction tx = Transaction.openRoot()) { int n = h.insert(amount, tx); tx.commit(); return n; }
    }

    static int extract(EnergyHandler h, int amount) {
        try (Transaction tx = Transaction.openRoot()) { int n = h.extract(amount, tx); tx.commit(); return n; }
    }

    /**
     * Turns the structure pattern's parts with the given key into world positions by rotating each
     * offset by the controller's rotation and adding it to the controller position.
     */
    static List<BlockPos> parts(BlockPos c, char key) {
        EnergyMultiblockBE m = be(c);
        return m.structure().parts().stream().filter(part -> part.key() == key)
                .map(part -> c.offset(part.offset().rotate(m.structureRotation()))).toList();
    }

    /**
     * Reads through the UP side, so only blocks that expose a handler on that side can be
     * measured.
     */
    static long stored(BlockPos pos) { return energy(pos, UP).getAmountAsLong(); }

    static LightningBolt bolt(BlockPos at) {
        // The bolt is spawned at the block's centre; tests then read blockPosition() to see
        // whether a collector moved it.
        LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level(), EntitySpawnReason.EVENT);
        bolt.snapTo(Vec3.atCenterOf(at));
        level().addFreshEntity(bolt);
        return bolt;
    }

    /**
     * Reads the ENERGY component of the stack in the slot, 0 when the stack has none.
     */
    static int gear(ServerPlayer p, int slot) { return p.getInventory().getItem(slot).getOrDefault(NanobotContent.ENERGY.get(), 0); }

    static ItemStack gear(int energy) {
        ItemStack s = stack("nanite_excavator", 1);
        s.set(NanobotContent.ENERGY.get(), energy);
        return s;
    }

    /** The player becomes the in-process client's player, stands by the controller and right-clicks it. */
    static VoidBatteryMenu openBattery(ServerPlayer p, BlockPos c) {
        // Logs the server player into the in-process client so the opened screen and the click
        // path below have a client player.
        Minecraft.getInstance().login(p);
        // Stands the player 1.5 blocks north of the controller's centre, within reach of its north
        // face.
        p.setPos(c.getX() + 0.5, c.getY(), c.getZ() - 1.5);
        useOn(p, ItemStack.EMPTY, c, NORTH);
        // The open container is the server-side menu; the client copy is read from the screen.
        return (VoidBatteryMenu) p.containerMenu;
    }

    /**
     * The button id goes through the client's game mode to the server menu, so the button path is
     * the one a real click takes.
     */
    static void click(ServerPlayer p, int button) { Minecraft.getInstance().gameMode.handleInventoryButtonClick(p.containerMenu.containerId, button); }

    @Test
    void E1_energyConfigWrittenMergedAndRead() throws Exception {
        Path path = FMLPaths.CONFIGDIR.get().resolve(ENERGY);
        String before = Files.readString(path);
        assertTrue(before.contains("tempestMastHeight"));
        try {
            Files.writeString(path, "{ // mine\n wirelessBaseRangeChunks: 7, tempestCollector: { rubetine: { capacity: 123 } } }");
            HOST.reload();
            EnergyConfig config = EnergyConfig.get();
            assertEquals(7, config.wirelessBaseRangeChunks);
            assertEquals(123, config.tempest("rubetine").capacity);
            assertEquals(250_000L, config.tempest("rubetine").energyPerStrike);
            JsonObject written = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            assertEquals(7, written.get("wirelessBaseRangeChunks").getAsInt());
            assertTrue(written.getAsJsonObject("tempestCollector").getAsJsonObject("rubetine").has("captureRadius"));
            for (String bad : List.of("{ wirelessBaseRangeChunks: \"far\" }", "{ not json")) {
                Files.writeString(path, bad);
                HOST.reload();
                assertEquals(50, EnergyConfig.get().wirelessBaseRangeChunks, bad);
                assertEquals(50, JsonParser.parseString(Files.readString(path)).getAsJsonObject().get("wirelessBaseRangeChunks").getAsInt(), bad);
            }
        } finally {
            Files.writeString(path, before);
            HOST.reload();
        }
    }

    @Test
    void E2_tempestCollectorGeneratesCapturesAndExports() throws Exception {
        ServerPlayer p = player(SURVIVAL);
        // Turns the player so the placed controller does not take the north facing a south-looking
        // player gives it; the miner sits east of the controller.
        p.setYRot(90);
        BlockPos c = place(p, "citrinetine_tempest_collector", area()), miner = place(p, "ultimate_miner", c.east());
        // The builder draws frames, conduits, spire, siphon and condenser from slots 1 to 5 of the
        // survival inventory.
        give(p, 1, "citrinetine_frame", 64, "storm_conduit", 64, "storm_spire", 1, "citrinetine_ion_siphon", 1, "citrinetine_rainfall_condenser", 1);
        build(p, c);
        TempestCollectorBE t = be(c);
        assertTrue(t.foundStructure);
        assertEquals(c.getY() + 17, t.tipPos().getY());
        tick(1);
        assertEquals(Status.WORKING, t.getStatus());
        // In clear weather the collector makes 8 per tick and pushes it all into the miner beside
        // it in the same tick.
        assertEquals(8, t.getLastOutput());
        assertEquals(8, stored(miner));
        try {
            level().setRaining(true);
            tick(1);
            assertEquals(48, t.getLastOutput());
            // With strike chance 1.0 and thunder, one tick is enough for a strike to leave the
            // buffer at 1_000_000.
            withConfig(ENERGY, "{tempestCollector:{citrinetine:{strikeChancePerTick:1.0}}}", () -> {
                level().setThundering(true);
                tick(1);
            });
            assertEquals(1_000_000, t.getBuffer().getLongEnergy());
            level().setThundering(false);
            tick(1);
            // The expected total is the dry tick's 8, four times the rain output of 48, and the
            // 1_000_000 from the strike less 48.
            assertEquals(4 * 48 + 8 + 1_000_000 - 48, stored(miner));
            // A bolt 40 and 30 blocks off is moved to just above the mast tip without changing the
            // buffer; a bolt 200 blocks off stays where it was spawned.
            assertEquals(t.tipPos().above(), bolt(c.offset(40, 0, 30)).blockPosition());
            assertEquals(1_000_000, t.getBuffer().getLongEnergy());
            assertEquals(c.offset(0, 0, -200), bolt(c.offset(0, 0, -200)).blockPosition());
            assertEquals(1_000_000, t.getBuffer().getLongEnergy());
        } finally {
            // Weather is part of the shared level, so it is reset even when an assertion fails.
            level().setRaining(false);
            level().setThundering(false);
        }
    }

    @Test
    void E3_voidReservoirStoresAndSendsWithinItsRate() {
        BlockPos c = formed("rubetine_void_reservoir");
        BlockPos miner = place(player(CREATIVE), "ultimate_miner", c.below(2));
        VoidReservoirBE r = be(c);
        // Each insert is capped at the reservoir's rate of 10_000, so five calls of 50_000 store
        // 50_000 in all.
        for (int i = 0; i < 5; i++) assertEquals(10_000, insert(energy(c, NORTH), 50_000));
        assertEquals(50_000, r.getBuffer().getLongEnergy());
        tick(1);
        // One tick sends the rate-limited 10_000 to the miner two blocks below, leaving 40_000 in
        // the buffer.
        assertEquals(10_000, stored(miner));
        assertEquals(40_000, r.getBuffer().getLongEnergy());
    }

    @Test
    void E4_batteryMenuDataButtonsAndCardSlots() throws Exception {
        BlockPos c = formed("rubetine_void_reservoir");
        VoidReservoirBE r = be(c);
        insert(energy(c, NORTH), 7_000);
        ServerPlayer p = player(SURVIVAL);
        VoidBatteryMenu server = openBattery(p, c);
        // Assertions read the client menu from the open screen, so they check the values synced to
        // the client, not only the server state.
        VoidBatteryMenu client = ((VoidBatteryScreen) Minecraft.getInstance().screen).getMenu();
        assertEquals(7_000, client.energy());
        assertEquals(50_000_000, client.capacity());
        assertEquals(10_000, client.transferLimit());
        assertTrue(client.structureComplete());
        assertEquals(NORTH, client.facing());
        assertEquals(FaceMode.OUTPUT.ordinal(), client.faceMode(DOWN));
        // Button ids 0 to 5 are the Direction ordinals; clicking DOWN moves that face from OUTPUT
        // to BOTH.
        click(p, DOWN.ordinal());
        assertEquals(FaceMode.BOTH, r.getFaceMode(DOWN));
        assertEquals(FaceMode.BOTH.ordinal(), client.faceMode(DOWN));
        for (int[] b : new int[][]{{VoidBatteryMenu.BUTTON_ALL_CLOSED, FaceMode.NONE.ordinal()},
                {VoidBatteryMenu.BUTTON_ALL_INPUT, FaceMode.INPUT.ordinal()}, {VoidBatteryMenu.BUTTON_ALL_OUTPUT, FaceMode.OUTPUT.ordinal()}}) {
            click(p, b[0]);
            for (Direction d : Direction.values()) assertEquals(b[1], client.faceMode(d));
        }
        click(p, VoidBatteryMenu.BUTTON_TOGGLE_WIRELESS);
        assertTrue(client.subscribed() && r.isSubscribed(p.getUUID()));
        // With the wireless feature off, the toggle button leaves the existing subscription in
        // place.
        withConfig(FEATURES, "{wireless:false}", () -> {
            click(p, VoidBatteryMenu.BUTTON_TOGGLE_WIRELESS);
            assertTrue(r.isSubscribed(p.getUUID()));
        });
        ItemStack infinite = stack("infinite_range_card", 1), dimensional = stack("dimensional_card", 1);
        // Slot 0 accepts only the infinite range card and slot 1 only the dimensional card.
        assertTrue(server.getSlot(0).mayPlace(infinite) && server.getSlot(1).mayPlace(dimensional));
        assertFalse(server.getSlot(0).mayPlace(dimensional) || server.getSlot(1).mayPlace(infinite));
        // Player inventory slots 9, 10 and 11 appear as menu slots 2, 3 and 4, so shift-moving
        // those puts each card into its slot, while the face configurator stays put and gives an
        // empty result.
        give(p, 9, "dimensional_card", 1, "infinite_range_card", 1, "face_configurator", 1);
        server.quickMoveStack(p, 2);
        server.quickMoveStack(p, 3);
        assertTrue(server.quickMoveStack(p, 4).isEmpty());
        assertTrue(r.hasInfiniteCard() && r.hasDimensionalCard());
        // Shift-moving the card out of slot 0 puts it into player inventory slot 8.
        server.quickMoveStack(p, 0);
        assertFalse(r.hasInfiniteCard());
        assertTrue(p.getInventory().getItem(8).is(item("infinite_range_card")));
    }

    @Test
    void E5_wirelessChargingRangeCardsAndChunkLoading() {
        BlockPos c = formed("rubetine_void_reservoir");
        VoidReservoirBE r = be(c);
        ServerPlayer p = player(SURVIVAL);
        openBattery(p, c);
        click(p, VoidBatteryMenu.BUTTON_TOGGLE_WIRELESS);
        p.closeContainer();
        // Twenty inserts of 10_000 each, one rate limit's worth per call, fill the reservoir with
        // 200_000.
        for (int i = 0; i < 20; i++) insert(energy(c, NORTH), 10_000);
        p.getInventory().setItem(9, gear(500_000));
        p.getInventory().setItem(10, gear(0));
        // 50 chunks east is at the default wireless range of 50 chunks, and one tick adds 10_000
        // to the empty excavator in slot 10.
        p.setPos(c.getX() + 16 * 50, c.getY(), c.getZ());
        tick(1);
        assertEquals(10_000, gear(p, 10));
        // At 52 chunks the player is out of range, so nothing is charged and the controller's
        // chunk is not force-loaded.
        p.setPos(c.getX() + 16 * 52, c.getY(), c.getZ());
        tick(1);
        assertEquals(10_000, gear(p, 10));
        assertFalse(BatteryChunkLoader.CONTROLLER.getForcedChunks(level()).containsKey(c));
        // Putting the infinite range card into the card inventory turns on chunk loading at once
        // and lets charging reach the player at 52 chunks.
        r.getCards().setItem(0, stack("infinite_range_card", 1));
        assertTrue(r.isChunkLoading() && BatteryChunkLoader.CONTROLLER.getForcedChunks(level()).containsKey(c));
        tick(1);
        assertEquals(20_000, gear(p, 10));
        ServerLevel nether = server().getLevel(Level.NETHER);
        level().removeEntity(p);
        // Moving the player to the Nether stops charging until the dimensional card is added.
        p.setLevel(nether);
        nether.addFreshEntity(p);
        tick(1);
        assertEquals(20_000, gear(p, 10));
        r.getCards().setItem(1, stack("dimensional_card", 1));
        tick(1);
        assertEquals(30_000, gear(p, 10));
        // Breaking the controller releases its forced chunk and drops both cards as item entities
        // at its position.
        player(SURVIVAL).gameMode.destroyBlock(c);
        assertFalse(BatteryChunkLoader.CONTROLLER.getForcedChunks(level()).containsKey(c));
        assertEquals(2, level().getEntities().stream().filter(e -> e instanceof ItemEntity i && i.blockPosition().equals(c)
                && i.getItem().getItem() instanceof WirelessCardItem).count());
    }

    /**
     * Builds an ultimate collector in survival: the given slot blocks go to slots 4 onward and
     * eight null_modifier to slot 20; each call places it at the position area() returns.
     */
    static TempestCollectorBE ultimateTempest(Object... slotBlocks) {
        ServerPlayer p = player(SURVIVAL);
        BlockPos c = place(p, "ultimate_tempest_collector", area());
        give(p, 1, "ultimate_frame", 64, "storm_conduit", 64, "storm_spire", 1);
        give(p, 4, slotBlocks);
        give(p, 20, "null_modifier", 8);
        build(p, c);
        return be(c);
    }

    @Test
    void E6_heatRisesVentsCoolAndEfficiencyFalls() throws Exception {
        TempestCollectorBE hot = ultimateTempest("ultimate_ion_siphon", 1);
        TempestCollectorBE cooled = ultimateTempest("ultimate_ion_siphon", 1, "stasis_coolant_vent", 1);
        tick(2);
        assertEquals(0f, hot.getHeat());
        assertEquals(512, hot.getLastOutput());
        withConfig(FEATURES, "{cooling:true}", () -> withConfig(ENERGY, "{penaltyStartHeat:0.0}", () -> {
            tick(40);
            assertTrue(hot.getHeat() > 0.5f, "heat " + hot.getHeat());
            assertTrue(hot.getLastOutput() < 512);
            assertEquals(0f, cooled.getHeat());
            assertEquals(512, cooled.getLastOutput());
        }));
        tick(1);
        assertEquals(0f, hot.getHeat());
    }

    @Test
    void E7_energyCapabilitiesOfControllersAndPorts() {
        BlockPos t = formed("rubetine_tempest_collector");
        tick(1);
        assertEquals(Status.WAITING, ((TempestCollectorBE) be(t)).getStatus());
        // A bolt on the collector, with no weather, puts energy into the buffer that the extracts
        // below draw from.
        bolt(t);
        assertEquals(0, insert(energy(t, NORTH), 100));
        assertEquals(1000, extract(energy(t, NORTH), 1000));
        assertNull(energy(t.east(), WEST));
        assertEquals(1000, extract(energy(t.east(), EAST), 1000));
        BlockPos c = formed("rubetine_void_reservoir");
        assertEquals(500, insert(energy(c, NORTH), 500));
        assertEquals(0, extract(energy(c, NORTH), 100));
        assertEquals(0, insert(energy(c, DOWN), 100));
        assertEquals(100, extract(energy(c, DOWN), 100));
        assertEquals(100, extract(energy(c.below(), DOWN), 100));
        assertEquals(0, insert(energy(c.below(), DOWN), 100));
        assertNull(energy(c.below(), UP));
        player(CREATIVE).gameMode.destroyBlock(parts(c, 'X').getFirst());
        tick(20);
        assertEquals(0, insert(energy(c, NORTH), 100));
        assertNull(energy(c.below(), DOWN));
    }

    @Test
    void E8_controllerRightClickStatusGuideFacesAndGate() throws Exception {
        ServerPlayer p = player(SURVIVAL);
        BlockPos c = place(p, "rubetine_tempest_collector", area());
        useOn(p, ItemStack.EMPTY, c, NORTH);
        assertTrue(messages(p).contains(tr("tooltip.voidminersremastered.energy.missing")));
        String conduit = block("storm_conduit").getName().getString();
        assertTrue(messages(p).stream().anyMatch(m -> m.contains(conduit)), messages(p).toString());
        p.setShiftKeyDown(true);
        useOn(p, ItemStack.EMPTY, c, NORTH);
        TempestCollectorBE t = be(c);
        assertTrue(t.showStructure);
        assertEquals(tr("client_message.voidminersremastered.energy.guide_on"), messages(p).getLast());
        p.setShiftKeyDown(false);
        p.gameMode.changeGameModeForPlayer(CREATIVE);
        build(p, c);
        tick(1);
        assertFalse(t.showStructure);
        p.setShiftKeyDown(true);
        // Sneak-clicking the formed controller's east face turns on export to the east and reports
        // that side.
        useOn(p, ItemStack.EMPTY, c, EAST);
        assertEquals(tr("client_message.voidminersremastered.export.enabled",
                Component.translatable("tooltip.voidminersremastered.controller.export.side.east")), messages(p).getLast());
        assertNull(energy(c.east(), SOUTH));
        p.setShiftKeyDown(false);
        BlockPos r = formed("rubetine_void_reservoir");
        // One use of the face configurator on the reservoir's UP face sets that face to OUTPUT.
        useOn(p, new ItemStack(ModItems.FACE_CONFIGURATOR.get()), r, UP);
        assertEquals(FaceMode.OUTPUT, ((VoidReservoirBE) be(r)).getFaceMode(UP));
        withConfig(FEATURES, "{\"tempest_collector.rubetine\":false}", () -> {
            useOn(p, ItemStack.EMPTY, c, NORTH);
            assertEquals(tr("tooltip.voidminersremastered.feature_disabled"), messages(p).getLast());
            // With the controller's feature disabled, the click answers with the disabled message
            // as an overlay.
            assertTrue(p.sentMessages.getLast().overlay());
        });
    }

    @Test
    void E9_structureBuilderSurvivalTakesAndReports() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos c = place(p, "rubetine_void_reservoir", area());
        level().setBlock(parts(c, 'X').getFirst(), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        give(p, 1, "rubetine_frame", 5, "glass_panel", 64);
        build(p, c);
        assertTrue(p.getInventory().getItem(1).isEmpty());
        assertEquals(59, p.getInventory().getItem(2).getCount());
        List<String> m = messages(p);
        assertTrue(m.contains(tr("tooltip.voidminersremastered.structure_builder.unable_to_place_multiblock.1")));
        assertTrue(m.contains(tr("tooltip.voidminersremastered.structure_builder.missing_block_in_inventory")));
        assertTrue(m.contains("15x " + block("rubetine_frame").getName().getString()), m.toString());
        assertFalse(((VoidReservoirBE) be(c)).foundStructure);
    }

    @Test
    void E10_deconstructorRemovesTheStructureWithoutController() {
        BlockPos c = formed("rubetine_void_reservoir");
        List<BlockPos> positions = ((VoidReservoirBE) be(c)).structurePositions();
        // The reservoir structure has 26 positions, and the controller is not one of them.
        assertEquals(26, positions.size());
        assertFalse(positions.contains(c));
        ServerPlayer p = player(SURVIVAL);
        p.setShiftKeyDown(true);
        // A sneaking use of the deconstructor clears every structure position and leaves the
        // controller and its block entity in place.
        useOn(p, new ItemStack(ModItems.STRUCTURE_DECONSTRUCTOR.get()), c, UP);
        assertTrue(positions.stream().allMatch(pos -> level().getBlockState(pos).isAir()));
        assertInstanceOf(VoidReservoirBE.class, level().getBlockEntity(c));
    }

    static List<String> tooltip(String id) {
        // Builds the tooltip with an empty context, no player and normal flags, and returns each
        // line as plain text.
        return stack(id, 1).getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }

    @Test
    void E11_energyItemTooltipsListTheirBlockLines() {
        for (String id : List.of("rubetine_void_reservoir", "storm_conduit", "stasis_coolant_vent", "rubetine_ion_siphon")) {
            List<String> own = new ArrayList<>();
            ((EnergyTooltipBlock) block(id)).appendEnergyTooltip(l -> own.add(l.getString()));
            assertFalse(own.isEmpty());
            assertTrue(tooltip(id).containsAll(own), id + tooltip(id));
        }
    }
}
