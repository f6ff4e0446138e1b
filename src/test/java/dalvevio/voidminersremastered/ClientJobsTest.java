/*
 * Drives the mod's client screens and block entity renderers inside a running test host and checks
 * what a player would see and what reaches the server. Screens are drawn into a
 * GuiGraphicsExtractor subclass that keeps the last tooltip, and clicks go through mouseClicked at
 * fixed screen coordinates. Renderers are run through create, extract and submit, with a PoseStack
 * subclass that records each translation as a block offset. Several tests edit the features file
 * on disk and reload the host, so each one restores the saved text and the previous client player
 * in a finally block; otherwise later tests would see the changed features.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.mojang.blaze3d.vertex.PoseStack;

import dalvevio.voidminersremastered.common.compat.jei.MinerRecipeSync;
import dalvevio.voidminersremastered.expansion.energy.block.entity.VoidReservoirBE;
import dalvevio.voidminersremastered.expansion.energy.client.VoidBatteryScreen;
import dalvevio.voidminersremastered.expansion.energy.menu.VoidBatteryMenu;
import dalvevio.voidminersremastered.expansion.energy.registry.EnergyBlockEntities;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningContent;
import dalvevio.voidminersremastered.expansion.mining.client.MiningClientHooks;
import dalvevio.voidminersremastered.expansion.mining.client.YieldOracleScreen;
import dalvevio.voidminersremastered.expansion.mining.yield.YieldMath;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.expansion.nanobot.client.NanobotBeaconBER;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Client jobs: the Void Battery screen, the Yield Oracle screen and the block entity renderers. */
class ClientJobsTest {
    /**
     * Shared client instance: every test changes its screen and logged-in player, which is why
     * each test resets both before returning.
     */
    static final Minecraft MC = Minecraft.getInstance();

    /** Graphics that keep the tooltip the screen sets for the next frame. */
    static class Tip extends GuiGraphicsExtractor {
        /**
         * Starts empty so a frame that sets no tooltip leaves an empty list; a later setter
         * replaces it rather than appending.
         */
        List<Component> lines = List.of();
        @Override public void setTooltipForNextFrame(Font f, Component c, int x, int y) { lines = List.of(c); }
        @Override public void setComponentTooltipForNextFrame(Font f, List<Component> l, int x, int y) { lines = l; }
    }

    /** A pose stack that keeps every translation, so what submit draws where can be read. */
    static class Poses extends PoseStack {
        /**
         * Each entry is the translation rounded down to a block by BlockPos.containing, so 0.5
         * becomes 0 and -0.5 becomes -1.
         */
        final List<BlockPos> at = new ArrayList<>();
        /**
         * The override does not call super, so the matrix is never moved; only the list of offsets
         * is kept.
         */
        @Override public void translate(float x, float y, float z) { at.add(BlockPos.containing(x, y, z)); }
    }

    /**
     * Runs the background pass before the render-state pass, as a frame does, with mouse at (x, y)
     * and partial tick 0; the returned graphics carry whatever tooltip that mouse position
     * produced.
     */
    static Tip frame(net.minecraft.client.gui.screens.Screen screen, int x, int y) {
        Tip g = new Tip();
        screen.extractBackground(g, x, y, 0);
        screen.extractRenderState(g, x, y, 0);
        return g;
    }

    /**
     * Sends button 0 at (x, y) with the double-click flag false; the result is whether the screen
     * consumed the click.
     */
    static boolean click(net.minecraft.client.gui.screens.Screen screen, int x, int y) {
        return screen.mouseClicked(new MouseButtonEvent(x, y, 0), false);
    }

    /**
     * Both helpers cast to MutableComponent, so they only work on components built from a
     * translation key, such as tooltip titles and button labels.
     */
    static String key(Component c) { return ((MutableComponent) c).getKey(); }
    static Object arg(Component c, int i) { return ((MutableComponent) c).getArgs()[i]; }

    /** One frame of a block entity's renderer as the host runs it; the translations submit makes go to out. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <S extends BlockEntityRenderState> S render(BlockEntity be, List<BlockPos> out) {
        // The raw casts let one helper accept any block entity; a null renderer fails the test
        // before any state is made.
        BlockEntityRenderer r = BlockEntityRenderers.create((BlockEntityType) be.getType());
        assertNotNull(r, "renderer for " + be.getType());
        S state = (S) r.createRenderState();
        // Extracts at partial tick 0 with the camera placed at the block's own centre.
        r.extractRenderState(be, state, 0F, Vec3.atCenterOf(be.getBlockPos()), null);
        Poses poses = new Poses();
        r.submit(state, poses, new SubmitNodeCollector(), null);
        out.addAll(poses.at);
        return state;
    }

    /** A formed Void Battery built with the Structure Builder, opened by the client's player with a bare hand. */
    static VoidBatteryScreen openBattery(ServerPlayer p) {
        // Logging in first makes the server player the client's player, so the screen opened below
        // appears on MC.screen.
        MC.login(p);
        BlockPos pos = area();
        // The player stands level with the block, 3.5 blocks from its centre along +z, and is then
        // used as the user of each item.
        p.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 3.5);
        useOn(p, new ItemStack(item("rubetine_void_reservoir")), pos, Direction.UP);
        useOn(p, new ItemStack(ModItems.STRUCTURE_BUILDER.get()), pos, Direction.UP);
        // Two ticks pass before the foundStructure check, letting the reservoir notice the
        // structure the builder placed.
        tick(2);
        assertTrue(((VoidReservoirBE) level().getBlockEntity(pos)).foundStructure, "structure formed");
        // An empty hand on a formed reservoir is what opens the screen; if it opened anything
        // else, assertInstanceOf fails.
        useOn(p, ItemStack.EMPTY, pos, Direction.UP);
        return assertInstanceOf(VoidBatteryScreen.class, MC.screen);
    }

    /**
     * The path is resolved once from the loader's config directory; featureOff and restore both
     * read and write this same file.
     */
    static final Path FEATURES = net.neoforged.fml.loading.FMLPaths.CONFIGDIR.get().resolve("voidminers-features.json5");

    /** Turns a feature off in its file and reloads, as an admin does; returns the file as it was. */
    static String featureOff(String key) throws Exception {
        // Read before editing so restore can write back the exact original text.
        String saved = Files.readString(FEATURES);
        // Plain text replacement: for key "wireless" only the exact text "wireless": true becomes
        // false, so a different spacing or a missing key leaves the file unchanged and the reload
        // has no effect.
        Files.writeString(FEATURES, saved.replace("\"" + key + "\": true", "\"" + key + "\": false"));
        HOST.reload();
        return saved;
    }

    /** Writes the file back; the second reload lets the recipes see the restored features again. */
    static void restore(String saved) throws Exception {
        Files.writeString(FEATURES, saved);
        HOST.reload();
        HOST.reload();
    }

    static void close(ServerPlayer p, ServerPlayer prev) {
        // Clears the client screen, closes the server-side container, then returns the client to
        // the player that was logged in before, or to p when there was none.
        MC.setScreen(null);
        p.closeContainer();
        MC.login(prev == null ? p : prev);
    }

    @Test
    void U1_voidBatteryScreenRendersTabsAndSendsButtons() {
        // prev is the client's player before the test so close can put it back.
        ServerPlayer prev = (ServerPlayer) MC.player, p = player(GameType.CREATIVE);
        try {
            VoidBatteryScreen screen = openBattery(p);
            VoidBatteryMenu menu = screen.getMenu();
            VoidReservoirBE battery = (VoidReservoirBE) level().getBlockEntity(menu.getPos());
            // The screen works on a client copy of the menu, distinct from the server's container,
            // so every value read from menu below came through syncing.
            assertNotSame(p.containerMenu, menu, "client menu is its own");
            assertEquals(battery.getBuffer().getLongCapacity(), menu.capacity());
            assertFalse(menu.slots.get(0).isActive(), "cards hidden on the energy tab");
            try (var tx = Transaction.openRoot()) {
                // Energy enters through the block capability from the top face inside a root
                // transaction; without commit the insert would be rolled back when the transaction
                // closes.
                assertEquals(10_000, level().getCapability(Capabilities.Energy.BLOCK, menu.getPos(), Direction.UP).insert(10_000, tx));
                tx.commit();
            }
            // Two ticks let the new energy and flow reach the client menu's data slots.
            tick(2);
            assertEquals(10_000, menu.energy());
            assertTrue(menu.netFlow() > 0, "flow reaches the screen");
            for (int i = 0; i < 60; i++) screen.tick();
            List<Component> gauge = frame(screen, 120, 100).lines;
            assertEquals("gui.voidminersremastered.battery.bar_title", key(gauge.get(0)));
            // "%,d" groups digits by the default locale, so 10000 prints as 10,000 in an English
            // locale.
            assertEquals(String.format("%,d / %,d FE", 10_000, menu.capacity()), gauge.get(1).getString());
            Direction front = menu.facing();
            assertEquals(front, battery.controllerFacing());
            // Hovering the front face cell gives its name on the first line and its current mode,
            // INPUT, on the second, the mode the later click turns to OUTPUT.
            List<Component> tip = frame(screen, 284, 92).lines;
            assertEquals("gui.voidminersremastered.battery.face.front", key(tip.get(0)));
            assertEquals("gui.voidminersremastered.battery.mode.input", key(tip.get(1)));
            // face cell sends the face's ordinal: INPUT -> OUTPUT on the server, back through the data slots
            assertTrue(click(screen, 284, 92));
            assertEquals(VoidReservoirBE.FaceMode.OUTPUT, battery.getFaceMode(front));
            assertEquals(VoidReservoirBE.FaceMode.OUTPUT.ordinal(), menu.faceMode(front));
            // quick buttons: all closed (6), all out (8)
            assertTrue(click(screen, 260, 150));
            for (Direction d : Direction.values()) assertEquals(VoidReservoirBE.FaceMode.NONE.ordinal(), menu.faceMode(d));
            assertTrue(click(screen, 314, 150));
            for (Direction d : Direction.values()) assertEquals(VoidReservoirBE.FaceMode.OUTPUT, battery.getFaceMode(d));
            // wireless tab: card slots shown, the switch subscribes the player
            assertTrue(click(screen, 282, 25));
            assertTrue(menu.slots.get(0).isActive() && menu.slots.get(37).isActive());
            assertEquals("item.voidminersremastered.infinite_range_card", key(frame(screen, 270, 68).lines.get(0)));
            assertFalse(menu.subscribed());
            assertTrue(click(screen, 105, 60));
            // One subscriber after one click shows the switch sent a single subscription for this
            // player.
            assertTrue(battery.isSubscribed(p.getUUID()) && menu.subscribed() && menu.subscriberCount() == 1);
            assertEquals("gui.voidminersremastered.battery.toggle_on_tip", key(frame(screen, 105, 60).lines.get(1)));
            // The energy tab button hides the card slots again, checked through slot 1.
            assertTrue(click(screen, 230, 25));
            assertFalse(menu.slots.get(1).isActive(), "cards hidden again");
        } finally {
            close(p, prev);
        }
    }

    @Test
    void U1_hiddenCardSlotTakesNoHoverAndDisabledWirelessSwitchSendsNothing() throws Exception {
        ServerPlayer prev = (ServerPlayer) MC.player, p = player(GameType.CREATIVE);
        // Stays null until featureOff succeeds, so restore only runs when the file was really
        // changed.
        String saved = null;
        try {
            VoidBatteryScreen screen = openBattery(p);
            VoidReservoirBE battery = (VoidReservoirBE) level().getBlockEntity(screen.getMenu().getPos());
            battery.getCards().setItem(0, new ItemStack(item("infinite_range_card")));
            // One tick lets the card placed on the server show up as hasInfiniteCard in the client
            // menu.
            tick(1);
            assertTrue(screen.getMenu().hasInfiniteCard());
            // the top face cell lies over the hidden card slot: the face still gets its tooltip
            assertEquals("gui.voidminersremastered.battery.face.top", key(frame(screen, 279, 68).lines.get(0)));
            saved = featureOff("wireless");
            // The tick after the reload lets the disabled wireless feature reach the menu before
            // the clicks below.
            tick(1);
            assertFalse(screen.getMenu().wirelessEnabled());
            // The tab button still takes the click while wireless is off, but the switch returns
            // false and subscribes no one.
            assertTrue(click(screen, 282, 25));
            assertFalse(click(screen, 105, 60));
            assertFalse(battery.isSubscribed(p.getUUID()));
            assertEquals("gui.voidminersremastered.battery.wireless_disabled_tip", key(frame(screen, 105, 60).lines.get(1)));
        } finally {
            if (saved != null) restore(saved);
            close(p, prev);
        }
    }

    @Test
    void U2_yieldOracleShowsChancesAndCyclesKindTierDimension() {
        // Every expected row below is computed from these same synced recipes, so the screen and
        // YieldMath are compared on equal data.
        var recipes = MinerRecipeSync.clientRecipes();
        assertFalse(recipes.isEmpty(), "miner recipes synced to the client");
        MiningClientHooks.openYieldOracle(MinerKind.RESOURCE, 1, Level.OVERWORLD);
        try {
            YieldOracleScreen screen = assertInstanceOf(YieldOracleScreen.class, MC.screen);
            // Children are read as buttons by index: 0 shows the kind, 1 the tier with the tier
            // number as its first argument, 2 the dimension id.
            List<Button> b = screen.children();
            // Top-left corner of a 260 by 246 panel centred on the screen; with width 420 and
            // height 300, x = 80 and y = 27.
            int x = (screen.width - 260) / 2, y = (screen.height - 246) / 2;
            assertEquals("gui.voidminersremastered.mining.kind.resource", key(b.get(0).getMessage()));
            assertEquals("minecraft:overworld", b.get(2).getMessage().getString());
            assertRow0(screen, x, y, YieldMath.compute(recipes, "resource", 1, Level.OVERWORLD));
            // This button moves the tier from 1 to 2.
            assertTrue(click(screen, x + 140, y + 30));
            assertEquals(2, arg(b.get(1).getMessage(), 0));
            assertRow0(screen, x, y, YieldMath.compute(recipes, "resource", 2, Level.OVERWORLD));
            assertTrue(click(screen, x + 20, y + 50));
            var dims = YieldMath.dimensions(recipes, "resource", 2);
            // The expected dimension is the next one after the overworld in YieldMath's list,
            // wrapping: with the overworld at index 2 of 3, (2 + 1) % 3 picks index 0.
            var dim = dims.get((dims.indexOf(Level.OVERWORLD) + 1) % dims.size());
            assertNotEquals(Level.OVERWORLD, dim);
            assertEquals(dim.identifier().toString(), b.get(2).getMessage().getString());
            assertRow0(screen, x, y, YieldMath.compute(recipes, "resource", 2, dim));
            // The kind button moves from resource to botanic.
            assertTrue(click(screen, x + 20, y + 30));
            assertEquals("gui.voidminersremastered.mining.kind.botanic", key(b.get(0).getMessage()));
        } finally {
            MC.setScreen(null);
        }
    }

    @Test
    void U2_disabledKindSkippedTierClampedAndWrappedUnknownDimensionFallsBack() throws Exception {
        // Disabling the botanic modifier feature before opening is what makes the screen refuse
        // the botanic kind.
        String saved = featureOff("resourceful_laser.modifier.botanic");
        try {
            // Asks for botanic, tier 12 and an unregistered dimension; the screen replaces all
            // three with valid choices.
            MiningClientHooks.openYieldOracle(MinerKind.BOTANIC, 12,
                    net.minecraft.resources.ResourceKey.create(net.minecraft.core.registries.Registries.DIMENSION, id("nowhere")));
            YieldOracleScreen screen = assertInstanceOf(YieldOracleScreen.class, MC.screen);
            List<Button> b = screen.children();
            int x = (screen.width - 260) / 2, y = (screen.height - 246) / 2;
            // Botanic is disabled, so the screen settles on ore; tier 12 is clamped to 9; the
            // unknown dimension falls back to the overworld.
            assertEquals("gui.voidminersremastered.mining.kind.ore", key(b.get(0).getMessage()));
            assertEquals(9, arg(b.get(1).getMessage(), 0));
            assertEquals("minecraft:overworld", b.get(2).getMessage().getString());
            // One step past tier 9 wraps round to tier 1.
            assertTrue(click(screen, x + 140, y + 30));
            assertEquals(1, arg(b.get(1).getMessage(), 0));
            // Two presses of the kind button from ore land on mob.
            assertTrue(click(screen, x + 20, y + 30));
            assertTrue(click(screen, x + 20, y + 30));
            assertEquals("gui.voidminersremastered.mining.kind.mob", key(b.get(0).getMessage()));
        } finally {
            MC.setScreen(null);
            // Runs after the screen is closed so the reload does not happen under an open Yield
            // Oracle.
            restore(saved);
        }
    }

    static void assertRow0(YieldOracleScreen screen, int x, int y, List<YieldMath.Entry> expected) {
        assertFalse(expected.isEmpty());
        List<Component> tip = frame(screen, x + 20, y + 79).lines;
        assertEquals(expected.getFirst().stack().getHoverName().getString(), tip.get(0).getString());
        assertEquals(YieldMath.format(expected.getFirst().percent()), arg(tip.get(1), 0));
    }

    /**
     * Shift is held only for this one use and released after, so later uses from the same player
     * are plain right-clicks.
     */
    static void sneakUse(ServerPlayer p, BlockPos pos) {
        p.setShiftKeyDown(true);
        useOn(p, ItemStack.EMPTY, pos, Direction.UP);
        p.setShiftKeyDown(false);
    }

    /** The non-air cells of a stored structure grid, by offset from the controller. */
    static Map<BlockPos, BlockState> gridCells(String structure) {
        // The grid is indexed layer, row, column; cellOffset turns each index triple into an
        // offset from the controller.
        var grid = MiscUtil.structureMap.get(structure);
        Map<BlockPos, BlockState> cells = new HashMap<>();
        // Air cells are skipped, so the map holds only blocks the structure needs; two cells with
        // the same offset would keep the later one.
        for (int l = 0; l < grid.size(); l++)
            for (int r = 0; r < grid.get(l).size(); r++)
                for (int c = 0; c < grid.get(l).get(r).size(); c++)
                    if (!grid.get(l).get(r).get(c).isAir()) cells.put(NanobotMultiblocks.cellOffset(grid, l, r, c), grid.get(l).get(r).get(c));
        return cells;
    }

    /** Offsets from the centre of the non-air blocks within 8 blocks of it. */
    static Set<BlockPos> blocksAround(BlockPos centre) {
        Set<BlockPos> out = new HashSet<>();
        // Scans a 17 by 17 by 17 cube, 4913 positions; (x | y | z) is zero only at the centre, so
        // the block itself is left out.
        for (int x = -8; x <= 8; x++)
            for (int y = -8; y <= 8; y++)
                for (int z = -8; z <= 8; z++)
                    if ((x | y | z) != 0 && !level().getBlockState(centre.offset(x, y, z)).isAir()) out.add(new BlockPos(x, y, z));
        return out;
    }

    @Test
    void U3_renderersExtractGhostsOfMissingBlocksAndBeam() {
        ServerPlayer p = player(GameType.CREATIVE);
        // Both renderers must exist even though only the miner, battery and spire are drawn below.
        assertNotNull(BlockEntityRenderers.create(EnergyBlockEntities.TEMPEST_COLLECTOR.get()));
        assertNotNull(BlockEntityRenderers.create(MiningContent.LASER_BE.get()));
        // miner: ghosts of exactly the missing cells (a modifier fills a slot); placing them forms it
        BlockPos pos = area();
        useOn(p, new ItemStack(item("rubetine_miner")), pos, Direction.UP);
        MinerControllerBE miner = (MinerControllerBE) level().getBlockEntity(pos);
        List<BlockPos> ghosts = new ArrayList<>();
        // Before the structure preview is toggled on, the miner renderer makes no translations at
        // all.
        render(miner, ghosts);
        assertTrue(ghosts.isEmpty(), "no preview until toggled");
        sneakUse(p, pos);
        assertTrue(miner.showStructure);
        Map<BlockPos, BlockState> cells = gridCells(miner.structure().toString());
        BlockPos frame = null, slot = null;
        // Any NULL_MOD cell is a modifier slot and any other cell a frame; the last one of each
        // seen is the one used.
        for (var e : cells.entrySet())
            if (e.getValue().is(ModBlocks.NULL_MOD.get())) slot = e.getKey(); else frame = e.getKey();
        level().setBlock(pos.offset(frame), cells.get(frame), Block.UPDATE_ALL);
        // The slot gets a speed modifier rather than the grid's own block, showing that any
        // modifier fills it.
        level().setBlock(pos.offset(slot), block("rubetine_speed_modifier").defaultBlockState(), Block.UPDATE_ALL);
        render(miner, ghosts);
        // With one frame cell and one slot filled, exactly the other cells still get ghosts.
        assertEquals(cells.size() - 2, ghosts.size());
        assertFalse(ghosts.contains(frame) || ghosts.contains(slot));
        for (BlockPos g : ghosts) level().setBlock(pos.offset(g), cells.get(g), Block.UPDATE_ALL);
        // Twenty-one ticks give the controller time to check the structure again after the last
        // blocks are placed.
        tick(21);
        assertTrue(miner.foundStructure, "the ghosts were what was missing");
        ghosts.clear();
        render(miner, ghosts);
        assertTrue(ghosts.isEmpty());
        // void battery: ghosts where the Structure Builder then places blocks, none once formed
        BlockPos bat = area();
        useOn(p, new ItemStack(item("rubetine_void_reservoir")), bat, Direction.UP);
        VoidReservoirBE battery = (VoidReservoirBE) level().getBlockEntity(bat);
        sneakUse(p, bat);
        assertTrue(battery.showStructure);
        render(battery, ghosts);
        useOn(p, new ItemStack(ModItems.STRUCTURE_BUILDER.get()), bat, Direction.UP);
        assertTrue(battery.foundStructure);
        // The ghosts drawn before the builder ran match the blocks it placed around the reservoir,
        // offset for offset.
        assertEquals(blocksAround(bat), new HashSet<>(ghosts));
        // No cell is drawn twice.
        assertEquals(ghosts.size(), new HashSet<>(ghosts).size());
        ghosts.clear();
        render(battery, ghosts);
        assertTrue(ghosts.isEmpty());
        // nanite spire: preview of its structure, then the beam in the tier's colour once working
        BlockPos sp = area();
        useOn(p, new ItemStack(item("rubetine_nanite_spire")), sp, Direction.UP);
        NanobotBeaconBE beacon = (NanobotBeaconBE) level().getBlockEntity(sp);
        sneakUse(p, sp);
        List<BlockPos> moves = new ArrayList<>();
        // The spire draws three translations per preview block, the first of which is the block's
        // offset; the size check and the loop that reads every third entry both rely on that
        // pattern.
        NanobotBeaconBER.NanobotBeaconRenderState st = render(beacon, moves);
        assertEquals(moves.size() / 3, st.preview.size());
        assertFalse(st.renderBeam);
        useOn(p, new ItemStack(ModItems.STRUCTURE_BUILDER.get()), sp, Direction.UP);
        Set<BlockPos> preview = new HashSet<>();
        for (int i = 0; i < moves.size(); i += 3) preview.add(moves.get(i));
        assertEquals(blocksAround(sp), preview, "the preview shows the structure the builder places");
        tick(1);
        try (var tx = Transaction.openRoot()) {
            // Energy enters with a null side; any amount accepted is enough to start the spire.
            assertTrue(level().getCapability(Capabilities.Energy.BLOCK, sp, null).insert(100_000, tx) > 0);
            tx.commit();
        }
        tick(1);
        assertTrue(beacon.working, "spire working");
        st = render(beacon, new ArrayList<>());
        assertTrue(st.renderBeam);
        assertTrue(st.preview.isEmpty());
        // The cast unboxes the Integer in the colour map so it compares with the int beam colour.
        assertEquals((int) MiscUtil.colorMap.get("rubetine"), st.beamColor);
    }
}
