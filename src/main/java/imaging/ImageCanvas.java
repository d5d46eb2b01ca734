package imaging;

import java.awt.AlphaComposite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws on the image of an ImageHolder through a Graphics2D, which dispose releases.
 */
public class ImageCanvas {

    // Font style bits, as in FontSettings.getStyle().
    private static final int UNDERLINE = 4;
    private static final int STRIKEOUT = 8;

    /** Regular 10 pt in the default family, for text that the chosen font has no glyphs for (PdfResources). */
    static final FontSettings FALLBACK_SETTINGS = FontFactory.getInstance().getFont(null, 10, 0);

    private final ImageHolder holder;
    private final Graphics2D graphics;

    public ImageCanvas(ImageHolder holder) {
        this.holder = holder;
        // createGraphics gives a new Graphics2D that this canvas owns, and dispose must be called
        // to release it.
        this.graphics = holder.getImage().createGraphics();
    }

    public Graphics2D getGraphics() {
        return graphics;
    }

    /**
     * Makes every pixel fully transparent.
     */
    public void clear() {
        // The Clear composite writes transparent pixels whatever the colour is. SrcOver, the
        // Graphics2D default, is restored after the fill.
        graphics.setComposite(AlphaComposite.Clear);
        graphics.fillRect(0, 0, holder.getImage().getWidth(), holder.getImage().getHeight());
        graphics.setComposite(AlphaComposite.SrcOver);
    }

    /**
     * Drops any transform set so far.
     */
    public void reset() {
        // This resets to identity, which also drops any scale set by setScale.
        graphics.setTransform(new AffineTransform());
    }

    /** The zoom, at the holder's resolution: the renderer draws points at 96 dpi (4/3). */
    public void setScale(float scale) {
        // This concatenates onto the current transform, so a second call compounds the first
        // unless reset runs between them. For example, zoom 1 at 192 dpi gives a factor of 2.
        graphics.scale(scale * holder.getDpiX() / 96F, scale * holder.getDpiY() / 96F);
    }

    public void enableAntiAliasing() {
        // The text hint is separate from the shape hint, so both are set.
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public void enableHighQualityRendering() {
        graphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    }

    public void fillRectangle(ArgbColor color, float x, float y, float width, float height) {
        graphics.setColor(color.toAwtColor());
        // The fill uses the canvas's current transform, so the coordinates are in unscaled units.
        graphics.fill(new Rectangle2D.Float(x, y, width, height));
    }

    public void dispose() {
        graphics.dispose();
    }

    /**
     * Draws the text with its baseline at y, in the current colour.
     */
    public static void drawText(Graphics2D graphics, GlyphRun op, String text, Font font, float x, float y) {
        graphics.setFont(font);
        graphics.drawString(text, x, y);
    }

    public static void drawUnderline(Graphics2D graphics, GlyphRun op, Font font, float x, float y) {
        // Style bit 4 gates the underline. With the bit clear, nothing is drawn.
        if ((op.getFont().getStyle() & UNDERLINE) == 0)
            return;
        LineMetrics metrics = font.getLineMetrics(op.getText(), graphics.getFontRenderContext());
        // The offset is relative to the baseline y, and positive values go down.
        drawLine(graphics, op, font, x, y + metrics.getUnderlineOffset(), metrics.getUnderlineThickness());
    }

    public static void drawStrikethrough(Graphics2D graphics, GlyphRun op, Font font, float x, float y) {
        // Style bit 8 gates the strikethrough.
        if ((op.getFont().getStyle() & STRIKEOUT) == 0)
            return;
        LineMetrics metrics = font.getLineMetrics(op.getText(), graphics.getFontRenderContext());
        drawLine(graphics, op, font, x, y + metrics.getStrikethroughOffset(), metrics.getStrikethroughThickness());
    }

    private static void drawLine(Graphics2D graphics, GlyphRun op, Font font, float x, float top, float thickness) {
        // The width is the text's bounds in this font, so the line spans the whole run.
        double width = font.getStringBounds(op.getText(), graphics.getFontRenderContext()).getWidth();
        // The thickness is at least 1, so a zero-thickness metric still draws a visible line.
        graphics.fill(new Rectangle2D.Double(x, top, width, Math.max(thickness, 1f)));
    }
}
