// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.data.tags;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** The values of one tag file: element ids and "#tag" references, in order, without repeats. */
public class TagAppender<T> {
    final List<String> values = new ArrayList<>();

    public TagAppender<T> add(ResourceKey<T> key) {
        return value(key.identifier().toString());
    }

    public TagAppender<T> addTag(TagKey<T> tag) {
        return value("#" + tag.location());
    }

    private TagAppender<T> value(String value) {
        if (!values.contains(value)) values.add(value);
        return this;
    }
}
