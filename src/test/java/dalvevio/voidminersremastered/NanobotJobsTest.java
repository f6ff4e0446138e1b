/*
 * Runs the nanobot expansion end to end. Spire and tether beacons are placed by players, given
 * their multiblock and powered through the energy capability. They are then ticked to check
 * status, energy drain, the entries published in NanobotBeaconRegistry, and the effects players
 * receive. Nanite gear is checked for wireless charging, damage absorption, area mining and module
 * installation. Helpers fill a beacon's structure from the shared structure map, insert energy in
 * committed transactions, and find a beacon's registry entry. They also swap feature flags through
 * FeatureConfig.applySynced, and config tests write the saved file text back in finally blocks.
 */
package dalvevio.voidminersremastered;

import static dalvevio.voidminersremastered.TestHost.*;
import static dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect.*;
import static net.minecraft.world.level.GameType.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dalvevio.voidminersremastered.config.FeatureConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotBeaconRegistry;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotBeaconRegistry.ActiveBeacon;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotConfig.BeaconTierConfig;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotContent;
import dalvevio.voidminersremastered.expansion.nanobot.NanobotEffect;
import dalvevio.voidminersremastered.expansion.nanobot.block.NanobotBeaconBlock;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE;
import dalvevio.voidminersremastered.expansion.nanobot.block.entity.NanobotBeaconBE.Status;
import dalvevio.voidminersremastered.expansion.nanobot.energy.NanobotEnergyStorage;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteExcavatorItem;
import dalvevio.voidminersremastered.expansion.nanobot.item.NaniteGear;
import dalvevio.voidminersremastered.expansion.nanobot.multiblock.NanobotMultiblocks;
import dalvevio.voidminersremastered.init.ModBlocks;
import dalvevio.voidminersremastered.init.ModItems;
import dalvevio.voidminersremastered.util.MiscUtil;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.energy.EnergyHandler;
import net.neoforged.neoforge.transfer.transaction.Transaction;

/** The nanobot expansion's jobs, driven as players and the host drive them. */
class NanobotJobsTest {
    static final String T = "tooltip.voidminersremastered.";
    static { assertNotNull(HOST); }

    /**
     * Map lookup of the effect's modifier block; an effect with no entry fails with a
     * NullPointerException on get().
     */
    static Block mod(NanobotEffect e) { return NanobotContent.MODIFIERS.get(e).get(); }

    /**
     * Placement goes through item use, so the player's position and rotation decide the beacon's
     * facing; the block entity is then read back at pos.
     */
    static NanobotBeaconBE place(ServerPlayer p, String id, BlockPos pos) {
        assertTrue(useOn(p, new ItemStack(item(id)), pos, Direction.UP).consumesAction());
        return (NanobotBeaconBE) level().getBlockEntity(pos);
    }

    /** Module slots take the given blocks, then null modifiers. */
    static void structure(NanobotBeaconBE be, Block... slots) {
        // The grid is keyed by the beacon's structure id; slots fill the null-modifier cells in
        // scan order (layer, row, column), and null-modifier cells beyond slots.length stay null
        // modifiers.
        List<List<List<BlockState>>> grid = MiscUtil.structureMap.get(be.getStructure().toString());
        int m = 0;
        for (int l = 0; l < grid.size(); l++) for (int r = 0; r < grid.get(l).size(); r++) for (int c = 0; c < grid.get(l).get(r).size(); c++) {
            BlockState s = grid.get(l).get(r).get(c);
            if (s.isAir()) continue;
            if (s.is(ModBlocks.NULL_MOD.get()) && m < slots.length) s = slots[m++].defaultBlockState();
            level().setBlock(be.getBlockPos().offset(NanobotMultiblocks.cellOffset(grid, l, r, c)), s, Block.UPDATE_ALL);
        }
    }

    /**
     * Returns the amount accepted, which is below fe once storage fills; N10 relies on 1,000,000
     * coming back for 3,000,000 offered.
     */
    static int power(BlockPos pos, int fe) {
        EnergyHandler h = level().getCapability(Capabilities.Energy.BLOCK, pos, Direction.UP);
        try (Transaction tx = Transaction.openRoot()) { int n = h.insert(fe, tx); tx.commit(); return n; }
    }

    /**
     * Finds the registry entry by identity of the block entity; null means the beacon is not
     * published.
     */
    static ActiveBeacon published(NanobotBeaconBE be) {
        return NanobotBeaconRegistry.all().stream().filter(b -> b.beacon() == be).findFirst().orElse(null);
    }

    static String tr(String key, Object... args) { return Component.translatable(key, args).getString(); }
    /**
     * Matches substrings of the player's messages, so parts of formatted lines such as "4x <name>"
     * can be checked.
     */
    static boolean said(ServerPlayer p, String text) { return messages(p).stream().anyMatch(m -> m.contains(text)); }

    /**
     * Overlays the changes on a snapshot of the flags and applies them through the sync path; the
     * snapshot is restored even if the body throws.
     */
    static void features(Map<String, Boolean> changes, Runnable body) {
        Map<String, Boolean> saved = FeatureConfig.snapshot(), now = new HashMap<>(saved);
        now.putAll(changes);
        FeatureConfig.applySynced(now);
        try { body.run(); } finally { FeatureConfig.applySynced(saved); }
    }

    /**
     * Offsets are added to the block's corner, so 0.5 centres the player on a block.
     */
    static void at(ServerPlayer p, BlockPos a, double x, double y, double z) { p.setPos(a.getX() + x, a.getY() + y, a.getZ() + z); }
    static int fe(NanobotBeaconBE be) { return be.getEnergyStorage().getEnergyStored(); }

    static ItemStack gear(String id, int energy) {
        ItemStack s = new ItemStack(item(id));
        NaniteGear.setEnergy(s, energy);
        return s;
    }

    @Test
    void N1_configWrittenMergedAndBrokenFileFallsBack() throws Exception {
        Path file = FMLPaths.CONFIGDIR.get().resolve(NanobotConfig.CONFIG_FILE);
        String saved = Files.readString(file);
        try {
            assertTrue(saved.contains("SPIRE_TIERS") && saved.contains("EFFECT_MAX_LEVEL"), saved);
            // A SPEED cap of -2 is read back as 0, and only radius is given for rubetine, so its
            // other values come from defaults.
            Files.writeString(file, "{ // edited\n SPIRE_BASE_CONSUMPTION: 7, SPIRE_TIERS: { rubetine: { radius: 5 } }, EFFECT_MAX_LEVEL: { speed: -2 } }");
            NanobotConfig.load();
            NanobotConfig cfg = NanobotConfig.get();
            assertEquals(7, cfg.SPIRE_BASE_CONSUMPTION);
            // Only the radius changed for rubetine; the other two fields keep their defaults,
            // matching the untouched aurantium and azurine tiers.
            assertEquals(new BeaconTierConfig(5, 1_000_000, 1), cfg.spire("rubetine"));
            assertEquals(new BeaconTierConfig(42, 2_000_000, 1), cfg.spire("aurantium"));
            assertEquals(new BeaconTierConfig(0, 8_000_000, 3), cfg.tether("azurine"));
            // An unknown tier gets a fallback config (32, 1,000,000, 1) instead of null.
            assertEquals(new BeaconTierConfig(32, 1_000_000, 1), cfg.spire("nope"));
            // Negative caps become 0, and jump boost keeps its default cap of 4.
            assertEquals(0, cfg.effectCap(SPEED));
            assertEquals(4, cfg.effectCap(JUMP_BOOST));
            String merged = Files.readString(file);
            // The merged file gains the omitted TETHER_BASE_CONSUMPTION, keeps the user's radius 5
            // and adds a default haste entry.
            assertTrue(merged.contains("TETHER_BASE_CONSUMPTION") && merged.contains("\"radius\": 5") && merged.contains("\"haste\": 5"), merged);
            // A wrong value type, truncated text and an array all fall back to the default base
            // consumption of 1024 and rewrite the file with it.
            for (String broken : List.of("{ SPIRE_BASE_CONSUMPTION: \"lots\" }", "{ broken", "[1]")) {
                Files.writeString(file, broken);
                NanobotConfig.load();
                assertEquals(1024, NanobotConfig.get().SPIRE_BASE_CONSUMPTION, broken);
                assertTrue(Files.readString(file).contains("\"SPIRE_BASE_CONSUMPTION\": 1024"), broken);
            }
        } finally {
            Files.writeString(file, saved);
            NanobotConfig.load();
        }
    }

    @Test
    void N2_beaconOwnedStructurePowerRegistryAndSave() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area();
        // The player stands 4.5 blocks south at yaw 180, looking north, and the spire is expected
        // to face SOUTH, back toward the player.
        at(p, a, 0.5, 0, 4.5);
        p.setYRot(180);
        NanobotBeaconBE be = place(p, "rubetine_nanite_spire", a);
        assertEquals(Direction.SOUTH, be.getFacing());
        tick(1);
        assertEquals(Status.STRUCTURE_INCOMPLETE, be.getStatus());
        structure(be, mod(SPEED));
        tick(20);
        // Built with one speed modifier but empty, the beacon reports NO_POWER and is not
        // published.
        assertEquals(Status.NO_POWER, be.getStatus());
        assertNull(published(be));
        power(a, 100_000);
        tick(1);
        assertEquals(Status.WORKING, be.getStatus());
        assertEquals(p.getUUID(), published(be).owner());
        assertEquals(Map.of(SPEED, 1), published(be).levels());
        int e = fe(be);
        tick(1);
        // The per-tick cost is a base of 1024 plus 64 for the single speed module, 1088 in all.
        assertEquals(e - 1024 - 64, fe(be));
        // A copy restored from the saved custom data replaces the block entity; that unpublishes
        // the original, and one tick later the copy works under the same owner.
        NanobotBeaconBE copy = new NanobotBeaconBE(a, be.getBlockState());
        copy.loadCustomOnly(new TagValueInput(be.saveCustomOnly(null)));
        level().setBlockEntity(copy);
        assertNull(published(be));
        tick(1);
        assertEquals(Status.WORKING, copy.getStatus());
        assertEquals(p.getUUID(), published(copy).owner());
        // Two ticks of 1088 since e was read, one by the original and one by the copy, so stored
        // energy carried over through save and load.
        assertEquals(e - 2 * 1088, fe(copy));
        // Removing one structure block at (2,1,2) drops the copy to STRUCTURE_INCOMPLETE and out
        // of the registry.
        level().removeBlock(a.offset(2, 1, 2), false);
        tick(20);
        assertEquals(Status.STRUCTURE_INCOMPLETE, copy.getStatus());
        assertNull(published(copy));
        BlockPos t = a.offset(20, 0, 0);
        // A tether placed with setBlock has no placing player, so even built and powered it
        // reports NO_OWNER.
        level().setBlock(t, NanobotContent.TETHERS.get("rubetine").get().defaultBlockState(), Block.UPDATE_ALL);
        NanobotBeaconBE tether = (NanobotBeaconBE) level().getBlockEntity(t);
        structure(tether);
        power(t, 100_000);
        tick(1);
        assertEquals(Status.NO_OWNER, tether.getStatus());
    }

    @Test
    void N3_spireEffectsInRangeGoneOutsideAndCleanedUp() {
        // p and r stand 10 blocks from the spire, r already able to fly from elsewhere; q is 60
        // blocks up on the other side.
        ServerPlayer p = player(SURVIVAL), q = player(SURVIVAL), r = player(SURVIVAL);
        BlockPos a = area();
        at(p, a, 10, 0, 0);
        at(r, a, 10, 0, 0);
        r.getAbilities().mayfly = true;
        at(q, a, -10, 60, 0);
        NanobotBeaconBE be = place(p, "azurine_nanite_spire", a);
        Block sp = mod(SPEED), fs = mod(FLIGHT_SPEED);
        structure(be, sp, sp, sp, sp, fs, fs, mod(SATURATION), mod(FLIGHT));
        power(a, 1_000_000);
        p.getFoodData().setFoodLevel(3);
        tick(21);
        // Four speed modules give amplifier 2 here.
        assertEquals(2, p.getEffect(MobEffects.SPEED).getAmplifier());
        // Saturation raised food from 3 to the full 20 within 21 ticks.
        assertEquals(20, p.getFoodData().getFoodLevel());
        // q, 60 blocks up, still receives flight, so the vertical reach covers that height.
        assertTrue(p.getAbilities().mayfly && q.getAbilities().mayfly);
        // Flight speed modules raise flying speed to 0.1 from the 0.05 restored when flight is
        // revoked.
        assertEquals(0.1f, p.getAbilities().getFlyingSpeed(), 1e-5f);
        p.getAbilities().flying = true;
        // 200 blocks away p loses the granted flight, the flying state and the speed, and gets
        // slow falling, while r keeps the flight it already had.
        at(p, a, 0, 0, 200);
        at(r, a, 0, 0, 200);
        tick(10);
        assertFalse(p.getAbilities().mayfly || p.getAbilities().flying);
        assertTrue(r.getAbilities().mayfly, "flight from another source is left alone");
        assertEquals(0.05f, p.getAbilities().getFlyingSpeed(), 1e-5f);
        assertNotNull(p.getEffect(MobEffects.SLOW_FALLING));
        // After 200 more ticks the speed effect has run out.
        tick(200);
        assertNull(p.getEffect(MobEffects.SPEED));
        // Leaving the server also clears q's granted flight and flying speed.
        server().leavePlayer(q);
        assertFalse(q.getAbilities().mayfly);
        assertEquals(0.05f, q.getAbilities().getFlyingSpeed(), 1e-5f);
        at(p, a, 0, 0, 0);
        tick(10);
        assertTrue(p.getAbilities().mayfly);
        // Posting ServerStoppedEvent empties the registry.
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server()));
        assertTrue(NanobotBeaconRegistry.all().isEmpty());
        at(p, a, 0, 0, 200);
        tick(10);
        assertTrue(p.getAbilities().mayfly, "flight granted before the stop is forgotten, not revoked");
    }

    @Test
    void N4_tetherChargesOwnersGear() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area();
        at(p, a, 0, 0, 10);
        // Tether at a and spire 20 blocks south, both owned by p; at first only the spire is
        // powered.
        NanobotBeaconBE be = place(p, "rubetine_nanite_tether", a), spire = place(p, "rubetine_nanite_spire", a.offset(0, 0, 20));
        structure(be);
        structure(spire);
        power(a.offset(0, 0, 20), 400_000);
        ItemStack pick = gear("nanite_excavator", 0), helmet = gear("nanite_weave_helmet", 999_000);
        p.getInventory().setItem(5, pick);
        p.getInventory().setItem(20, helmet);
        tick(11);
        assertEquals(Status.WORKING, spire.getStatus());
        // While the tether is unpowered, a working spire alone does not charge gear, so the pick
        // stays at 0.
        assertEquals(0, NaniteGear.energy(pick));
        // p moves 500 blocks away before the tether is powered, and charging still reaches the
        // inventory, so distance does not stop it.
        at(p, a, 500, 0, 0);
        power(a, 400_000);
        tick(11);
        assertEquals(Status.WORKING, be.getStatus());
        int charged = NaniteGear.energy(pick);
        // Charge arrives in steps of 20,000 FE.
        assertTrue(charged > 0 && charged % 20_000 == 0, "charged " + charged);
        // The helmet at 999,000 is topped up to 1,000,000 and no further.
        assertEquals(1_000_000, NaniteGear.energy(helmet));
        // With wireless charging off the pick's energy stays put; once the flag is restored,
        // charging resumes.
        features(Map.of("nanobot_gear.wireless_charging", false), () -> {
            tick(20);
            assertEquals(charged, NaniteGear.energy(pick));
        });
        tick(10);
        assertTrue(NaniteGear.energy(pick) > charged);
    }

    @Test
    void N5_armourAbsorbsDamageForEnergy() {
        ServerPlayer p = player(SURVIVAL);
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        String[] ids = {"helmet", "chestplate", "leggings", "boots"};
        // Helmet, chestplate and leggings hold 1,000,000 FE; the boots only 100.
        for (int i = 0; i < 4; i++) p.setItemSlot(slots[i], gear("nanite_weave_" + ids[i], i == 3 ? 100 : 1_000_000));
        // 10 damage takes health from 20 to 17, so 7 was absorbed; the helmet paid 550 FE and the
        // boots were drained to 0.
        assertTrue(p.hurtServer(level(), new DamageSource(DamageTypes.GENERIC), 10f));
        assertEquals(17f, p.getHealth(), 1e-4f);
        assertEquals(1_000_000 - 550, NaniteGear.energy(p.getItemBySlot(EquipmentSlot.HEAD)));
        assertEquals(0, NaniteGear.energy(p.getItemBySlot(EquipmentSlot.FEET)));
        // Out-of-world damage passes the armour: the full 5 is taken (17 → 12) and the helmet's
        // energy is unchanged.
        p.hurtServer(level(), new DamageSource(DamageTypes.FELL_OUT_OF_WORLD), 5f);
        assertEquals(12f, p.getHealth(), 1e-4f);
        assertEquals(1_000_000 - 550, NaniteGear.energy(p.getItemBySlot(EquipmentSlot.HEAD)));
    }

    @Test
    void N6_excavatorMinesAreaForEnergy() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area();
        BlockState st = Blocks.COBBLESTONE.defaultBlockState();
        ItemStack pick = gear("nanite_excavator", 10_000);
        p.setItemInHand(InteractionHand.MAIN_HAND, pick);
        at(p, a, 0.5, 1, 0.5);
        // Pitch 90 looks straight down, so the area mined is the horizontal 3×3 around a and the
        // block below stays.
        p.setXRot(90);
        Runnable fill = () -> {
            for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) level().setBlock(a.offset(x, 0, z), st, Block.UPDATE_ALL);
            level().setBlock(a.below(), st, Block.UPDATE_ALL);
        };
        fill.run();
        // With energy, destroy speed equals the configured excavator mining speed.
        assertEquals(NanobotConfig.get().EXCAVATOR_MINING_SPEED, pick.getDestroySpeed(st));
        assertTrue(p.gameMode.destroyBlock(a));
        for (int x = -1; x <= 1; x++) for (int z = -1; z <= 1; z++) assertTrue(level().getBlockState(a.offset(x, 0, z)).isAir());
        assertFalse(level().getBlockState(a.below()).isAir());
        // Nine blocks at 200 FE each: 10,000 − 1,800 = 8,200.
        assertEquals(10_000 - 9 * 200, NaniteGear.energy(pick));
        // Nine cobblestone drops must lie within √2 of a's block position (squared distance up to
        // 2).
        assertEquals(9, level().getEntities().stream().filter(e -> e instanceof ItemEntity i && i.getItem().is(st.getBlock().asItem())
                && e.blockPosition().distSqr(a) <= 2).count());
        fill.run();
        // Sneaking mines only the targeted block, so its east neighbour survives.
        p.setShiftKeyDown(true);
        p.gameMode.destroyBlock(a);
        assertFalse(level().getBlockState(a.east()).isAir());
        p.setShiftKeyDown(false);
        // At 100 FE, below one block's cost of 200, destroy speed falls to 1 and area mining
        // stops.
        NaniteGear.setEnergy(pick, 100);
        assertEquals(1f, pick.getDestroySpeed(st));
        level().setBlock(a, st, Block.UPDATE_ALL);
        p.gameMode.destroyBlock(a);
        assertFalse(level().getBlockState(a.east()).isAir());
    }

    @Test
    void N7_modulesInstalledUpToMaximum() {
        ServerPlayer p = player(SURVIVAL);
        ItemStack pick = gear("nanite_excavator", 0), cells = new ItemStack(item("nanite_capacitor_cell"), 16),
                lattices = new ItemStack(item("nanite_excavation_lattice"), 16);
        p.setItemInHand(InteractionHand.OFF_HAND, pick);
        // Four capacitor cells install; the fifth fails with the full message, leaving 12 of the
        // 16.
        for (int i = 0; i < 4; i++) assertEquals(InteractionResult.CONSUME, use(p, cells));
        assertEquals(InteractionResult.FAIL, use(p, cells));
        assertEquals(12, cells.getCount());
        // Four capacity modules raise the excavator's capacity to 5,000,000.
        assertEquals(5_000_000, NaniteGear.capacity(pick));
        assertTrue(said(p, tr("client_message.voidminersremastered.nanite_module.full")));
        // Three lattice uses install only two area modules, and the radius becomes 3.
        for (int i = 0; i < 3; i++) use(p, lattices);
        assertEquals(2, NaniteGear.areaModules(pick));
        assertEquals(3, ((NaniteExcavatorItem) pick.getItem()).areaRadius(pick));
        // Boots reject the excavation lattice with the incompatible message.
        p.setItemInHand(InteractionHand.OFF_HAND, gear("nanite_weave_boots", 0));
        assertEquals(InteractionResult.FAIL, use(p, lattices));
        assertTrue(said(p, tr("client_message.voidminersremastered.nanite_module.incompatible")));
        // In creative a cell installs on the fresh boots while the stack stays at 12.
        p.gameMode.changeGameModeForPlayer(CREATIVE);
        assertEquals(InteractionResult.CONSUME, use(p, cells));
        assertEquals(1, NaniteGear.capacityModules(p.getOffhandItem()));
        assertEquals(12, cells.getCount());
    }

    @Test
    void N8_structureBuilderOnBeacon() {
        ServerPlayer c = player(CREATIVE), s = player(SURVIVAL);
        BlockPos a = area(), b = a.offset(20, 0, 0);
        NanobotBeaconBE built = place(c, "rubetine_nanite_spire", a);
        // The creative player's builder completes the spire's structure without needing the blocks
        // in the inventory.
        assertTrue(useOn(c, new ItemStack(ModItems.STRUCTURE_BUILDER.get()), a, Direction.UP).consumesAction());
        tick(1);
        assertTrue(built.foundStructure);
        NanobotBeaconBE be = place(s, "rubetine_nanite_tether", b);
        // The frame block at (-2,1,-2) of the built spire is reused as the survival player's
        // material.
        Block frame = level().getBlockState(a.offset(-2, 1, -2)).getBlock();
        // Cobblestone in a structure cell makes placement fail with the unable-to-place message.
        level().setBlock(b.offset(-2, 1, -2), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        ItemStack builder = new ItemStack(ModItems.STRUCTURE_BUILDER.get());
        useOn(s, builder, b, Direction.UP);
        assertTrue(said(s, tr(T + "structure_builder.unable_to_place_multiblock.1")));
        level().removeBlock(b.offset(-2, 1, -2), false);
        s.sentMessages.clear();
        // 20 frames, 7 glass panels, 1 structure panel and 1 haste modifier are too little: the
        // builder reports 4 frames and one modifier still missing.
        s.getInventory().setItem(1, new ItemStack(frame, 20));
        s.getInventory().setItem(2, new ItemStack(ModBlocks.GLASS_PANEL.get(), 7));
        s.getInventory().setItem(3, new ItemStack(ModBlocks.STRUCTURE_PANEL.get(), 1));
        s.getInventory().setItem(4, new ItemStack(mod(HASTE), 1));
        useOn(s, builder, b, Direction.UP);
        assertTrue(said(s, tr(T + "structure_builder.missing_block_in_inventory")));
        assertTrue(said(s, "4x " + frame.getName().getString()));
        assertTrue(said(s, "1x Modifier"));
        // Blocks that were placed are used up, leaving slots 1 and 4 empty.
        assertTrue(s.getInventory().getItem(1).isEmpty() && s.getInventory().getItem(4).isEmpty());
        s.getInventory().setItem(1, new ItemStack(frame, 4));
        // Four more frames and a null modifier finish the structure.
        s.getInventory().setItem(2, new ItemStack(ModBlocks.NULL_MOD.get(), 1));
        useOn(s, builder, b, Direction.UP);
        tick(20);
        assertTrue(be.foundStructure);
    }

    @Test
    void N9_beaconStatusPreviewAndModifierGate() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area();
        NanobotBeaconBE be = place(p, "rubetine_nanite_spire", a);
        tick(1);
        // An empty-handed use on an unbuilt beacon is consumed and reports the status plus a hint
        // for showing the structure.
        assertEquals(InteractionResult.CONSUME, useOn(p, ItemStack.EMPTY, a, Direction.UP));
        assertTrue(said(p, tr(T + "controller.status.structure_incomplete")));
        assertTrue(said(p, tr(T + "nanite_beacon.show_structure")));
        // Sneaking use toggles the structure preview on and then off.
        p.setShiftKeyDown(true);
        useOn(p, ItemStack.EMPTY, a, Direction.UP);
        assertTrue(be.showStructure);
        useOn(p, ItemStack.EMPTY, a, Direction.UP);
        assertFalse(be.showStructure);
        p.setShiftKeyDown(false);
        BlockPos m = a.offset(0, 5, 0);
        level().setBlock(m, mod(LUCK).defaultBlockState(), Block.UPDATE_ALL);
        // With luck and the rubetine beacon area disabled, using the luck modifier answers with a
        // feature-disabled overlay, and using the beacon then adds exactly one more message.
        features(Map.of("nanobot_effect.luck", false, "nanobot_beacon_area.rubetine", false), () -> {
            p.sentMessages.clear();
            assertEquals(InteractionResult.SUCCESS_SERVER, useOn(p, ItemStack.EMPTY, m, Direction.UP));
            assertTrue(p.sentMessages.getLast().overlay() && said(p, tr(T + "feature_disabled")));
            useOn(p, ItemStack.EMPTY, a, Direction.UP);
            assertEquals(2, p.sentMessages.size());
        });
        // Once the features are restored, the modifier block passes the interaction.
        assertEquals(InteractionResult.PASS, useOn(p, ItemStack.EMPTY, m, Direction.UP));
    }

    @Test
    void N10_energyCapabilitiesOfBeaconAndGear() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area();
        level().setBlock(a, NanobotContent.SPIRES.get("rubetine").get().defaultBlockState(), Block.UPDATE_ALL);
        // A bare rubetine spire accepts only its 1,000,000 capacity out of 3,000,000 offered.
        assertEquals(1_000_000, power(a, 3_000_000));
        EnergyHandler h = level().getCapability(Capabilities.Energy.BLOCK, a, Direction.DOWN);
        // Extraction gives 0, so the block takes energy but gives none out through this
        // capability.
        try (Transaction tx = Transaction.openRoot()) { assertEquals(0, h.extract(10, tx)); }
        assertEquals(1_000_000, h.getAmountAsLong());
        ItemStack helmet = gear("nanite_weave_helmet", 0);
        // One capacity module gives the helmet 2,000,000 capacity.
        helmet.set(NanobotContent.CAPACITY_MODULES.get(), 1);
        p.getInventory().setItem(0, helmet);
        EnergyHandler g = ItemAccess.forPlayerSlot(p, 0).getCapability(Capabilities.Energy.ITEM);
        assertEquals(2_000_000, g.getCapacityAsLong());
        // Offering 500,000 accepts only 100,000 in one transaction, less than the free space.
        try (Transaction tx = Transaction.openRoot()) { assertEquals(100_000, g.insert(500_000, tx)); tx.commit(); }
        assertEquals(100_000, NaniteGear.energy(p.getInventory().getItem(0)));
    }

    @Test
    void registryRangesPersonalAndExpiry() {
        ServerPlayer p = player(SURVIVAL), other = player(SURVIVAL);
        BlockPos c = area();
        NanobotBeaconBE be = new NanobotBeaconBE(c, NanobotContent.SPIRES.get("rubetine").get().defaultBlockState());
        long now = server().getTickCount();
        // A spire block entity never placed in the world is published directly, with radius 5,
        // speed 1, and expiry at now + 40.
        NanobotBeaconRegistry.publish(new ActiveBeacon(be, Level.OVERWORLD, c, c, false, null, 5, Map.of(SPEED, 1), now + 40));
        // (5,-5,5) lies inside radius 5 while (6,0,0) does not, so range is checked per axis, not
        // by Euclidean distance; the tick now + 40 still counts.
        at(p, c, 5, -5, 5);
        assertEquals(1, NanobotBeaconRegistry.affecting(p, now + 40).size());
        at(p, c, 6, 0, 0);
        assertTrue(NanobotBeaconRegistry.affecting(p, now).isEmpty());
        // The same coordinates in the nether are not affected by an overworld entry.
        ServerPlayer nether = new ServerPlayer(server(), server().getLevel(Level.NETHER), "NetherTester");
        at(nether, c, 0, 0, 0);
        assertFalse(published(be).affects(nether, now));
        at(p, c, 0, 0, 0);
        // Querying at now + 41, past expiry, returns nothing and drops the entry from the
        // registry.
        assertTrue(NanobotBeaconRegistry.affecting(p, now + 41).isEmpty());
        assertNull(published(be));
        // A personal beacon owned by p reaches p 1e6 blocks away and in a different dimension, but
        // not other players; with a null owner it reaches no one.
        ActiveBeacon personal = new ActiveBeacon(be, Level.NETHER, c, c, true, p.getUUID(), 0, Map.of(), now + 40);
        NanobotBeaconRegistry.publish(personal);
        p.setPos(1e6, 0, 1e6);
        assertEquals(List.of(personal), NanobotBeaconRegistry.affecting(p, now));
        assertTrue(NanobotBeaconRegistry.affecting(other, now).isEmpty());
        assertFalse(new ActiveBeacon(be, Level.NETHER, c, c, true, null, 0, Map.of(), now + 40).affects(p, now));
        // After setRemoved the beacon no longer affects anyone and its entry is gone on the next
        // query.
        be.setRemoved();
        assertTrue(NanobotBeaconRegistry.affecting(p, now).isEmpty());
        assertNull(published(be));
    }

    @Test
    void effectLevelsCapsAndMerging() {
        ServerPlayer p = player(SURVIVAL);
        BlockPos a = area(), b = a.offset(0, 0, 12);
        // p stands 6 blocks from each spire, which are 12 apart.
        at(p, a, 0, 0, 6);
        NanobotBeaconBE one = place(p, "rubetine_nanite_spire", a), two = place(p, "citrinetine_nanite_spire", b);
        Block sp = mod(SPEED);
        structure(one, sp, mod(JUMP_BOOST));
        structure(two, sp, sp, sp, mod(HASTE));
        power(a, 100_000);
        power(b, 100_000);
        // The haste cap of 0 is set on the live config in memory and undone by NanobotConfig.load
        // in the finally block.
        NanobotConfig.get().EFFECT_MAX_LEVEL.put("haste", 0);
        try {
            features(Map.of("nanobot_effect.jump_boost", false), () -> {
                tick(11);
                // With jump boost off and haste capped at 0, only SPEED levels remain: 1 for one
                // speed module, 2 for three.
                assertEquals(Map.of(SPEED, 1), published(one).levels());
                assertEquals(Map.of(SPEED, 2), published(two).levels());
                int e1 = fe(one), e2 = fe(two);
                tick(1);
                // 64 per module of an enabled effect: one pays for its speed module only, since
                // jump boost is off; two pays for four, including haste capped at 0.
                assertEquals(e1 - 1024 - 64, fe(one));
                assertEquals(e2 - 1024 - 4 * 64, fe(two));
                // p is in range of both, and the higher level 2 (amplifier 1) applies.
                assertEquals(1, p.getEffect(MobEffects.SPEED).getAmplifier());
                // A stronger speed from elsewhere (amplifier 4) is not overwritten by the beacons.
                p.addEffect(new MobEffectInstance(MobEffects.SPEED, MobEffectInstance.INFINITE_DURATION, 4));
                tick(10);
                assertEquals(4, p.getEffect(MobEffects.SPEED).getAmplifier());
            });
        } finally {
            NanobotConfig.load();
        }
    }

    @Test
    void energyStorageRules() {
        int[] changes = {0};
        // Capacity 1000, with a callback that counts changes.
        NanobotEnergyStorage s = new NanobotEnergyStorage(1000, () -> changes[0]++);
        // An uncommitted insert reports 1000 accepted out of 5000 but rolls back to 0 when the
        // transaction closes.
        try (Transaction tx = Transaction.openRoot()) { assertEquals(1000, s.insert(5000, tx)); }
        assertEquals(0, s.getEnergyStored());
        try (Transaction tx = Transaction.openRoot()) { assertEquals(800, s.insert(800, tx)); tx.commit(); }
        // Only the committed insert fired the change callback.
        assertEquals(1, changes[0]);
        // consume is all or nothing: 801 out of 800 fails, while 300 succeeds and leaves 500.
        assertFalse(s.consume(801));
        assertTrue(s.consume(300));
        // drain takes what is there: 500 when 900 is asked, then 0.
        assertEquals(500, s.drain(900));
        assertEquals(0, s.drain(1));
        s.setEnergy(900);
        // Shrinking capacity to 600 clamps the stored 900 down, and negative energy is clamped to
        // 0.
        s.setCapacity(600);
        assertEquals(600, s.getEnergyStored());
        s.setEnergy(-5);
        assertEquals(0, s.getEnergyStored());
    }
}
