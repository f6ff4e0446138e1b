// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.network.chat;

import java.util.List;

/** A chat text: its own contents, a style and appended siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The contents alone (a translation resolved through the Language, else the key). */
    String contentsString();

    default String getString() {
        StringBuilder out = new StringBuilder(contentsString());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
