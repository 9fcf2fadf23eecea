// Stand-in for Minecraft: a player on the server, with the actions a run performs for it (use, place, interact, open menus, tick).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

public class ServerPlayer extends Player {
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) { super(level, profile); }

    /** Nothing to send: client and server share the same offers. */
    public void sendMerchantOffers(int containerId, MerchantOffers offers, int level, int xp, boolean showProgress, boolean canRestock) {}

    /** Host: opens a menu (next container id), posts PlayerContainerEvent.Open and shows its screen on the client. */
    public void openMenu(MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        FriendlyByteBuf buf = new FriendlyByteBuf();
        if (extraData != null) extraData.accept(buf);
        containerMenu = menu;
        PlayerContainerEvent.Open.BUS.post(new PlayerContainerEvent.Open(this, menu));
        Minecraft.getInstance().onMenuOpened(this, menu, provider.getDisplayName());
    }

    /** Host: uses the item in the hand (server side). */
    public InteractionResult useItem(InteractionHand hand) {
        return getItemInHand(hand).getItem().use(level(), this, hand);
    }

    /** Host: a block item places its block at pos; any other item (or none) uses the block at pos. */
    public InteractionResult useItemOn(InteractionHand hand, BlockPos pos) {
        ItemStack stack = getItemInHand(hand);
        if (stack.getItem() instanceof BlockItem blockItem) return blockItem.place(new BlockPlaceContext(this, hand, pos));
        BlockState state = level().getBlockState(pos);
        return state.getBlock().useWithoutItem(state, level(), pos, this, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos));
    }

    /** Host: a right click on an entity: posts EntityInteractSpecific; if not cancelled, a villager is asked to trade. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        var event = new PlayerInteractEvent.EntityInteractSpecific(this, target, hand);
        if (PlayerInteractEvent.EntityInteractSpecific.BUS.post(event)) return event.getCancellationResult();
        return target instanceof Villager villager ? villager.mobInteract(this, hand) : InteractionResult.PASS;
    }

    /** Ticks the entity and the item cooldowns, closes a menu that is no longer valid, then posts TickEvent.PlayerTickEvent.Post. */
    @Override
    public void tick() {
        super.tick();
        getCooldowns().tick();
        if (!containerMenu.stillValid(this)) closeContainer();
        TickEvent.PlayerTickEvent.Post.BUS.post(new TickEvent.PlayerTickEvent.Post(this));
    }
}
