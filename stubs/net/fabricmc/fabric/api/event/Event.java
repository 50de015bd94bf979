// Stand-in for the Fabric loader and API (the host, which no registry serves): only what the mod and the console host call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

/** Collects listeners; the host calls them when the event happens. */
public class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
