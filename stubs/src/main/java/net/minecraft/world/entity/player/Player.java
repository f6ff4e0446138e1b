// Stand-in for the host (Minecraft / NeoForge), which cannot be had here: only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/** A player: inventory, abilities, food, item cooldowns, the open menu and the messages it was sent. */
public abstract class Player extends LivingEntity {
    /** A message sent to this player; overlay = shown on the action bar instead of chat. */
    public record SentMessage(Component text, boolean overlay) {}

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Everything sent to this player, in order, for tests to read. */
    public final List<SentMessage> sentMessages = new ArrayList<>();
    /** The open menu, or null. */
    public AbstractContainerMenu containerMenu;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    public Abilities getAbilities() { return abilities; }
    public FoodData getFoodData() { return foodData; }
    public ItemCooldowns getCooldowns() { return cooldowns; }

    public abstract boolean isCreative();
    public abstract boolean isSpectator();
    public boolean hasInfiniteMaterials() { return isCreative(); }
    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    public double blockInteractionRange() { return isCreative() ? 5.0 : 4.5; }
    @Override public float getEyeHeight() { return 1.62F; }

    /** Sends the changed abilities to the client; the client shares this object, so nothing to do. */
    public void onUpdateAbilities() {}

    public void displayClientMessage(Component message, boolean overlay) { sentMessages.add(new SentMessage(message, overlay)); }

    /** A spectator may change no block; an adventure player only with mayBuild. */
    public boolean blockActionRestricted(Level level, BlockPos pos, GameType gameType) {
        return gameType == GameType.SPECTATOR || gameType == GameType.ADVENTURE && !abilities.mayBuild;
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotOf(slot, inventory.getSelectedSlot()));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotOf(slot, inventory.getSelectedSlot()), stack);
    }

    @Override
    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return abilities.invulnerable && !source.is(net.minecraft.tags.DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public void closeContainer() {
        if (containerMenu != null) containerMenu.removed(this);
        containerMenu = null;
    }

    @Override
    public void tick() {
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(this));
        super.tick();
        cooldowns.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(this));
    }
}
