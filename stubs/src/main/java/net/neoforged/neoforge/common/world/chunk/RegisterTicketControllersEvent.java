// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod-bus event registering ticket controllers, whose tickets are validated when a level loads. */
public class RegisterTicketControllersEvent extends Event implements IModBusEvent {
    public void register(TicketController controller) {
        if (!TicketController.REGISTERED.contains(controller)) TicketController.REGISTERED.add(controller);
    }
}
