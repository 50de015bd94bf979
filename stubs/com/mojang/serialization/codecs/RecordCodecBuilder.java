// Stand-in for DataFixerUpper (com.mojang:datafixerupper), which no registry here serves: a small working replacement.
package com.mojang.serialization.codecs;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;

/** A field of a record codec and how to read it from the object; groups of them build a Codec of O. */
public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    public interface Function6<T1, T2, T3, T4, T5, T6, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6);
    }

    /**
     * Only groups of two and of six fields exist here; DataFixerUpper's Instance offers group for
     * one to sixteen fields.
     */
    public static final class Instance<O> {
        public <F1, F2> P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
            return new P2<>(f1, f2);
        }

        public <F1, F2, F3, F4, F5, F6> P6<O, F1, F2, F3, F4, F5, F6> group(
                RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
                RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
            return new P6<>(f1, f2, f3, f4, f5, f6);
        }
    }

    public record P2<O, F1, F2>(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) {
        /**
         * The instance argument is ignored here, as it is in P6.apply; in DataFixerUpper it is the
         * applicative that combines the fields.
         */
        public Codec<O> apply(Instance<O> instance, BiFunction<F1, F2, O> function) {
            return record(List.of(f1, f2), json -> function.apply(f1.read(json), f2.read(json)));
        }
    }

    public record P6<O, F1, F2, F3, F4, F5, F6>(
            RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3,
            RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6) {
        public Codec<O> apply(Instance<O> instance, Function6<F1, F2, F3, F4, F5, F6, O> function) {
            return record(List.of(f1, f2, f3, f4, f5, f6), json -> function.apply(
                    f1.read(json), f2.read(json), f3.read(json), f4.read(json), f5.read(json), f6.read(json)));
        }
    }

    private F read(JsonObject json) {
        return field.decode(json);
    }

    private void write(O value, JsonObject json) {
        field.encode(getter.apply(value), json);
    }

    private static <O> Codec<O> record(List<RecordCodecBuilder<O, ?>> fields, Function<JsonObject, O> decoder) {
        return Codec.of(value -> {
            JsonObject json = new JsonObject();
            fields.forEach(f -> f.write(value, json));
            return json;
        }, json -> {
            if (!json.isJsonObject()) throw new IllegalArgumentException("Not an object: " + json);
            return decoder.apply(json.getAsJsonObject());
        });
    }
}
