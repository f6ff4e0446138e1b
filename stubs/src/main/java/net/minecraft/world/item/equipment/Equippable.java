// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.item.equipment;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

/** Where an item is worn, its equip sound and its look. */
public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId) {

    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }

    public static final class Builder {
        private final EquipmentSlot slot;
        private Holder<SoundEvent> equipSound;
        private ResourceKey<EquipmentAsset> asset;

        private Builder(EquipmentSlot slot) { this.slot = slot; }

        public Builder setEquipSound(Holder<SoundEvent> sound) { this.equipSound = sound; return this; }
        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { this.asset = asset; return this; }
        public Equippable build() { return new Equippable(slot, equipSound, Optional.ofNullable(asset)); }
    }
}
