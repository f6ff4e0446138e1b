/*
 * Drives the mining and creative-tab features through the test host. Config files are edited on
 * disk and reloaded, and laser multiblocks are built block by block. The lasers are charged
 * through the energy capability and ticked, and the client yield oracle screen is clicked while
 * its drawn text is captured. Shared helpers resolve config files, build structures from the
 * structure map, insert energy in committed transactions, and read back miner slots and player
 * messages. Tests that edit config files save the old text first, then restore and reload it in a
 * finally block, so later tests start from the same on-disk config.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.TestHost.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import dalvevio.voidminersremastered.common.compat.jei.MinerRecipeSync;
import dalvevio.voidminersremastered.expansion.creative.CreativeCategories;
import dalvevio.voidminersremastered.expansion.creative.CreativeCategory;
import dalvevio.voidminersremastered.expansion.mining.MinerKind;
import dalvevio.voidminersremastered.expansion.mining.MiningConfig;
import dalvevio.voidminersremastered.expansion.mining.augment.MinerAugments;
import dalvevio.voidminersremastered.expansion.mining.client.YieldOracleScreen;
import dalvevio.voidminersremastered.expansion.mining.yield.YieldMath;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModCreativeTabs;
import dalvevio.voidminersremastered.server.recipe.MinerRecipe;
import dalvevio.voidminersremastered.server.recipe.WeightedStack;
import dalvevio.voidminersremastered.util.MiscUtil;
import dalvevio.voidminersremastered.world.block.entity.MinerControllerBE;
import de.dafuqs.fractal.api.CreativeSubTab;
import de.dafuqs.fractal.interfaces.ICreativeTabParent;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.fml.loading.HostLauncher;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** Mining and creative expansion jobs, with the mod loaded through the host's launcher. */
class MiningJobsTest {
    /**
     * Same launcher as TestHost.HOST; its reload is what makes edits written to config files take
     * effect before a test body runs.
     */
    static final HostLauncher HOST = TestHost.HOST;

    /**
     * Resolves a name against the loader's config directory without checking that it exists, so
     * reading a missing file throws from Files.readString.
     */
    static Path file(String name) { return FMLPaths.CONFIGDIR.get().resolve(name); }

    /**
     * Lets test bodies throw checked exceptions such as IOException, which a Runnable could not.
     */
    interface Body { void run() throws Exception; }

    /** Edits a config file as JSON, reloads, runs the body, then writes back what was there and reloads. */
    static void withJson(String name, Consumer<JsonObject> edit, Body body) throws Exception {
        // The raw text, comments and layout included, is kept so the finally block can put the
        // file back exactly instead of re-serialising parsed JSON.
        String old = Files.readString(file(name));
        try {
            JsonObject json = JsonParser.parseString(old).getAsJsonObject();
            edit.accept(json);
            // json.toString() writes compact JSON, so any comments in the original are absent
            // until the finally block restores the old text.
            Files.writeString(file(name), json.toString());
            HOST.reload();
            body.run();
        } finally {
            Files.writeString(file(name), old);
            HOST.reload();
            HOST.reload(); // recipe conditions see the features of the reload before
        }
    }

    /**
     * Builds an edit that overwrites three fields of one tier under RESOURCEFUL_LASER; Gson's
     * getAsJsonObject gives null for a missing member, so an unknown tier name fails with a
     * NullPointerException when the edit runs.
     */
    static Consumer<JsonObject> laserTier(String tier, int storage, int duration, int perTick) {
        return j -> {
            JsonObject t = j.getAsJsonObject("RESOURCEFUL_LASER").getAsJsonObject(tier);
            t.addProperty("energyStorage", storage);
            t.addProperty("duration", duration);
            t.addProperty("energyPerTick", perTick);
        };
    }

    /** The laser_<tier> structure around pos, with the given block in its modifier slot. */
    static MinerControllerBE buildLaser(BlockPos pos, String tier, Block slot) {
        // The grid is indexed layer, row, column, and cellOffset turns those indices into an
        // offset from the controller, so the same loops serve every laser tier's shape.
        List<List<List<BlockState>>> grid = MiscUtil.structureMap.get("voidminersremastered:laser_" + tier);
        for (int l = 0; l < grid.size(); l++)
            for (int r = 0; r < grid.get(l).size(); r++)
                for (int c = 0; c < grid.get(l).get(r).size(); c++) {
                    BlockState st = grid.get(l).get(r).get(c);
                    // Air cells are skipped, so whatever already stands at those spots is left in
                    // place.
                    if (st.isAir()) continue;
                    // The structure's null_modifier placeholder takes the requested block; passing
                    // null_modifier itself yields a laser with no kind modifier, which M2 relies
                    // on for NO_KIND.
                    if (st.is(block("null_modifier"))) st = slot.defaultBlockState();
                    level().setBlock(pos.offset(NanobotMultiblocks.cellOffset(grid, l, r, c)), st, Block.UPDATE_ALL);
                }
        // The controller is placed last and read back as MinerControllerBE; the cast fails if the
        // block at pos carries another block entity type.
        level().setBlock(pos, block(tier + "_void_resourceful_laser").defaultBlockState(), Block.UPDATE_ALL);
        return (MinerControllerBE) level().getBlockEntity(pos);
    }

    static void charge(BlockPos pos, int fe) {
        // The assert requires the full amount to be accepted, so charging past free capacity fails
        // the test instead of silently clipping.
        EnergyHandler energy = level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) {
            assertEquals(fe, energy.insert(fe, tx));
            // Without the commit the insertion is rolled back when the transaction closes, as
            // energyStorageRules in the nanobot tests shows.
            tx.commit();
        }
    }

    /**
     * Collects non-empty slots as stacks sized by the handler's long amount cast to int; empty
     * slots are dropped, so an idle miner gives an empty list.
     */
    static List<ItemStack> contents(MinerControllerBE miner) {
        var items = miner.getItemHandler();
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < items.size(); i++)
            if (!items.getResource(i).isEmpty()) out.add(items.getResource(i).toStack((int) items.getAmountAsLong(i)));
        return out;
    }

    /**
     * The most recent message sent to the player, cast so tests can read its translation key and
     * arguments; getLast throws if nothing was sent.
     */
    static MutableComponent last(ServerPlayer player) {
        return (MutableComponent) player.sentMessages.getLast().text();
    }

    /**
     * The cast throws ClassCastException for any line that is not a MutableComponent.
     */
    static List<String> keys(List<Component> lines) {
        return lines.stream().map(c -> ((MutableComponent) c).getKey()).toList();
    }

    @Test
    void M1_miningConfigWrittenMergedAndSentToClient() throws Exception {
        Path path = file(MiningConfig.CONFIG_FILE);
        String old = Files.readString(path);
        try {
            // The default rubetine storage of 25,000,000 shows the file was written with defaults
            // before this test changes it.
            assertEquals(25_000_000, JsonParser.parseString(old).getAsJsonObject().getAsJsonObject("RESOURCEFUL_LASER")
                    .getAsJsonObject("rubetine").get("energyStorage").getAsInt());
            // A JSON5-style file with a comment, unquoted keys and only one field of one tier; the
            // loader has to accept that syntax and fill in everything left out.
            Files.writeString(path, "{ // mine\n RESOURCEFUL_LASER: { rubetine: { duration: 7 } } }");
            HOST.reload();
            assertEquals(7, MiningConfig.get().laserConfig("rubetine").duration());
            // energyPerTick was left out of the edit, so 1500 comes from the defaults while
            // duration 7 comes from the file.
            assertEquals(1500, MiningConfig.get().laserConfig("rubetine").energyPerTick());
            // Reading the file back checks that the merge was also written to disk: the omitted
            // tier field and the whole RESONATORS section reappear.
            JsonObject merged = JsonParser.parseString(Files.readString(path)).getAsJsonObject();
            assertEquals(1500, merged.getAsJsonObject("RESOURCEFUL_LASER").getAsJsonObject("rubetine").get("energyPerTick").getAsInt());
            assertTrue(merged.getAsJsonObject("RESONATORS").has("star_resonator"));
            // The login sync hands the server's config to the client, which writes no file.
            MiningConfig server = MiningConfig.get();
            // Deleting the file shows that the client copy does not come from disk: after login a
            // new MiningConfig instance still has duration 7.
            Files.delete(path);
            player(GameType.SURVIVAL);
            assertNotSame(server, MiningConfig.get());
            assertEquals(7, MiningConfig.get().laserConfig("rubetine").duration());
            assertFalse(Files.exists(path));
        } finally {
            Files.writeString(path, old);
            HOST.reload();
        }
    }

    @Test
    void miningConfigFallsBackToDefaultsAndKeepsUserTiers() throws Exception {
        Path path = file(MiningConfig.CONFIG_FILE);
        String old = Files.readString(path);
        try {
            // Adds a tier named extra that no default has; it must survive loading, while built-in
            // tiers keep their default duration of 200.
            Files.writeString(path, "{ RESOURCEFUL_LASER: { extra: { energyStorage: 5, duration: 6, energyPerTick: 7 } } }");
            // Calls MiningConfig.load directly rather than going through the host reload that
            // withJson uses.
            MiningConfig.load();
            assertEquals(6, MiningConfig.get().laserConfig("extra").duration());
            assertEquals(200, MiningConfig.get().laserConfig("rubetine").duration());
            // An unknown tier yields a config whose storage is 0 rather than null or an exception.
            assertEquals(0, MiningConfig.get().laserConfig("nope").energyStorage());
            // Truncated JSON, a wrong value type, an empty file and a top-level array; for all
            // four, load must fall back to defaults and rewrite the file so that it parses with
            // duration 200.
            for (String broken : List.of("{ RESOURCEFUL_LASER: ", "{ RESOURCEFUL_LASER: { rubetine: { duration: \"x\" } } }", "", "[1]")) {
                Files.writeString(path, broken);
                MiningConfig.load();
                assertEquals(200, MiningConfig.get().laserConfig("rubetine").duration(), broken);
                assertEquals(200, JsonParser.parseString(Files.readString(path)).getAsJsonObject()
                        .getAsJsonObject("RESOURCEFUL_LASER").getAsJsonObject("rubetine").get("duration").getAsInt(), broken);
            }
        } finally {
            Files.writeString(path, old);
            MiningConfig.load();
        }
    }

    @Test
    void M2_laserMinesTheKindsOfItsModifiers() throws Exception {
        // The tier is set to 100,000 storage, a 5-tick duration and 100 FE per tick, so a cycle
        // costs 500 FE and 50,000 FE pays for far more cycles than the ticks below allow.
        withJson(MiningConfig.CONFIG_FILE, laserTier("rubetine", 100_000, 5, 100), () -> {
            BlockPos pos = area();
            MinerControllerBE laser = buildLaser(pos, "rubetine", block("null_modifier"));
            charge(pos, 50_000);
            tick(30);
            assertTrue(laser.foundStructure);
            // With the structure found but no kind modifier, the status is NO_KIND, no energy is
            // spent and nothing is produced.
            assertEquals(MinerControllerBE.Status.NO_KIND, laser.getStatus());
            assertEquals(50_000, laser.getEnergyStorage().getAmountAsLong());
            assertTrue(contents(laser).isEmpty());

            // Layer 2, row 0, column 1 of the rubetine grid is used as the modifier slot; swapping
            // stone_modifier in there gives the laser the RESOURCE kind without rebuilding it.
            BlockPos slot = pos.offset(NanobotMultiblocks.cellOffset(MiscUtil.structureMap.get("voidminersremastered:laser_rubetine"), 2, 0, 1));
            level().setBlock(slot, block("stone_modifier").defaultBlockState(), Block.UPDATE_ALL);
            tick(45);
            assertEquals(List.of(MinerKind.RESOURCE), laser.getActiveKinds());
            // The allowed outputs are the recipes that apply to kind resource at tier 1 in the
            // overworld, so any mined item outside that set fails the check.
            Set<Item> allowed = server().getRecipeManager().recipeMap().byType(MinerRecipe.TYPE.get()).stream()
                    .map(h -> h.value()).filter(r -> r.appliesTo("resource", 1, Level.OVERWORLD))
                    .map(r -> r.output().stack().getItem()).collect(Collectors.toSet());
            List<ItemStack> mined = contents(laser);
            int count = mined.stream().mapToInt(ItemStack::getCount).sum();
            // 45 ticks at 5 ticks per cycle allow at most 9 cycles; the lower bound only requires
            // that mining actually started.
            assertTrue(count >= 3, "mined " + count);
            mined.forEach(s -> assertTrue(allowed.contains(s.getItem()), s.getItem().toString()));
            // Every mined item must have paid for a full cycle, for example 4 items need storage
            // at or below 50,000 − 4·5·100 = 48,000.
            assertTrue(laser.getEnergyStorage().getAmountAsLong() <= 50_000 - count * 5 * 100);
        });
    }

    @Test
    void M3_resonatorLoadsAndSpendsChargesEachCycle() throws Exception {
        // Here a cycle costs only 5·10 = 50 FE, so energy cannot limit mining during the ticks
        // below.
        withJson(MiningConfig.CONFIG_FILE, laserTier("rubetine", 100_000, 5, 10), () -> {
            BlockPos pos = area();
            MinerControllerBE laser = buildLaser(pos, "rubetine", block("stone_modifier"));
            charge(pos, 90_000);
            ServerPlayer player = player(GameType.SURVIVAL);
            ItemStack resonators = new ItemStack(item("umbraline_resonator"), 2);
            // Two umbraline resonators used on the controller are both consumed and load 64
            // charges, 32 apiece.
            assertEquals(InteractionResult.CONSUME, useOn(player, resonators, pos, Direction.UP));
            assertEquals(0, resonators.getCount());
            assertEquals(64, laser.getResonatorCharges());
            assertEquals("client_message.voidminersremastered.mining.resonator_loaded", last(player).getKey());
            // The loaded message's first argument carries the new charge total of 64.
            assertEquals(64, last(player).getArgs()[0]);
            // A star resonator differs from the loaded umbraline kind, so it is rejected and its
            // stack keeps its single item.
            ItemStack other = new ItemStack(item("star_resonator"));
            useOn(player, other, pos, Direction.UP);
            assertEquals(1, other.getCount());
            assertEquals("client_message.voidminersremastered.mining.resonator_rejected", last(player).getKey());
            ItemStack creative = new ItemStack(item("umbraline_resonator"));
            // A creative player adds another 32 charges (64 → 96) while the held stack does not
            // shrink.
            useOn(player(GameType.CREATIVE), creative, pos, Direction.UP);
            assertEquals(1, creative.getCount());
            assertEquals(96, laser.getResonatorCharges());

            tick(40);
            int mined = contents(laser).stream().mapToInt(ItemStack::getCount).sum();
            assertTrue(mined > 0);
            // One charge goes per mined item, so the charges left equal 96 minus the mined count.
            assertEquals(96 - mined, laser.getResonatorCharges());
            int charges = laser.getResonatorCharges();
            // With the umbraline catalyst feature switched off in the features file, mining
            // continues while the charge count stays frozen.
            withJson("voidminers-features.json5", j -> j.addProperty("catalysts.umbraline_resonator", false), () -> {
                tick(20);
                assertTrue(contents(laser).stream().mapToInt(ItemStack::getCount).sum() > mined);
                assertEquals(charges, laser.getResonatorCharges());
            });
        });
    }

    /**
     * Captures every string passed to the extractor's text method while rendering with the mouse
     * at 0,0 and partial tick 0; other draw calls fall to the extractor's defaults.
     */
    static List<String> drawn(YieldOracleScreen screen) {
        List<String> texts = new ArrayList<>();
        screen.extractRenderState(new GuiGraphicsExtractor() {
            @Override public void text(Font font, String text, int x, int y, int color) { texts.add(text); }
        }, 0, 0, 0);
        return texts;
    }

    /**
     * Reference percentages from YieldMath over the recipes synced to the client, formatted as the
     * screen formats them; only the first seven are compared.
     */
    static List<String> percents(String kind, int tier, net.minecraft.resources.ResourceKey<Level> dim) {
        return YieldMath.compute(MinerRecipeSync.clientRecipes(), kind, tier, dim).stream()
                .limit(7).map(e -> YieldMath.format(e.percent())).toList();
    }

    @Test
    void M4_yieldOracleOpensWithChancesAndCycles() {
        // The cast on the following lines relies on the host's client player being a ServerPlayer.
        if (Minecraft.getInstance().player == null) player(GameType.SURVIVAL);
        Minecraft mc = Minecraft.getInstance();
        ServerPlayer player = (ServerPlayer) mc.player;
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item("yield_oracle")));
        mc.setScreen(null);
        // Using the oracle in the air opens its screen with the ORE kind selected.
        mc.gameMode.useItem(InteractionHand.MAIN_HAND);
        YieldOracleScreen screen = assertInstanceOf(YieldOracleScreen.class, mc.screen);
        assertEquals("gui.voidminersremastered.mining.kind.ore", ((MutableComponent) screen.children().get(0).getMessage()).getKey());
        // Kind (ORE -> RESOURCE), tier (1 -> 2), dimension (overworld -> the next one) buttons.
        screen.mouseClicked(new MouseButtonEvent(150, 30, 0), false);
        // The first click is the kind button (ORE → RESOURCE) and this one is the tier button (1 →
        // 2); the coordinates follow the screen's layout, so moving buttons breaks these clicks.
        screen.mouseClicked(new MouseButtonEvent(270, 30, 0), false);
        assertEquals("gui.voidminersremastered.mining.kind.resource", ((MutableComponent) screen.children().get(0).getMessage()).getKey());
        assertEquals(2, ((MutableComponent) screen.children().get(1).getMessage()).getArgs()[0]);
        List<String> drawn = drawn(screen);
        // The expected strings come from the same math, so the check is that the screen draws what
        // YieldMath computes, not fixed numbers.
        List<String> expected = percents("resource", 2, Level.OVERWORLD);
        assertFalse(expected.isEmpty());
        assertTrue(drawn.containsAll(expected), drawn.toString());
        var dims = YieldMath.dimensions(MinerRecipeSync.clientRecipes(), "resource", 2);
        screen.mouseClicked(new MouseButtonEvent(200, 54, 0), false);
        // Dimension cycling wraps: the next entry is the overworld's index plus one modulo the
        // list size, so a single-dimension list stays on the overworld.
        assertEquals(dims.get((dims.indexOf(Level.OVERWORLD) + 1) % dims.size()).identifier().toString(),
                screen.children().get(2).getMessage().getString());

        // Used on a lone laser: its tier, and RESOURCE for a laser without kind modifiers.
        BlockPos pos = area();
        // A lone aurantium laser without its structure; the oracle reads tier 2 from it, and
        // RESOURCE because it has no kind modifier.
        level().setBlock(pos, block("aurantium_void_resourceful_laser").defaultBlockState(), Block.UPDATE_ALL);
        mc.setScreen(null);
        assertEquals(InteractionResult.SUCCESS, mc.gameMode.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false)));
        screen = assertInstanceOf(YieldOracleScreen.class, mc.screen);
        assertEquals("gui.voidminersremastered.mining.kind.resource", ((MutableComponent) screen.children().get(0).getMessage()).getKey());
        assertEquals(2, ((MutableComponent) screen.children().get(1).getMessage()).getArgs()[0]);
        // Closing the screen keeps it from leaking into later tests that use the client.
        mc.setScreen(null);
    }

    @Test
    void M5_laserCapabilitiesAnswer() {
        // Capabilities answer on a bare controller without its multiblock: energy reaches the
        // block entity's storage, and the item capability from NORTH is the very handler object
        // the block entity holds.
        BlockPos pos = area();
        level().setBlock(pos, block("rubetine_void_resourceful_laser").defaultBlockState(), Block.UPDATE_ALL);
        MinerControllerBE laser = (MinerControllerBE) level().getBlockEntity(pos);
        charge(pos, 1234);
        assertEquals(1234, laser.getEnergyStorage().getAmountAsLong());
        assertSame(laser.getItemHandler(), level().getCapability(Capabilities.Item.BLOCK, pos, Direction.NORTH));
    }

    @Test
    void K1_creativeSubTabsHoldTheirCategories() {
        // Every child sub-tab must hold items of a single category, and the children must appear
        // in the enum's order.
        CreativeModeTab parent = ModCreativeTabs.VOIDMINERS.get();
        List<CreativeSubTab> children = ((ICreativeTabParent) parent).fractal$getChildren();
        List<CreativeCategory> shown = new ArrayList<>();
        for (CreativeSubTab child : children) {
            // getFirst throws on an empty sub-tab, so every child must list at least one item.
            child.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
            List<Item> items = child.getDisplayItems().stream().map(ItemStack::getItem).toList();
            shown.add(CreativeCategories.of(items.getFirst()));
            items.forEach(it -> assertEquals(shown.getLast(), CreativeCategories.of(it), it.toString()));
        }
        // Vents stay out: the "cooling" feature is off by default, so COOLING has no enabled items.
        List<CreativeCategory> expected = new ArrayList<>(List.of(CreativeCategory.values()));
        expected.remove(CreativeCategory.COOLING);
        assertEquals(expected, shown);
        // Indexing by LASERS.ordinal() matches the sub-tab order only while no category ordered
        // before LASERS is left out.
        List<Item> lasers = children.get(CreativeCategory.LASERS.ordinal()).getDisplayItems().stream().map(ItemStack::getItem).toList();
        assertTrue(lasers.containsAll(List.of(item("rubetine_void_resourceful_laser"), item("stone_modifier"), item("mob_drops_modifier"))));
    }

    @Test
    void creativeCategoriesFollowTheirRules() {
        Object[][] cases = {
                {"yield_oracle", CreativeCategory.GENERAL}, {"rubetine_frame", CreativeCategory.MINERS},
                {"solar_rubetine_frame", CreativeCategory.SOLAR_PANELS}, {"solar_rubetine_panel", CreativeCategory.SOLAR_PANELS},
                {"rubetine_void_resourceful_laser", CreativeCategory.LASERS}, {"botanic_modifier", CreativeCategory.LASERS},
                {"rubetine_miner", CreativeCategory.MINERS}, {"rubetine_speed_modifier", CreativeCategory.MINER_UPGRADES},
                {"solar_rubetine_weather_modifier", CreativeCategory.SOLAR_UPGRADES}, {"null_modifier", CreativeCategory.GENERAL},
                {"rubetine_crystal_block", CreativeCategory.GENERAL}, {"hydro_coolant_vent", CreativeCategory.COOLING},
                {"rubetine_tempest_collector", CreativeCategory.GENERATORS}, {"rubetine_void_reservoir", CreativeCategory.STORAGE_WIRELESS},
                {"rubetine_nanite_spire", CreativeCategory.NANOBOTS}};
        // The item id is the failure message, so a wrong rule names the item that broke it.
        for (Object[] c : cases) assertEquals(c[1], CreativeCategories.of(item((String) c[0])), (String) c[0]);
        // Items outside the mod, such as vanilla nether star and stone, fall to GENERAL.
        assertEquals(CreativeCategory.GENERAL, CreativeCategories.of(Items.NETHER_STAR));
        assertEquals(CreativeCategory.GENERAL, CreativeCategories.of(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("stone"))));
    }

    @Test
    void applyResonatorForcesOrBoostsOnlyWhenTheTargetIsRollable() {
        ItemStack star = new ItemStack(item("star_resonator"));
        ItemStack umbraline = new ItemStack(item("umbraline_resonator"));
        List<WeightedStack> outputs = List.of(new WeightedStack(new ItemStack(Items.NETHER_STAR), 2f),
                new WeightedStack(new ItemStack(item("umbraline_shard")), 4f), new WeightedStack(new ItemStack(item("umbraline_shard")), 1f));
        // Star resonator with 3 charges: a NETHER_STAR output exists, so that output is forced and
        // a charge is consumed, while the original weight 2 is untouched.
        MinerAugments.ResonatorResult forced = MinerAugments.applyResonator(outputs, star, 3);
        assertTrue(forced.consumed());
        assertSame(Items.NETHER_STAR, forced.forced().getItem());
        // The forced stack is a distinct object, so changes to it do not reach the recipe list's
        // stack.
        assertNotSame(outputs.get(0).stack(), forced.forced());
        assertEquals(2f, outputs.get(0).weight);
        // An umbraline resonator scales the umbraline_shard weights in place by 25 (4 → 100, 1 →
        // 25) and returns no forced stack; the nether star keeps weight 2.
        MinerAugments.ResonatorResult boosted = MinerAugments.applyResonator(outputs, umbraline, 1);
        assertTrue(boosted.consumed());
        assertNull(boosted.forced());
        assertEquals(List.of(2f, 100f, 25f), outputs.stream().map(w -> w.weight).toList());
        List<WeightedStack> noTarget = List.of(new WeightedStack(new ItemStack(Items.NETHER_STAR), 1f));
        // No matching output, zero charges, a non-resonator item and an empty stack all return the
        // shared NONE instance.
        assertSame(MinerAugments.ResonatorResult.NONE, MinerAugments.applyResonator(noTarget, umbraline, 5));
        assertSame(MinerAugments.ResonatorResult.NONE, MinerAugments.applyResonator(outputs, star, 0));
        assertSame(MinerAugments.ResonatorResult.NONE, MinerAugments.applyResonator(outputs, new ItemStack(Items.NETHER_STAR), 5));
        assertSame(MinerAugments.ResonatorResult.NONE, MinerAugments.applyResonator(outputs, ItemStack.EMPTY, 5));
    }

    static MinerRecipe recipe(String kind, net.minecraft.resources.ResourceKey<Level> dim, int minTier, Item item, float weight) {
        return new MinerRecipe(kind, dim, minTier, new WeightedStack(new ItemStack(item), weight));
    }

    @Test
    void yieldMathTablesFilterAndShare() {
        Item a = Items.NETHER_STAR, b = item("umbraline_shard"), c = item("yield_oracle");
        // At tier 1 in the overworld only r1 (weight 1) and r2 (weight 3) apply; the tier 3,
        // botanic and nether recipes are filtered out.
        MinerRecipe r1 = recipe("resource", Level.OVERWORLD, 1, a, 1f), r2 = recipe("resource", Level.OVERWORLD, 1, b, 3f);
        List<MinerRecipe> recipes = List.of(r1, r2, recipe("resource", Level.OVERWORLD, 3, c, 4f),
                recipe("botanic", Level.OVERWORLD, 1, c, 9f), recipe("resource", Level.NETHER, 2, c, 1f),
                recipe("mob", Level.END, 1, a, 0f));
        List<YieldMath.Entry> t1 = YieldMath.compute(recipes, "resource", 1, Level.OVERWORLD);
        // Entries sort by share, largest first: b at 3/4 = 75% before a at 25%.
        assertEquals(List.of(b, a), t1.stream().map(e -> e.stack().getItem()).toList());
        assertEquals(75.0, t1.get(0).percent(), 1e-9);
        // At tier 3 the weight-4 recipe for c joins, giving a total of 8: c 50%, b 37.5%, a 12.5%,
        // and skip(1) drops the top entry.
        assertEquals(List.of(37.5, 12.5), YieldMath.compute(recipes, "resource", 3, Level.OVERWORLD).stream().skip(1).map(YieldMath.Entry::percent).toList());
        // A table whose only weight is 0 gives 0% rather than a division by zero.
        assertEquals(List.of(0.0), YieldMath.compute(recipes, "mob", 1, Level.END).stream().map(YieldMath.Entry::percent).toList());
        assertTrue(YieldMath.compute(recipes, "resource", 1, Level.NETHER).isEmpty());
        // The nether recipe needs tier 2, so at tier 1 only the overworld is listed.
        assertEquals(List.of(Level.OVERWORLD), YieldMath.dimensions(recipes, "resource", 1));
        assertEquals(List.of(Level.OVERWORLD, Level.NETHER), YieldMath.dimensions(recipes, "resource", 2));
        // The overworld leads the list even for mob, whose only recipe is in the End.
        assertEquals(List.of(Level.OVERWORLD, Level.END), YieldMath.dimensions(recipes, "mob", 1));
        // percentOf matches by identity: r1 is 1 of 4 weight, so 25%, while an equal but distinct
        // recipe gives 0.
        assertEquals(25.0, YieldMath.percentOf(recipes, r1, 1), 1e-9);
        assertEquals(0.0, YieldMath.percentOf(recipes, recipe("resource", Level.OVERWORLD, 1, a, 1f), 1));
        // Three significant digits (12.345 → 12.3%, 0.5 → 0.50%, 0.005 → 0.0050%), and negative
        // input shows as 0%.
        assertEquals(List.of("12.3%", "0.50%", "0.0050%", "0%"), List.of(YieldMath.format(12.345), YieldMath.format(0.5),
                YieldMath.format(0.005), YieldMath.format(-1)));
    }

    @Test
    void tooltipsShowLaserKindModifierAndResonatorLines() {
        ServerPlayer player = player(GameType.SURVIVAL);
        List<Component> laser = new ItemStack(item("rubetine_void_resourceful_laser")).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        // subList(1, …) skips the item-name line and checks the remaining lines by translation
        // key.
        assertEquals(List.of("tooltip.voidminersremastered.mining.kind_desc.laser", "tooltip.voidminersremastered.controller.hover.capacity",
                "tooltip.voidminersremastered.controller.hover.usage", "tooltip.voidminersremastered.controller.hover.duration"), keys(laser.subList(1, laser.size())));
        // Index 2 is the capacity line, whose argument is the default 25,000,000 formatted with
        // the default locale's grouping separators.
        assertEquals(String.format("%,d", 25_000_000), ((MutableComponent) laser.get(2)).getArgs()[0]);
        // The duration line carries the default duration of 200.
        assertEquals(200, ((MutableComponent) laser.get(4)).getArgs()[0]);
        List<Component> kind = new ItemStack(item("botanic_modifier")).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        assertEquals(List.of("tooltip.voidminersremastered.mining.kind_desc.botanic", "tooltip.voidminersremastered.mining.kind_modifier.usage"),
                keys(kind.subList(1, kind.size())));
        List<Component> boost = new ItemStack(item("umbraline_resonator")).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        assertEquals(List.of("tooltip.voidminersremastered.mining.resonator.boost", "tooltip.voidminersremastered.mining.resonator.charges",
                "tooltip.voidminersremastered.mining.resonator.usage"), keys(boost.subList(1, boost.size())));
        // The boost line's second argument is the factor 25 formatted to one decimal, the same
        // factor applyResonator applies to weights.
        assertEquals(String.format("%.1f", 25f), ((MutableComponent) boost.get(1)).getArgs()[1]);
        // 32 charges per umbraline resonator, matching the 64 that two loaded in M3.
        assertEquals(32, ((MutableComponent) boost.get(2)).getArgs()[0]);
        List<Component> star = new ItemStack(item("star_resonator")).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        assertEquals("tooltip.voidminersremastered.mining.resonator.guaranteed", ((MutableComponent) star.get(1)).getKey());
        // The star resonator's guaranteed line nests the target item's name, the nether star's
        // translatable, as its first argument.
        assertEquals(Items.NETHER_STAR.getDescriptionId(), ((MutableComponent) ((MutableComponent) star.get(1)).getArgs()[0]).getKey());
    }
}
