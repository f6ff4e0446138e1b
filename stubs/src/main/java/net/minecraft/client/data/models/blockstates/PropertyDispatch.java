// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.client.data.models.blockstates;

import java.util.Map;
import java.util.function.UnaryOperator;

import com.google.gson.JsonObject;

/** Per property value ("facing=east"), how a variant is changed. */
public record PropertyDispatch(Map<String, UnaryOperator<JsonObject>> values) {
}
