// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.level.storage;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/** A level's saved data, kept as JSON files named after each type under the level's data folder. */
public class DimensionDataStorage {
    private final Path folder;
    private final Map<SavedDataType<?>, SavedData> loaded = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    private Path file(SavedDataType<?> type) {
        return folder.resolve(type.id().namespace()).resolve(type.id().path() + ".json");
    }

    /** The instance already loaded, else the one decoded from its file, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T data = (T) loaded.get(type);
        if (data != null) return data;
        Path file = file(type);
        try {
            data = Files.exists(file)
                    ? type.codec().decode(JsonParser.parseString(Files.readString(file)))
                    : type.constructor().get();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Cannot read " + file + ": " + e.getMessage(), e);
        }
        loaded.put(type, data);
        return data;
    }

    /** Writes every dirty saved data. */
    @SuppressWarnings("unchecked")
    public void save() {
        loaded.forEach((type, data) -> {
            if (!data.isDirty()) return;
            Path file = file(type);
            try {
                Files.createDirectories(file.getParent());
                String json = new GsonBuilder().setPrettyPrinting().create()
                        .toJson(((SavedDataType<SavedData>) type).codec().encode(data));
                Files.writeString(file, json);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            data.setDirty(false);
        });
    }
}
