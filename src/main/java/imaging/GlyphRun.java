/*
 * Holds one run of text to draw with its font, colors, packed position and spacing, and optional
 * transform, clip and link. All constructors chain to the nine-argument one, which rejects a null
 * font, color or text. Geometry is unpacked from the two longs through PackedPointF and
 * FloatPairBits, and layout edits the transform in place.
 */
package imaging;

import java.util.Iterator;

public class GlyphRun extends Drawable implements ClipOp
{
  private Object userData;
  private FontSettings font;
  private ArgbColor color;
  private ArgbColor outlineColor;
  /**
   * A packed x/y point, read with PackedPointF.getX and getY.
   */
  private long position = 0;
  /**
   * Two packed floats read with FloatPairBits: getBounds uses the low and high halves, and layout
   * compares the low half with the font's line width.
   */
  private long spacing = 0;
  private String text;
  private Matrix transform;
  private Path clip;
  private LinkOp link;
  private float scale;
  private boolean wrapping;
  /**
   * Chooses the offsets in layout, and getHeight passes it to the font's getAscent.
   */
  private boolean centered;
  /** Two packed floats (FloatPairBits): the run's offset, and its rotation (RotatedTextAdjuster); 0 until set. */
  private long offsetBits;
  private Style style = new Style();



  /**
   * Creates a text.
   * @param font the font
   * @param brush the brush
   * @param text the text to display
   * @param position the position
   * @param scale the scale
   */
  public GlyphRun(FontSettings font, Drawable3 brush, long position, String text, float scale)
  {
    // Only a ColorBrush supplies a color; any other brush draws black, and the outline is
    // transparent.
    this(
      font,
      brush instanceof ColorBrush ? ((ColorBrush)brush).getColor() : ArgbColor.BLACK,
      ArgbColor.TRANSPARENT,
      position,
      text, scale
    );
  }



  /**
   * Creates a text.
   * @param font the font
   * @param color the color
   * @param outlineColor the outlineColor
   * @param position the position
   * @param text the text to display
   * @param scale the scale
   */
  public GlyphRun(FontSettings font, ArgbColor color, ArgbColor outlineColor,
         long position, String text, float scale)
  {
    // Without an explicit spacing, the font's measurement of the text becomes the packed spacing.
    this(font, color, outlineColor, position, text, font.measure(text), scale);
  }



  public GlyphRun(FontSettings font, ArgbColor color, ArgbColor outlineColor,
         long position, String text, long spacing, float scale)
  {
      this(font, color, outlineColor, position, text, spacing, scale, false, false);
  }



  public GlyphRun(FontSettings font, ArgbColor color, ArgbColor outlineColor,
         long position, String text, long spacing, float scale, boolean wrapping, boolean centered)
  {
      // Font, both colors and text are required; position, spacing and scale take any value,
      // including zero.
      if (font == null) {
          throw new IllegalArgumentException("font");
      }
      if (color == null) {
          throw new IllegalArgumentException("color");
      }
      if (outlineColor == null) {
          throw new IllegalArgumentException("outlineColor");
      }
      if (text == null) {
          throw new IllegalArgumentException("text");
      }
      this.font = font;
      this.color = color;
      this.outlineColor = outlineColor;
      this.position = position;
      // FontSettings carries no text filter: the text is stored as given.
      this.text = text;
      this.spacing = spacing;
      this.scale = scale;
      this.wrapping = wrapping;
      this.centered = centered;
  }

  @Override
  public void accept(Visitor visitor) throws Exception
   {
    visitor.visit(this);
  }



  /**
   * Copies this item, duplicating its transform, shadow and font.
   * @return a copy of this object
   */
  @Override
  public Drawable copy()
  {
    // The cast relies on super.copy returning a GlyphRun; the steps below give the copy its own
    // transform, clip and font where they are set.
    GlyphRun item = (GlyphRun)super.copy();

    if (getTransform() != null) {
      item.setTransform(getTransform().copy());
    }

    if (getClip() != null) {
      item.setClip(getClip().copy());
    }

     if (font != null) {
         item.font = font.copy();
     }

    // A fresh Style, so changing the copy's rotation never touches the original's.
    item.style = new Style();
    item.style.setRotation(style.getRotation());

    return item;
  }
  /**
   * Translates to the run's position, applies a matrix with one fixed shear term, and translates
   * back, so the position stays fixed; the result is returned, not stored.
   */
  Matrix createTransform()
  {
    Matrix transform = new Matrix();
    transform.translate(PackedPointF.getX(getPosition()), PackedPointF.getY(getPosition()));
    transform.multiply(
      new Matrix(1, 0, -0.34906584f, 1, 0, 0)
    );
    transform.translate(-PackedPointF.getX(getPosition()), -PackedPointF.getY(getPosition()));

    return transform;
  }



  public FontSettings getFont()
  {
    return font;
  }



  public ArgbColor getColor()
  {
    return color;
  }



  public void setColor(ArgbColor color)
  {
    this.color = color;
  }



  public ArgbColor getOutlineColor()
  {
    return outlineColor;
  }



  public void setOutlineColor(ArgbColor outlineColor)
  {
    this.outlineColor = outlineColor;
  }



  public long getPosition()
  {
    return position;
  }



  public void setPosition(long position)
  {
    this.position = position;
  }



  public String getText()
  {
    return text;
  }

    public String getWrappedText() {
        // Text comes back as is unless wrapping is on, it is non-empty and its first char is
        // right-to-left; the length check keeps charAt(0) safe on empty text.
        if (!wrapping || text.length() <= 0 || !CharClass2.isRtl(text.charAt(0))) {
            return text;
        }
        
        ContourEndPoints i = new ContourEndPoints();
        int arabic = 0;
        CodePointIterator itr = new CodePointIterator(text);
        // Each code point is added to i in iteration order.
        for (Iterator it = itr.iterator() ; it.hasNext() ;) {
            int c = ((Integer)it.next()).intValue();
            i.add(c);
            arabic |= CharClass2.isArabicCodePoint(c) && JoiningTypes.getPrimaryProperty((char)c) == 13 ? 1 : 0;
        }
        StringBuilder res = new StringBuilder();
        // The string is rebuilt from i's entries by index; entries that convert to null are
        // skipped.
        for (int idx = 0; idx < i.size(); idx++) {
            TextBuilders.appendIfNotNull(res, CodePointUtil.fromCodePoint(i.get(idx)));
        }
        return res.toString();
    }



    public boolean isWrapping() {
        return wrapping;
    }

  @Override
  public Matrix getTransform()
  {
      return transform;
  }



  public void setTransform(Matrix transform)
  {
    this.transform = transform;
  }



  @Override
  public Path getClip()
  {
    return clip;
  }



  public void setClip(Path clip)
  {
    this.clip = clip;
  }

  public long getWidth() {
      // Packs getX into the x half and getHeight into the y half: position (10, 40) with ascent 12
      // gives the pair (10, 28).
      return PackedPointF.pack(getX(), getHeight());
  }



  public long getSpacing()
  {
    return spacing;
  }



  public void setSpacing(long spacing)
  {
    this.spacing = spacing;
  }



  public float getHeight()
  {
    // A y coordinate: the position's y minus the font's ascent for the current centered setting.
    return PackedPointF.getY(position) - font.getAscent(centered);
  }



  public float getX()
  {
    return PackedPointF.getX(position);
  }

  public LinkOp getLink() {
      return link;
  }

  public void setLink(LinkOp link) {
      this.link = link;
  }

  public float getScale() {
      return scale;
  }

  public Bounds getBounds()
  {
      // x and y come from getX and getHeight, the last two values from the low and high floats of
      // spacing.
      return new Bounds(getX(), getHeight(), FloatPairBits.lowFloat(getSpacing()), FloatPairBits.highFloat(getSpacing()));
  }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public long getOffsetBits() {
        return offsetBits;
    }

    public void setOffsetBits(long value) {
        offsetBits = value;
    }

    public Style getStyle() {
        return style;
    }

    public boolean isCentered() {
        return centered;
    }

    public void layout() {
        float yOffset;
        float xOffset;
        if (centered) {
            // If the font's line width exceeds the spacing's low float w, xOffset is w minus (font
            // x offset minus w): w 100 and font x offset 30 give 170; otherwise the font's x
            // offset is used as is.
            if (font.getLineWidth() > FloatPairBits.lowFloat(getSpacing())) {
                xOffset = FloatPairBits.lowFloat(getSpacing()) - (font.getXOffset() - FloatPairBits.lowFloat(getSpacing()));
            } else {
                xOffset = font.getXOffset();
            }
            yOffset = font.getYOffset();
        } else {
            xOffset = font.getXOffset();
            yOffset = 0.0f;
        }
        // The transform is created once and then changed in place, so each layout call adds
        // another translate and rotation.
        if (transform == null) {
            transform = new Matrix();
        }
        transform.translate(xOffset, yOffset);
        transform.rotateAt(270.0f, getPosition());
    }

    /** The run's own style: the rotation of its text, in degrees (0 until set). */
    public static class Style {
        private float rotation;

        public float getRotation() {
            return rotation;
        }

        public void setRotation(float value) {
            rotation = value;
        }
    }
}
