package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's client lifecycle events: CLIENT_STARTED, which the client fires once started. */
public final class ClientLifecycleEvents {
    public static final Event CLIENT_STARTED = new Event();

    private ClientLifecycleEvents() {
    }

    public interface ClientStarted {
        void onClientStarted(Minecraft client);
    }

    public static final class Event {
        private final List<ClientStarted> listeners = new ArrayList<>();

        public void register(ClientStarted listener) {
            listeners.add(listener);
        }

        /**
         * Fabric API's Event has no fire method; its events are fired through invoker().
         */
        public void fire(Minecraft client) {
            listeners.forEach(listener -> listener.onClientStarted(client));
        }
    }
}
