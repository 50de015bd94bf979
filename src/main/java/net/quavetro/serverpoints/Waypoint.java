/*
 * Describes one saved waypoint. Its name, Vec3 position and dimension string are fixed at
 * construction, while its colour, symbol and background flag can be changed later. The shorter
 * constructors fill in yellow, ♦ and no background, the same defaults the codec uses for absent
 * fields, so a waypoint gets the same values whether it is built or decoded.
 */
package net.quavetro.serverpoints;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.world.phys.Vec3;

public class Waypoint {
    private final String name;
    private final Vec3 position;
    private final String dimension;
    private String color;
    private String symbol;
    private boolean background;

    /**
     * List.of makes this list unmodifiable; nothing in this class checks a symbol against it.
     */
    public static final List<String> VALID_SYMBOLS = List.of(
            "♦", "★", "☠", "⚑", "⚔", "⛏", "♥", "▲", "●", "✦"
    );

    public Waypoint(String name, Vec3 position, String dimension) {
        this(name, position, dimension, "yellow", "♦", false);
    }

    public Waypoint(String name, Vec3 position, String dimension, String color) {
        this(name, position, dimension, color, "♦", false);
    }

    public Waypoint(String name, Vec3 position, String dimension, String color, String symbol, boolean background) {
        this.name = name;
        this.position = position;
        this.dimension = dimension;
        this.color = color;
        this.symbol = symbol;
        this.background = background;
    }

    /**
     * Decoding requires name, position and dimension, while the last three fields fall back to
     * defaults. The six decoded values feed the six-argument constructor in the order listed, so
     * that order must match its parameters.
     */
    public static final Codec<Waypoint> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.STRING.fieldOf("name").forGetter(Waypoint::getName),
            Vec3.CODEC.fieldOf("position").forGetter(Waypoint::getPosition),
            Codec.STRING.fieldOf("dimension").forGetter(Waypoint::getDimension),
            Codec.STRING.optionalFieldOf("color", "yellow").forGetter(Waypoint::getColor),
            Codec.STRING.optionalFieldOf("symbol", "♦").forGetter(Waypoint::getSymbol),
            Codec.BOOL.optionalFieldOf("background", false).forGetter(Waypoint::hasBackground)
    ).apply(instance, Waypoint::new));

    public String getName() { return name; }

    public Vec3 getPosition() { return position; }

    public String getDimension() { return dimension; }

    public String getColor() { return color; }

    public void setColor(String color) { this.color = color; }

    public String getSymbol() { return symbol; }

    public void setSymbol(String symbol) { this.symbol = symbol; }

    public boolean hasBackground() { return background; }

    public void setBackground(boolean background) { this.background = background; }
}
