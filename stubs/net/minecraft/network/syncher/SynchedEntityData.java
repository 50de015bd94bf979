// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** An entity's data values by name, as an entity-data packet carries them. */
public class SynchedEntityData {
    public record DataValue(String name, Object value) {}

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String name, Object value) {
        values.put(name, value);
    }

    /** Every value that a setter has set. */
    public List<DataValue> getNonDefaultValues() {
        List<DataValue> list = new ArrayList<>();
        values.forEach((name, value) -> list.add(new DataValue(name, value)));
        return list;
    }
}
