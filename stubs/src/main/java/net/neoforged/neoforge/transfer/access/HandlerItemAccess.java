// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.transfer.access;

import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

/** One index of an item resource handler. */
public class HandlerItemAccess implements ItemAccess {
    private final ResourceHandler<ItemResource> handler;
    private final int index;

    public HandlerItemAccess(ResourceHandler<ItemResource> handler, int index) {
        this.handler = handler;
        this.index = index;
    }

    @Override public ItemResource getResource() { return handler.getResource(index); }

    @Override public int getAmount() { return (int) handler.getAmountAsLong(index); }

    @Override
    public int insert(ItemResource resource, int amount, TransactionContext transaction) {
        return handler.insert(index, resource, amount, transaction);
    }

    @Override
    public int extract(ItemResource resource, int amount, TransactionContext transaction) {
        return handler.extract(index, resource, amount, transaction);
    }
}
