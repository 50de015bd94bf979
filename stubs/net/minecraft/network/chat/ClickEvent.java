// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.network.chat;

public interface ClickEvent {
    record RunCommand(String command) implements ClickEvent {}

    record SuggestCommand(String command) implements ClickEvent {}
}
