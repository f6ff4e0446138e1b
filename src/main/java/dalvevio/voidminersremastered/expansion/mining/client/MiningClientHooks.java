/*
 * Opens the Yield Oracle screen for a given miner kind, tier and dimension, replacing the current
 * screen; it touches client-only classes, so calls must come from client code.
 */
package dalvevio.voidminersremastered.expansion.mining.client;

import dalvevio.voidminersremastered.expansion.mining.MinerKind;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

/**
 * Client-only screen launcher.
 */
public final class MiningClientHooks {
    private MiningClientHooks() {
    }

    public static void openYieldOracle(MinerKind kind, int tier, ResourceKey<Level> dimension) {
        Minecraft.getInstance().gui.setScreen(new YieldOracleScreen(kind, tier, dimension));
    }
}
