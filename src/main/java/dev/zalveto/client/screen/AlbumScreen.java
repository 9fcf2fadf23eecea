/*
 * Draws a card album as an open book above the player's inventory. Each pocket of the current
 * spread appears as a full-size card frame centred on its small slot, alongside rarity tabs, page
 * arrows and a collected count. init sizes the book to the window and passes that size to the
 * menu's layout, so the drawing, the hit tests and the slots all share one geometry. Page turns,
 * tab jumps and inserting a carried card are sent to the server as inventory button clicks with
 * ids 0, 1, 2 plus a spread index, and INSERT_CARRIED. A change in the menu's duplicate counter
 * shows a toast for 3.5 seconds.
 */
package dev.zalveto.client.screen;

import dev.zalveto.album.AlbumCatalog;
import dev.zalveto.album.AlbumMenu;
import dev.zalveto.cards.CardRarity;
import dev.zalveto.client.render.CardRenderer;
import dev.zalveto.item.CardItem;
import dev.zalveto.registry.ModContent;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.joml.Matrix3x2fStack;

public final class AlbumScreen extends AbstractContainerScreen<AlbumMenu> {
	private int bookHeight;
	/**
	 * Set on press when a card is carried, or when a card sits under the cursor in the inventory
	 * panel, so that a drag and release over the book becomes an insert rather than a slot click.
	 */
	private boolean insertGesture;
	/**
	 * Last duplicate counter read from the menu; containerTick restarts the toast timer when it
	 * changes.
	 */
	private int lastDuplicateNotice;
	private long noticeUntil;

	public void extractBackground(GuiGraphicsExtractor g, int x, int y, float partial) {
	}

	public AlbumScreen(AlbumMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void init() {
		// Width is capped at 480 with 6 pixels spare on each side, and book height is clamped to
		// 120..340 leaving 94 pixels; 88 more below hold the inventory panel, e.g. a 400x300
		// window gives 388 wide, book 206, total 294.
		imageWidth = Math.min(480, width - 12);
		bookHeight = Math.max(120, Math.min(340, height - 94));
		imageHeight = bookHeight + 88;
		// super.init centres leftPos and topPos from imageWidth and imageHeight, so both must be
		// set before it runs.
		super.init();
		menu.layout(imageWidth, bookHeight);
	}

	private int cardHeight() {
		return AlbumMenu.cardHeight(imageWidth, bookHeight);
	}

	private int cardWidth() {
		// Cards keep a 2:3 shape, e.g. height 90 gives width 60.
		return cardHeight() * 2 / 3;
	}

	private int px(Slot s) {
		// Slot x is the left edge of a 16-pixel slot, so adding 8 reaches its centre and
		// subtracting half the card width gives the card's left edge.
		return s.x + 8 - cardWidth() / 2;
	}

	private int py(Slot s) {
		return s.y + 8 - cardHeight() / 2;
	}

	private void renderBook(GuiGraphicsExtractor g, float partial, int mouseX, int mouseY) {
		Matrix3x2fStack pose = g.pose();
		pose.pushMatrix();
		// Everything up to popMatrix is drawn in book-relative coordinates.
		pose.translate(leftPos, topPos);
		CardRenderer.texture(g, ModContent.id("textures/gui/album_open_4k.png"), 0, 0, imageWidth, bookHeight, 4096, 2432);
		int mid = imageWidth / 2;
		var current = AlbumCatalog.SPREADS.get(menu.spread());
		int accent = 0xFF000000 | current.rarity().color();
		CardRenderer.center(g, Component.translatable(current.rarity().translationKey()).getString(), mid / 2F, 14, 0xFF4B514E, 0.78F, mid - 44);
		CardRenderer.center(g, menu.album.collected() + " / " + AlbumCatalog.ENTRIES.size(), mid + mid / 2F, 14, 0xFF4B514E, 0.78F, mid - 44);
		for (int pocket = 0; pocket < AlbumCatalog.POCKETS_PER_SPREAD; pocket++) {
			// Pockets past the end of a short spread still get an empty frame.
			var entry = pocket < current.entries().size() ? current.entries().get(pocket) : null;
			// Card frame centred on the pocket's 16x16 slot.
			int x = AlbumMenu.pocketX(pocket, imageWidth) + 8 - cardWidth() / 2;
			int y = AlbumMenu.pocketY(pocket, bookHeight) + 8 - cardHeight() / 2;
			int w = cardWidth();
			int h = cardHeight();
			g.fill(x - 2, y - 2, x + w + 2, y + h + 2, 0xFFBAAF90);
			g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFFFBF8E9);
			g.fill(x, y, x + w, y + h, 0xFFE4DECA);
			if (entry == null || menu.album.getItem(entry.index()).isEmpty()) {
				g.fill(x + 2, y + 2, x + w - 2, y + h - 2, 0xFFECE7D6);
				g.fill(x + 4, y + 4, x + w - 4, y + 5, 0xFFC4B99A);
			} else {
				// The renderer's card is 300 units tall, so h / 300 makes it fill the frame
				// exactly.
				CardRenderer.draw(g, entry.card(), x, y, h / 300F, 0, false);
			}
			// super.isHovering is used so this override's slot widening does not apply; it still
			// offsets by leftPos and topPos.
			if (super.isHovering(x - 2, y - 2, w + 4, h + 4, mouseX, mouseY)) {
				g.fill(x - 2, y - 2, x + w + 2, y, accent);
				g.fill(x - 2, y + h, x + w + 2, y + h + 2, accent);
				g.fill(x - 2, y, x, y + h, accent);
				g.fill(x + w, y, x + w + 2, y + h, accent);
			}
		}
		for (var r : CardRarity.values()) {
			int y = tabY(r);
			g.fill(imageWidth - 9, y, imageWidth - 1, y + 12, 0xFF000000 | r.color());
			if (r == current.rarity()) {
				g.fill(imageWidth - 10, y - 1, imageWidth, y, 0xFFFFFFFF);
			}
		}
		int footer = bookHeight - 20;
		// Each spread is two pages, so spread s shows pages 2s+1 and 2s+2, e.g. spread 0 shows 1
		// and 2.
		CardRenderer.center(g, menu.spread() * 2 + 1 + " / " + AlbumCatalog.SPREADS.size() * 2, mid / 2F, footer + 1, 0xFF847F70, 0.8F, 90);
		CardRenderer.center(g, menu.spread() * 2 + 2 + " / " + AlbumCatalog.SPREADS.size() * 2, mid + mid / 2F, footer + 1, 0xFF847F70, 0.8F, 90);
		// Arrows are greyed at the first and last spread.
		arrow(g, 17, footer, false, menu.spread() > 0);
		arrow(g, imageWidth - 31, footer, true, menu.spread() < AlbumCatalog.SPREADS.size() - 1);
		// 162 is nine 18-pixel slots, so the inventory panel is centred under the book.
		int invLeft = (imageWidth - 162) / 2;
		g.fill(invLeft - 6, bookHeight + 4, invLeft + 168, bookHeight + 87, 0xF02D4F3D);
		// Slots after the album's own container slots belong to the player inventory.
		for (int i = menu.album.getContainerSize(); i < menu.slots.size(); i++) {
			Slot s = menu.slots.get(i);
			g.fill(s.x - 1, s.y - 1, s.x + 17, s.y + 17, 0xFF173127);
			g.fill(s.x, s.y, s.x + 16, s.y + 16, 0xFF788478);
			if (i == menu.album.getContainerSize() + menu.bookSlot) {
				g.fill(s.x, s.y + 15, s.x + 16, s.y + 17, 0xFFD4B665);
			}
		}
		pose.popMatrix();
	}

	private int tabY(CardRarity rarity) {
		// Multiplying before dividing keeps spacing even, e.g. book height 206 places ordinal 1 at
		// 27 + 152 / 6 = 52.
		return 27 + rarity.ordinal() * (bookHeight - 54) / 6;
	}

	/**
	 * Draws a shaft plus six one-pixel columns that shrink toward the tip on the side given by
	 * right.
	 */
	private static void arrow(GuiGraphicsExtractor g, int x, int y, boolean right, boolean enabled) {
		int c = enabled ? 0xFF31503D : 0xFFB7B3A5;
		g.fill(x + 3, y + 4, x + 12, y + 8, c);
		for (int i = 0; i < 6; i++) {
			int xx = right ? x + 8 + i : x + 5 - i;
			g.fill(xx, y + i, xx + 1, y + 12 - i, c);
		}
	}

	protected void extractLabels(GuiGraphicsExtractor g, int x, int y) {
	}

	@Override
	protected boolean isHovering(int x, int y, int w, int h, double mx, double my) {
		// A card's collision belongs to the whole card, not to its invisible 16×16 slot.
		if (w == 16 && h == 16) {
			for (var entry : AlbumCatalog.SPREADS.get(menu.spread()).entries()) {
				Slot slot = menu.slots.get(entry.index());
				if (slot.x == x && slot.y == y) {
					return super.isHovering(px(slot) - 2, py(slot) - 2, cardWidth() + 4, cardHeight() + 4, mx, my);
				}
			}
		}
		return super.isHovering(x, y, w, h, mx, my);
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int x, int y, float partial) {
		renderBook(g, partial, x, y);
		// The flag is cleared in finally so an exception cannot leave album icons hidden.
		menu.hideAlbumItemIcons = true;
		try {
			super.extractRenderState(g, x, y, partial);
		} finally {
			menu.hideAlbumItemIcons = false;
		}
		// An empty pocket shows the missing-card tooltip in place of the item tooltip.
		if (hoveredSlot instanceof AlbumMenu.Pocket pocket && menu.album.getItem(pocket.albumIndex).isEmpty()) {
			g.setTooltipForNextFrame(font, Component.translatable("gui.zalveto.album_missing"), x, y);
		} else {
			extractTooltip(g, x, y);
		}
		for (var r : CardRarity.values()) {
			if (super.isHovering(imageWidth - 10, tabY(r) - 1, 11, 14, x, y)) {
				g.setTooltipForNextFrame(font, Component.translatable(r.translationKey()), x, y);
			}
		}
		if (duplicateMessageVisible()) {
			g.pose().pushMatrix();
			g.pose().translate(leftPos, topPos);
			// The toast sits just above the footer row.
			int yToast = bookHeight - 31;
			g.fill(18, yToast, imageWidth - 18, yToast + 19, 0xF2204030);
			CardRenderer.center(g, Component.translatable("gui.zalveto.album_duplicate").getString(), imageWidth / 2F, yToast + 5, 0xFFFFD58A, 1, imageWidth - 46);
			g.pose().popMatrix();
		}
	}

	@Override
	protected void containerTick() {
		super.containerTick();
		if (lastDuplicateNotice != menu.duplicateNotice()) {
			lastDuplicateNotice = menu.duplicateNotice();
			noticeUntil = Util.getMillis() + 3500;
		}
	}

	public boolean duplicateMessageVisible() {
		return Util.getMillis() < noticeUntil;
	}

	private boolean bookArea(double x, double y) {
		return super.isHovering(0, 0, imageWidth, bookHeight, x, y);
	}

	private boolean turn(int id) {
		// Returns true so callers can return the click as handled.
		minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id);
		return true;
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		double x = event.x();
		double y = event.y();
		int button = event.button();
		// Cleared on every press so a stale gesture never carries over.
		insertGesture = false;
		if (button == 0 || button == 1) {
			insertGesture = menu.getCarried().getItem() instanceof CardItem;
			// Swallowed so the base class does not place the card into a slot; the insert is sent
			// on release.
			if (insertGesture && bookArea(x, y)) {
				return true;
			}
			if (!bookArea(x, y)) {
				for (int i = menu.album.getContainerSize(); i < menu.slots.size(); i++) {
					Slot slot = menu.slots.get(i);
					if (super.isHovering(slot.x, slot.y, 16, 16, x, y) && slot.getItem().getItem() instanceof CardItem) {
						insertGesture = true;
					}
				}
			}
		}
		if (button == 0) {
			// The arrow hit boxes are a little larger than the drawn arrows.
			if (super.isHovering(13, bookHeight - 23, 23, 18, x, y) && menu.spread() > 0) return turn(0);
			if (super.isHovering(imageWidth - 35, bookHeight - 23, 23, 18, x, y) && menu.spread() < AlbumCatalog.SPREADS.size() - 1) return turn(1);
			for (var r : CardRarity.values()) {
				if (super.isHovering(imageWidth - 10, tabY(r) - 1, 11, 14, x, y)) {
					return turn(2 + menu.firstSpread(r));
				}
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
		double x = event.x();
		double y = event.y();
		if (insertGesture && bookArea(x, y) && menu.getCarried().getItem() instanceof CardItem) {
			return true;
		}
		return super.mouseDragged(event, dx, dy);
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event) {
		double x = event.x();
		double y = event.y();
		int button = event.button();
		if (insertGesture && (button == 0 || button == 1) && bookArea(x, y) && menu.getCarried().getItem() instanceof CardItem) {
			insertGesture = false;
			// The base class still gets a release, moved to near the top centre of the book,
			// before the insert is requested.
			super.mouseReleased(new MouseButtonEvent(leftPos + imageWidth / 2.0, topPos + 20, event.buttonInfo()));
			return turn(AlbumMenu.INSERT_CARRIED);
		}
		insertGesture = false;
		return super.mouseReleased(event);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		int key = event.key();
		// GLFW codes: left arrow and page up go back; right arrow and page down go forward.
		if (key == 263 || key == 266) return turn(0);
		if (key == 262 || key == 267) return turn(1);
		return super.keyPressed(event);
	}
}
