// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, null, null);

    public Style withColor(int rgb) { return new Style(rgb, bold, clickEvent, hoverEvent); }

    public Style withColor(ChatFormatting formatting) { return new Style(formatting.getColor(), bold, clickEvent, hoverEvent); }

    public Style withBold(boolean value) { return new Style(color, value, clickEvent, hoverEvent); }

    public Style withClickEvent(ClickEvent event) { return new Style(color, bold, event, hoverEvent); }

    public Style withHoverEvent(HoverEvent event) { return new Style(color, bold, clickEvent, event); }
}
