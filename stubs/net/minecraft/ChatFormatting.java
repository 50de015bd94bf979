// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft;

public enum ChatFormatting {
    GREEN(0x55FF55), YELLOW(0xFFFF55), AQUA(0x55FFFF), BOLD(null), GRAY(0xAAAAAA), LIGHT_PURPLE(0xFF55FF),
    GOLD(0xFFAA00), DARK_AQUA(0x00AAAA), RED(0xFF5555);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** The colour as RGB, or null for a format such as BOLD. */
    public Integer getColor() { return color; }
}
