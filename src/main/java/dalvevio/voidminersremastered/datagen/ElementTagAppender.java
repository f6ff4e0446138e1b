/*
 * Wraps a tag appender that takes resource keys so callers can pass elements directly, resolving
 * each one through the supplied holder lookup. Both methods return this for chaining.
 */
package dalvevio.voidminersremastered.datagen;

import java.util.function.Function;

import net.minecraft.core.Holder;
import net.minecraft.data.tags.TagAppender;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public final class ElementTagAppender<T> {

    private final TagAppender<T> appender;
    private final Function<T, Holder.Reference<T>> holderOf;

    public ElementTagAppender(TagAppender<T> appender, Function<T, Holder.Reference<T>> holderOf) {
        this.appender = appender;
        this.holderOf = holderOf;
    }

    @SafeVarargs
    public final ElementTagAppender<T> add(T... elements) {
        for (T element : elements) {
            // Each element becomes its registry key through holderOf; calling add with no
            // arguments adds nothing.
            ResourceKey<T> key = this.holderOf.apply(element).key();
            this.appender.add(key);
        }
        return this;
    }

    public ElementTagAppender<T> addTag(TagKey<T> tag) {
        this.appender.addTag(tag);
        return this;
    }
}
