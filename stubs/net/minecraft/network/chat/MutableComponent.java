// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.EMPTY;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String text() { return text; }

    @Override
    public Style getStyle() { return style; }

    @Override
    public List<Component> getSiblings() { return siblings; }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting formatting) {
        // Any formatting without a color sets bold in this stub, unlike Minecraft, where ITALIC,
        // UNDERLINE and the others set their own flag and RESET clears the style.
        style = formatting.getColor() == null ? style.withBold(true) : style.withColor(formatting);
        return this;
    }
}
