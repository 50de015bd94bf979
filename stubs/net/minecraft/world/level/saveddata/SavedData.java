// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.level.saveddata;

/** Data kept by a level's storage; setDirty marks it to be written at the next save. */
public abstract class SavedData {
    private boolean dirty;

    public void setDirty() { setDirty(true); }

    public void setDirty(boolean dirty) { this.dirty = dirty; }

    public boolean isDirty() { return dirty; }
}
