// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeMap;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.event.RecipesReceivedEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

/** Posted when data is sent to clients: for one player on login, for all after a reload (player null). */
public class OnDatapackSyncEvent extends Event {
    private final MinecraftServer server;
    private final @Nullable ServerPlayer player;
    private final Set<RecipeType<?>> recipeTypes = new LinkedHashSet<>();

    public OnDatapackSyncEvent(MinecraftServer server, @Nullable ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public Stream<ServerPlayer> getRelevantPlayers() {
        return player != null ? Stream.of(player) : server.getPlayerList().getPlayers().stream();
    }

    /** Asks for the recipes of these types to be sent to the relevant players. */
    public void sendRecipes(RecipeType<?>... types) {
        recipeTypes.addAll(List.of(types));
    }

    /**
     * The host's data sync (on login with the player, after a reload with null): posts this event,
     * then sends the recipes asked for, through their serializers' stream codecs, to each client.
     */
    public static void sync(MinecraftServer server, @Nullable ServerPlayer player) {
        OnDatapackSyncEvent event = NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server, player));
        if (event.recipeTypes.isEmpty()) return;
        List<RecipeHolder<?>> sent = server.getRecipeManager().getRecipes().stream()
                .filter(holder -> event.recipeTypes.contains(holder.value().getType())).toList();
        event.getRelevantPlayers().forEach(target -> {
            List<RecipeHolder<?>> received = new ArrayList<>();
            for (RecipeHolder<?> holder : sent) received.add(new RecipeHolder<>(holder.id(), roundTrip(holder.value())));
            NeoForge.EVENT_BUS.post(new RecipesReceivedEvent(Set.copyOf(event.recipeTypes), RecipeMap.create(received)));
        });
    }

    @SuppressWarnings("unchecked")
    private static <R extends Recipe<?>> R roundTrip(R recipe) {
        RecipeSerializer<R> serializer = (RecipeSerializer<R>) recipe.getSerializer();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        serializer.streamCodec().encode(buf, recipe);
        return serializer.streamCodec().decode(buf);
    }
}
