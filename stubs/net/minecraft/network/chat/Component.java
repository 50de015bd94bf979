// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.chat;

import java.util.List;

/** A chat text: its own text and style, then the components appended to it. */
public interface Component {
    String text();

    Style getStyle();

    List<Component> getSiblings();

    /** The plain text of the whole tree. */
    default String getString() {
        StringBuilder out = new StringBuilder(text());
        getSiblings().forEach(c -> out.append(c.getString()));
        return out.toString();
    }

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }
}
