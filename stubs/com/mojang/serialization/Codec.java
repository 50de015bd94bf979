// Stand-in for DataFixerUpper (com.mojang:datafixerupper), which no registry here serves: a small working replacement.
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Encodes a value to a Gson JsonElement and decodes one back. Decoding throws
 * IllegalArgumentException with a message that names the field or the expected type.
 */
public interface Codec<A> {

    JsonElement encode(A value);

    A decode(JsonElement json);

    static <A> Codec<A> of(Function<A, JsonElement> encoder, Function<JsonElement, A> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(JsonElement json) { return decoder.apply(json); }
        };
    }

    private static <A> Codec<A> primitive(String what, Predicate<JsonPrimitive> accepts,
                                          Function<JsonPrimitive, A> read, Function<A, JsonPrimitive> write) {
        return of(write::apply, json -> {
            if (!json.isJsonPrimitive() || !accepts.test(json.getAsJsonPrimitive())) {
                throw new IllegalArgumentException("Not " + what + ": " + json);
            }
            return read.apply(json.getAsJsonPrimitive());
        });
    }

    Codec<String> STRING = primitive("a string", JsonPrimitive::isString, JsonPrimitive::getAsString, JsonPrimitive::new);
    Codec<Boolean> BOOL = primitive("a boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean, JsonPrimitive::new);
    Codec<Float> FLOAT = primitive("a number", JsonPrimitive::isNumber, JsonPrimitive::getAsFloat, JsonPrimitive::new);
    /**
     * DataFixerUpper's INT takes any JSON number and truncates it with intValue, so 2.5 gives 2;
     * here a fraction or a value beyond the int range throws instead.
     */
    Codec<Integer> INT = primitive("an integer",
            p -> p.isNumber() && p.getAsDouble() == Math.rint(p.getAsDouble()) && Math.abs(p.getAsDouble()) <= Integer.MAX_VALUE,
            JsonPrimitive::getAsInt, JsonPrimitive::new);

    /** A map as a JSON object; each key is written as the string its codec encodes it to. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> valueCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((k, v) -> object.add(keyCodec.encode(k).getAsString(), valueCodec.encode(v)));
            return object;
        }, json -> {
            if (!json.isJsonObject()) throw new IllegalArgumentException("Not a map: " + json);
            Map<K, V> map = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                map.put(keyCodec.decode(new JsonPrimitive(e.getKey())), valueCodec.decode(e.getValue()));
            }
            return map;
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(a -> array.add(encode(a)));
            return array;
        }, json -> {
            if (!json.isJsonArray()) throw new IllegalArgumentException("Not a list: " + json);
            List<A> list = new ArrayList<>();
            json.getAsJsonArray().forEach(e -> list.add(decode(e)));
            return list;
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, null, false);
    }

    /**
     * Unlike DataFixerUpper, which leaves a field with a default out on encode when the value
     * equals that default, the field made here is always written.
     */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, defaultValue, true);
    }
}
