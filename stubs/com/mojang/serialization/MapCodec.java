// Stand-in for DataFixerUpper (com.mojang:datafixerupper), which no registry here serves: a small working replacement.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

/** One named field of a JSON object; an optional field gives its default when absent. */
public class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final A defaultValue;
    private final boolean optional;

    MapCodec(String name, Codec<A> codec, A defaultValue, boolean optional) {
        this.name = name;
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.optional = optional;
    }

    public void encode(A value, JsonObject into) {
        into.add(name, codec.encode(value));
    }

    public A decode(JsonObject from) {
        JsonElement json = from.get(name);
        if (json == null) {
            if (optional) return defaultValue;
            throw new IllegalArgumentException("Missing field '" + name + "'");
        }
        try {
            return codec.decode(json);
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("Field '" + name + "': " + e.getMessage(), e);
        }
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
