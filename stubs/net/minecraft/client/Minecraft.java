// Stand-in for Minecraft: the one client (single player); its screen, local player, client level view, input and frames.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.RenderHandEvent;

public class Minecraft {
    public static final int WIDTH = 960, HEIGHT = 540;
    public static final int KEY_ESCAPE = 256;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    public Player player;
    public Level level;
    private final SoundManager soundManager = new SoundManager();
    private boolean handsRendered = true;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    public SoundManager getSoundManager() { return soundManager; }

    // Host: the local player and a client-side view of its level.
    public void setLocalPlayer(ServerPlayer localPlayer) {
        gui.setScreen(null);
        player = localPlayer;
        level = new Level(localPlayer.level().getServer(), localPlayer.level().dimension(), true);
    }

    // Host: the server opened a menu; the local player's client shows its screen (the same menu object).
    public void onMenuOpened(Player opener, AbstractContainerMenu menu, Component title) {
        if (opener != player) return;
        Screen screen = MenuScreens.create(menu, opener.getInventory(), title);
        if (screen != null) gui.setScreen(screen);
    }

    // Host: the menu closed; a screen showing it goes away without closing the menu again.
    public void onMenuClosed(AbstractContainerMenu menu) {
        if (gui.screen() instanceof AbstractContainerScreen<?> screen && screen.getMenu() == menu) gui.setScreen(null);
    }

    // Host: one client tick.
    public void tick() {
        // Only the screen ticks in this stub, unlike Minecraft, whose client tick also advances
        // the level, the player and the game mode.
        if (gui.screen() != null) gui.screen().tick();
    }

    // Host input: button 0 primary, 1 secondary; shift makes a quick move in container screens.
    public boolean click(double x, double y, int button) { return click(x, y, button, false); }

    public boolean click(double x, double y, int button, boolean shift) {
        Screen screen = gui.screen();
        return screen != null && screen.mouseClicked(event(x, y, button, shift), false);
    }

    public boolean release(double x, double y, int button) {
        Screen screen = gui.screen();
        return screen != null && screen.mouseReleased(event(x, y, button, false));
    }

    public boolean drag(double x, double y, int button, double dx, double dy) {
        Screen screen = gui.screen();
        return screen != null && screen.mouseDragged(event(x, y, button, false), dx, dy);
    }

    private static MouseButtonEvent event(double x, double y, int button, boolean shift) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, shift ? MouseButtonInfo.SHIFT : 0));
    }

    // Host input: the game's key code; Escape closes the screen when the screen does not handle it.
    public boolean key(int keyCode) {
        Screen screen = gui.screen();
        if (screen == null) return false;
        if (screen.keyPressed(new KeyEvent(keyCode, 0))) return true;
        if (keyCode != KEY_ESCAPE) return false;
        screen.onClose();
        return true;
    }

    // Host: one frame; returns what was drawn.
    public GuiGraphicsExtractor render(int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        handsRendered = !RenderHandEvent.BUS.post(new RenderHandEvent());
        Screen screen = gui.screen();
        if (screen != null) {
            screen.extractBackground(graphics, mouseX, mouseY, 0F);
            screen.extractRenderState(graphics, mouseX, mouseY, 0F);
        }
        return graphics;
    }

    public boolean handsRendered() { return handsRendered; }
}
