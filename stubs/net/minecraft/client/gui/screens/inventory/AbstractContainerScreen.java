// Stand-in for Minecraft: a screen showing a container menu; clicks on slots go to the menu through the game mode.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected int imageWidth = 176, imageHeight = 166;
    protected int leftPos, topPos;
    protected T menu;
    protected Slot hoveredSlot;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.menu = menu;
    }

    public T getMenu() { return menu; }
    public int getGuiLeft() { return leftPos; }
    public int getGuiTop() { return topPos; }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        hoveredSlot = slotAt(mouseX, mouseY);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) if (slot.isActive() && slot.hasItem()) graphics.item(slot.getItem(), slot.x, slot.y);
        if (hoveredSlot != null && hoveredSlot.isHighlightable())
            graphics.fill(hoveredSlot.x, hoveredSlot.y, hoveredSlot.x + 16, hoveredSlot.y + 16, 0x80FFFFFF);
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        if (!menu.getCarried().isEmpty()) graphics.item(menu.getCarried(), mouseX - 8, mouseY - 8);
    }

    /**
     * Draws nothing by default. The real screen draws the title and the player inventory label
     * here.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {}

    protected void extractTooltip(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        if (hoveredSlot != null && hoveredSlot.hasItem() && menu.getCarried().isEmpty()) {
            graphics.setTooltipForNextFrame(font, hoveredSlot.getItem().getTooltipLines(), mouseX, mouseY);
        }
    }

    /**
     * Tests the exact box. The real screen widens it by one pixel on every side, so a slot's hover
     * area is 16 by 16 here instead of 18 by 18.
     */
    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - leftPos, my = mouseY - topPos;
        return mx >= x && mx < x + width && my >= y && my < y + height;
    }

    private Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            if (slot.isActive() && isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY)) return slot;
        }
        return null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) return true;
        if (event.button() != 0 && event.button() != 1) return false;
        Slot slot = slotAt(event.x(), event.y());
        if (slot != null) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(),
                    event.hasShiftDown() ? ContainerInput.QUICK_MOVE : ContainerInput.PICKUP);
            return true;
        }
        boolean inside = isHovering(0, 0, imageWidth, imageHeight, event.x(), event.y());
        if (!inside && !menu.getCarried().isEmpty()) {
            minecraft.gameMode.handleInventoryMouseClick(menu.containerId, -999, event.button(), ContainerInput.PICKUP);
            return true;
        }
        return inside;
    }

    @Override
    public void tick() { containerTick(); }

    protected void containerTick() {}

    @Override
    public void onClose() {
        if (minecraft.player != null) minecraft.player.closeContainer();
        if (minecraft.gui.screen() == this) super.onClose();
    }

    // Replaced by another screen while the menu is still open: the menu closes with it.
    @Override
    public void removed() {
        if (minecraft.player != null && minecraft.player.containerMenu == menu) minecraft.player.closeContainer();
    }
}
