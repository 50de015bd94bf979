// Stand-in for Minecraft (the host, which no registry serves): only what the mod and the console host call.
package net.minecraft.world.entity;

import com.mojang.math.Transformation;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Display {
    public enum BillboardConstraints { FIXED, VERTICAL, HORIZONTAL, CENTER }

    /** A text display entity that keeps each value its setters set as entity data. */
    public static class TextDisplay extends Display {
        private final UUID uuid = UUID.randomUUID();
        private final SynchedEntityData entityData = new SynchedEntityData();
        private Vec3 position = Vec3.ZERO;

        /**
         * The type and level are ignored in this stub, unlike Minecraft, where the entity keeps
         * both and takes a new entity id.
         */
        public TextDisplay(EntityType<?> type, Level level) {
        }

        public UUID getUUID() { return uuid; }

        public SynchedEntityData getEntityData() { return entityData; }

        public void setPos(Vec3 pos) { this.position = pos; }

        public void setBillboardConstraints(BillboardConstraints value) { entityData.set("billboard", value); }

        public void setViewRange(float value) { entityData.set("view_range", value); }

        public void setFlags(byte value) { entityData.set("flags", value); }

        public void setBackgroundColor(int value) { entityData.set("background", value); }

        public void setLineWidth(int value) { entityData.set("line_width", value); }

        public void setTextOpacity(byte value) { entityData.set("text_opacity", value); }

        public void setTransformationInterpolationDuration(int value) { entityData.set("interpolation", value); }

        public void setTransformationInterpolationDelay(int value) { entityData.set("interpolation_delay", value); }

        public void setText(Component value) { entityData.set("text", value); }

        public void setTransformation(Transformation value) { entityData.set("transformation", value); }

        /**
         * This stub stores glowing as its own value, unlike Minecraft, where it is a bit of the
         * entity's shared flags byte.
         */
        public void setGlowingTag(boolean value) { entityData.set("glowing", value); }
    }
}
