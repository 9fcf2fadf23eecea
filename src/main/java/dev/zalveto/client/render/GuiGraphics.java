/*
 * Wraps one PoseStack so drawing calls need no pose argument: each method passes the stored pose,
 * followed by its own arguments, to a GuiComponent or Font routine.
 */
package dev.zalveto.client.render;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.resources.ResourceLocation;

public final class GuiGraphics extends GuiComponent {
    /**
     * Set once in the constructor and passed to every draw call, so changes made to it through
     * pose() carry over to all later drawing.
     */
    private final PoseStack pose;

    public GuiGraphics(PoseStack pose) {
        this.pose = pose;
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int colorStart, int colorEnd) {
        super.m_93179_(pose, x1, y1, x2, y2, colorStart, colorEnd);
    }

    public PoseStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        GuiComponent.m_93172_(pose, x1, y1, x2, y2, color);
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int u2, int v2, int textureWidth, int textureHeight) {
        // Sets RenderSystem state before the draw: the given texture at index 0 and four 1.0F
        // components. This state stays set after the method returns.
        RenderSystem.m_157427_(GameRenderer::m_172817_);
        RenderSystem.m_157456_(0, texture);
        RenderSystem.m_157429_(1.0F, 1.0F, 1.0F, 1.0F);
        GuiComponent.m_93160_(pose, x, y, width, height, u, v, u2, v2, textureWidth, textureHeight);
    }

    public void drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        // The flag only picks which of two Font methods runs; both get the same arguments.
        if (dropShadow) {
            font.m_92750_(pose, text, x, y, color);
        } else {
            font.m_92883_(pose, text, x, y, color);
        }
    }
}
