// Stand-in for Minecraft: one GUI frame; records in order what was drawn instead of rendering it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private static final Map<Identifier, Boolean> TEXTURES = new ConcurrentHashMap<>();
    private final Matrix3x2fStack pose = new Matrix3x2fStack(64);
    private final List<String> ops = new ArrayList<>();
    private final List<String> texts = new ArrayList<>();
    private final List<Identifier> blits = new ArrayList<>();
    private final List<String> items = new ArrayList<>();
    private final List<Boolean> foils = new ArrayList<>();
    private final List<List<String>> tooltips = new ArrayList<>();

    public Matrix3x2fStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int argb) {
        // Coordinates are recorded exactly as given and are not transformed by the pose matrix,
        // which the game applies to every fill.
        ops.add("fill " + x1 + "," + y1 + "," + x2 + "," + y2 + " #" + Integer.toHexString(argb));
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int argbFrom, int argbTo) {
        ops.add("gradient " + x1 + "," + y1 + "," + x2 + "," + y2 + " #" + Integer.toHexString(argbFrom) + "-#" + Integer.toHexString(argbTo));
    }

    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width, int height,
                     int uWidth, int vHeight, int textureWidth, int textureHeight) {
        // An unknown texture throws here, unlike the game, which draws its missing-texture pattern
        // instead. The lookup result is cached per identifier for the whole run.
        if (!TEXTURES.computeIfAbsent(texture, t -> GuiGraphicsExtractor.class.getClassLoader()
                .getResource("assets/" + t.getNamespace() + "/" + t.getPath()) != null)) {
            throw new IllegalStateException("Missing texture: " + texture);
        }
        blits.add(texture);
        ops.add("blit " + texture);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(text);
        ops.add("text " + text);
    }

    public void setTooltipForNextFrame(Font font, Component text, int x, int y) {
        setTooltipForNextFrame(font, List.of(text), x, y);
    }

    // Host: a container tooltip (the stack's name, then its hover text).
    public void setTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        List<String> strings = lines.stream().map(Component::getString).toList();
        tooltips.add(strings);
        ops.add("tooltip " + strings);
    }

    // Host: an item drawn by a container screen, with its item's isFoil answer.
    public void item(ItemStack stack, int x, int y) {
        boolean foil = stack.getItem().isFoil(stack);
        items.add(stack.toString());
        foils.add(foil);
        ops.add("item " + stack + (foil ? " (foil)" : ""));
    }

    public List<String> ops() { return ops; }
    public List<String> texts() { return texts; }
    public List<Identifier> blits() { return blits; }
    public List<String> items() { return items; }
    public List<Boolean> foils() { return foils; }
    public List<List<String>> tooltips() { return tooltips; }
}
