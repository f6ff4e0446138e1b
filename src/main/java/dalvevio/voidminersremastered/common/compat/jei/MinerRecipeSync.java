package dalvevio.voidminersremastered.common.compat.jei;

import java.util.List;

import dalvevio.voidminersremastered.server.recipe.MinerRecipe;

import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;

/**
 * Servers no longer send every recipe to clients: the miner recipes are asked for on each datapack
 * sync, and the client keeps its copy here for the recipe viewers and the Yield Oracle.
 */
@EventBusSubscriber(modid = "voidminersremastered")
public final class MinerRecipeSync {
    private MinerRecipeSync() {}

    /** Replaced whole on every sync; empty until the first one arrives. */
    private static volatile List<MinerRecipe> clientRecipes = List.of();

    /** The client's copy of the server's miner recipes, never null. */
    public static List<MinerRecipe> clientRecipes() {
        return clientRecipes;
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // On login and on every reload, so the client copy follows /reload.
        event.sendRecipes(MinerRecipe.TYPE.get());
    }

    /** Client side only: the received recipes of our type. */
    @EventBusSubscriber(modid = "voidminersremastered", value = Dist.CLIENT)
    public static final class Client {
        private Client() {}

        @SubscribeEvent
        public static void onRecipesReceived(RecipesReceivedEvent event) {
            clientRecipes = event.getRecipeMap().byType(MinerRecipe.TYPE.get()).stream()
                    .map(RecipeHolder::value).toList();
        }
    }
}
