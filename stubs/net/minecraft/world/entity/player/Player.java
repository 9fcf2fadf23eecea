// Stand-in for Minecraft: a player (inventory, open menu, cooldowns, abilities, messages it was sent).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private final GameProfile profile;
    private final Inventory inventory;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final Abilities abilities = new Abilities();
    private final List<Component> overlayMessages = new ArrayList<>(), systemMessages = new ArrayList<>();
    /** The player's own menu, open whenever no other menu is. */
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu containerMenu;

    public Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        setUUID(profile.id());
        inventory = new Inventory(this);
        inventoryMenu = new AbstractContainerMenu(null, 0) {};
        containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() { return profile; }
    public Inventory getInventory() { return inventory; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public Abilities getAbilities() { return abilities; }
    public HolderLookup.Provider registryAccess() { return HolderLookup.Provider.STANDARD; }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(40);
    }

    /** Closes the open menu (if any) and tells the client, whose screen showing it goes away. */
    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        if (menu == inventoryMenu) return;
        menu.removed(this);
        containerMenu = inventoryMenu;
        Minecraft.getInstance().onMenuClosed(menu);
    }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    public void sendSystemMessage(Component message) { systemMessages.add(message); }
    /** Host: the action-bar messages this player was sent, in order. */
    public List<Component> overlayMessages() { return overlayMessages; }
    /** Host: the chat messages this player was sent, in order. */
    public List<Component> systemMessages() { return systemMessages; }

    @Override public String toString() { return "Player[" + profile.name() + "]"; }
}
