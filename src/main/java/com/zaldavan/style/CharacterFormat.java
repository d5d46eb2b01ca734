package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.CharClass2;
import imaging.Checks;
import imaging.Colors;
import imaging.SortedArrayMap;
import imaging.Units;
import java.awt.Color;

/**
	Represents character formatting properties.
*/
public class CharacterFormat implements ValueReader, AttributeHolder
{
	///// Constructor
	private IndexedStore host;
	private NodeCollection fontStyle;
	private FontScheme locale;
	
	/**
	 * A null document leaves fontStyle and locale null. Style accessors then throw, and font names
	 * are resolved with a null locale.
	 */
	CharacterFormat(IndexedStore propertyMap, Document2 document)
	{
		host = propertyMap;
		if (document != null)
		{
			fontStyle = document.getStyles();
			locale = document.getLayout();
		}
	}
	
	/** Over a bare property store: no style sheet, theme fonts resolved through the given theme. */
	CharacterFormat(FontScheme theme, IndexedStore propertyMap)
	{
		host = propertyMap;
		locale = theme;
	}
	
	CharacterFormat()
	{
		// Uses a standalone BorderProperties store with no document.
		this(new BorderProperties().asIndexedStore(), null);
	}
	
	public void commit() throws Exception
	{
		// Resets the host store; committing does not write anything else.
		host.reset();
	}
	
	/**
		Name of the primary formatting font.
	*/
	public String getPrimaryFontName() throws Exception
	{
		TextElement2 textRun = Cast.as(host, TextElement2.class);
		// Uses the East Asian name only when the host is a TextRun whose first character
		// classifies as 1; otherwise the Latin name is used.
		if ((textRun != null) && Checks.hasText(textRun.getText()) && CharClass2.classOf(textRun.getText().charAt(0)) == 1)
			return getEastAsiaFontName();
		return getLatinFontName();
	}
	
	/**
	 * Sets all four font slots to the same value: keys 230, 270, 235 and 240.
	 */
	public void setFontNames(String value) throws Exception
	{
		Checks.checkNotNull(value, "value");
		
		setPrimaryFontName(value);
		setLatinFontName(value);
		setEastAsiaFontName(value);
		setComplexScriptFontName(value);
		host.storeAt(240, FontRef.create(value));
	}
	
	public String getLatinFontName() throws Exception
	{
		return FontRef.resolveName(getProperty(230), locale);
	}
	
	public void setPrimaryFontName(String value) throws Exception
	{
		Checks.checkNotNull(value, "value");
		// Key 230 is the Latin font, the one getLatinFontName reads.
		host.storeAt(230, FontRef.create(value));
	}
	
	public String getEastAsiaFontName() throws Exception
	{
		return FontRef.resolveName(getProperty(235), locale);
	}
	
	public void setLatinFontName(String value) throws Exception
	{
		Checks.checkNotNull(value, "value");
		host.storeAt(230, FontRef.create(value));
	}
	
	public String getComplexScriptFontName() throws Exception
	{
		return FontRef.resolveName(getProperty(270), locale);
	}
	
	public void setEastAsiaFontName(String value) throws Exception
	{
		Checks.checkNotNull(value, "value");
		host.storeAt(235, FontRef.create(value));
	}
	
	public String getSymbolFontName() throws Exception
	{
		return FontRef.resolveName(getProperty(240), locale);
	}
	
	public void setComplexScriptFontName(String value) throws Exception
	{
		Checks.checkNotNull(value, "value");
		host.storeAt(270, FontRef.create(value));
	}
	
	int getLanguageId() throws Exception
	{
		return (Integer)this.getProperty(400);
	}

	/** The language of the run's text (key 380) and of its right-to-left text (key 340). */
	int getLocaleId() throws Exception
	{
		return getIntProperty(380);
	}

	int getLocaleIdBi() throws Exception
	{
		return getIntProperty(340);
	}
	
	/**
		Font size in the Points.
	*/
	public double getFontSize() throws Exception
	{
		// The stored value is an Integer in half-points; a size that is not an Integer throws
		// ClassCastException.
		return (Integer)this.getProperty(190) / 2.0;
	}
	
	public void setFontSize(double value) throws Exception
	{
		host.storeAt(190, Units.pointsToHalfPoints(value));
	}
	
	public double getFontSizeComplex() throws Exception
	{
		return (Integer)this.getProperty(350) / 2.0;
	}
	
	public void setFontSizeComplex(double value) throws Exception
	{
		host.storeAt(350, Units.pointsToHalfPoints(value));
	}
	
	/**
		A flag that indicates that this text is formatted in boldface.
	*/
	public boolean isBold() throws Exception
	{
		return this.getBooleanProperty(60);
	}
	
	public void setBold(boolean value) throws Exception
	{
		this.setBooleanProperty(60, value);
	}
	
	/**
		Specifies whether the text must be italic.
	*/
	public boolean isItalic() throws Exception
	{
		return this.getBooleanProperty(70);
	}
	
	public void setItalic(boolean value) throws Exception
	{
		this.setBooleanProperty(70, value);
	}
	
	/**
		Font size, boldface and italic as the styles and defaults give them, without this text's own formatting.
	*/
	public double getBaseFontSize() throws Exception
	{
		return (Integer)host.fetchAt(190) / 2.0;
	}
	
	/** The base font size as stored (key 190), in the store's whole units. */
	int getBaseSize() throws Exception
	{
		return (Integer)host.fetchAt(190);
	}
	
	public boolean isBaseBold() throws Exception
	{
		return ((FontSupport)host.fetchAt(60)).toBoolean();
	}
	
	public boolean isBaseItalic() throws Exception
	{
		return ((FontSupport)host.fetchAt(70)).toBoolean();
	}
	
	/**
		Specifies whether the text must be underlined.
	*/
	public boolean isUnderline() throws Exception
	{
		return (Integer)this.getProperty(140) != 0;
	}
	
	public void setUnderline(boolean value) throws Exception
	{
		host.storeAt(140, value ? 1 : 0);
	}
	
	/**
		Indicates whether the font has an effect of horizontal line through the middle.
	*/
	public boolean isStrikethrough() throws Exception
	{
		return this.getBooleanProperty(80);
	}
	
	public void setStrikethrough(boolean value) throws Exception
	{
		this.setBooleanProperty(80, value);
	}
	
	int getFontStyleFlags() throws Exception
	{
		// Bold sets bit 1 and italic sets bit 2; other effects are not included.
		int flags = 0;
		if (isBold())
			flags |= 1;
		if (isItalic())
			flags |= 2;
		
		return flags;
	}
	
	/** The weight the text is drawn with: 700 for bold, 400 otherwise. */
	int getFontWeight() throws Exception
	{
		return isBold() ? 700 : 400;
	}
	
	/**
		Text color.
	*/
	public Color getFontColor() throws Exception
	{
		return getColorValue().toAwtColor();
	}
	
	public void setFontColor(Color value) throws Exception
	{
		setColorValue(ArgbColor.fromAwtColor(value));
	}
	
	/**
		Returns the effective font color.
		The value will be Color.BLACK or Color.WHITE if the font color is Colors.TRANSPARENT.
	*/
	public Color getEffectiveFontColor() throws Exception
	{
		// Compares by reference, so an equal color that is a different instance is not treated as
		// transparent.
		if (getFontColor() == Colors.TRANSPARENT)
		{
			BackgroundInfo backgroundSource = ValueResolver.findBackground(host);
			if (backgroundSource == null)
				return Color.BLACK;
			else
			{
				ArgbColor backColor = ColorLookup.contrastColor(backgroundSource);
				
				// A black background yields black text here.
				if (ArgbColor.sameColor(backColor, ArgbColor.BLACK))
					return Color.BLACK;
				else
					return Color.WHITE;
			}
		}
		else
			return getFontColor();
	}
	
	/** Whether the text color is automatic (transparent: drawn black or white against its background). */
	boolean isAutoColor() throws Exception
	{
		return getColorValue().isTransparent();
	}
	
	ArgbColor getColorValue() throws Exception
	{
		return (ArgbColor)getProperty(160);
	}
	
	void setColorValue(ArgbColor value) throws Exception
	{
		// Stores the color first, then clears keys 500, 510 and 520, so a value left there cannot
		// override the new color.
		host.storeAt(160, value);
		// Drop the entries 500, 510 and 520 if they are set.
		if (host.readAt(500) != null)
			host.removeAt(500);
		if (host.readAt(510) != null)
			host.removeAt(510);
		if (host.readAt(520) != null)
			host.removeAt(520);
	}
	
	/**
		Indicates whether the font has an effect of reduced size lowercase letters.
	*/
	public boolean isSmallCaps() throws Exception
	{
		return this.getBooleanProperty(110);
	}
	
	public void setSmallCaps(boolean value) throws Exception
	{
		this.setBooleanProperty(110, value);
	}
	
	/**
		Indicates whether the font has an effect that all letters are capitalized.
	*/
	public boolean isAllCaps() throws Exception
	{
		return this.getBooleanProperty(120);
	}
	
	public void setAllCaps(boolean value) throws Exception
	{
		this.setBooleanProperty(120, value);
	}
	
	/**
		Indicates whether text should have a double strikethrough.
	*/
	public boolean isDoubleStrike() throws Exception
	{
		return this.getBooleanProperty(300);
	}
	
	public void setDoubleStrike(boolean value) throws Exception
	{
		this.setBooleanProperty(300, value);
	}
	
	/**
		Indicates whether the font has an effect that creates a shadow.
	*/
	public boolean isShadow() throws Exception
	{
		return this.getBooleanProperty(100);
	}
	
	public void setShadow(boolean value) throws Exception
	{
		this.setBooleanProperty(100, value);
	}
	
	/**
		Indicates whether the font has an effect of text with hollow text interiors and outlined text edges.
	*/
	public boolean isOutline() throws Exception
	{
		return this.getBooleanProperty(90);
	}
	
	public void setOutline(boolean value) throws Exception
	{
		this.setBooleanProperty(90, value);
	}
	
	/**
		Indicates whether the font has an effect that text is embossed.
	*/
	public boolean isEmboss() throws Exception
	{
		return this.getBooleanProperty(170);
	}
	
	public void setEmboss(boolean value) throws Exception
	{
		this.setBooleanProperty(170, value);
	}
	
	/**
		Indicates whether the font has an effect of text with a single underline.
	*/
	public boolean isSingleUnderline() throws Exception
	{
		return ((Integer)getProperty(140) == 1);
	}
	
	public void setSingleUnderline(boolean value) throws Exception
	{
		// Skipping when already in the requested state means that clearing the flag while the
		// underline is another kind (double, 3) does not reset it to 0.
		if (value == this.isSingleUnderline())
			return;
		host.storeAt(140, value ? 1 : 0);
	}
	
	/**
		Indicates whether the font has an effect of text with a double underline.
	*/
	public boolean isDoubleUnderline() throws Exception
	{
		return ((Integer)getProperty(140) == 3);
	}
	
	public void setDoubleUnderline(boolean value) throws Exception
	{
		if (value == this.isDoubleUnderline())
			return;
		host.storeAt(140, value ? 3 : 0);
	}
	
	/**
		Indicates whether the font has an effect of engraved text.
	*/
	public boolean isEngrave() throws Exception
	{
		return this.getBooleanProperty(180);
	}
	
	public void setEngrave(boolean value) throws Exception
	{
		this.setBooleanProperty(180, value);
	}
	
	/**
		Indicates that this text should be exempt from spell-checking.
	*/
	public boolean isNoProof() throws Exception
	{
		return this.getBooleanProperty(440);
	}
	
	public void setNoProof(boolean value) throws Exception
	{
		this.setBooleanProperty(440, value);
	}
	
	/**
		Specifies whether the font is hidden when displayed within a Web page.
	*/
	public boolean isWebHidden() throws Exception
	{
		return this.getBooleanProperty(132);
	}
	
	public void setWebHidden(boolean value) throws Exception
	{
		this.setBooleanProperty(132, value);
	}
	
	public int getFontSizeIndex() throws Exception
	{
		return (Integer)this.getProperty(140);
	}
	
	public void setFontSizeIndex(int value) throws Exception
	{
		host.storeAt(140, value);
	}
	
	public Color getHighlightColor() throws Exception
	{
		return getHighlightColorValue().toAwtColor();
	}
	
	public void setHighlightColor(Color value) throws Exception
	{
		setHighlightColorValue(ArgbColor.fromAwtColor(value));
	}
	
	ArgbColor getHighlightColorValue() throws Exception
	{
		return (ArgbColor)getProperty(20);
	}
	
	void setHighlightColorValue(ArgbColor value) throws Exception
	{
		host.storeAt(20, value);
	}
	
	public int getSpacing() throws Exception
	{
		return (Integer)getProperty(290);
	}
	
	public void setSpacing(int value) throws Exception
	{
		host.storeAt(290, value);
	}
	
	/**
		Represents the percent amount to scale the fonts.
	*/
	public double getScaling() throws Exception
	{
		// The scaling is stored as an Integer in the units that Units.pixelsToCentimetres returns.
		// Conversion both ways can round.
		return Units.pixelsFromCentimetres(getScalingRaw());
	}
	
	public void setScaling(double value) throws Exception
	{
		setScalingRaw(Units.centimetresFromPixels(value));
	}
	
	int getScalingRaw() throws Exception
	{
		return (Integer)getProperty(150);
	}
	
	void setScalingRaw(int value) throws Exception
	{
		host.storeAt(150, value);
	}
	
	/**
		Represents the minimum font size required for the kerning to occur.
	*/
	public double getKerning() throws Exception
	{
		return (Integer)this.getProperty(220) / 2.0;
	}
	
	public void setKerning(double value) throws Exception
	{
		host.storeAt(220, Units.pointsToHalfPoints(value));
	}
	
	/**
		Represents the position of the text.
	*/
	public double getPosition() throws Exception
	{
		return (Integer)this.getProperty(200) / 2.0;
	}
	
	public void setPosition(double value) throws Exception
	{
		host.storeAt(200, Units.pointsToHalfPoints(value));
	}
	
	public Color getUnderlineColor() throws Exception
	{
		return getUnderlineColorValue().toAwtColor();
	}
	
	public void setUnderlineColor(Color value) throws Exception
	{
		setUnderlineColorValue(ArgbColor.fromAwtColor(value));
	}
	
	ArgbColor getUnderlineColorValue() throws Exception
	{
		return (ArgbColor)getProperty(450);
	}
	
	void setUnderlineColorValue(ArgbColor value) throws Exception
	{
		host.storeAt(450, value);
	}
	
	/**
		Represents the character spacing index.
	*/
	public int getCharacterSpacingIndex() throws Exception
	{
		return (Integer)this.getProperty(310);
	}
	
	public void setCharacterSpacingIndex(int value) throws Exception
	{
		host.storeAt(310, value);
	}
	
	public boolean isBoldComplex() throws Exception
	{
		return this.getBooleanProperty(250);
	}
	
	public void setBoldComplex(boolean value) throws Exception
	{
		this.setBooleanProperty(250, value);
	}
	
	public boolean isItalicComplex() throws Exception
	{
		return this.getBooleanProperty(260);
	}
	
	public void setItalicComplex(boolean value) throws Exception
	{
		this.setBooleanProperty(260, value);
	}
	
	/**
		Indicates the direction for the text to be read.
	*/
	public boolean isRightToLeft() throws Exception
	{
		return this.getBooleanProperty(265);
	}
	
	public void setRightToLeft(boolean value) throws Exception
	{
		this.setBooleanProperty(265, value);
	}
	
	public int getEmphasisMark() throws Exception
	{
		return (Integer)this.getProperty(770);
	}
	
	public void setEmphasisMark(int value) throws Exception
	{
		host.storeAt(770, value);
	}
	
	public int getSubscriptOffset() throws Exception
	{
		return (Integer)getProperty(340);
	}
	
	public void setSubscriptOffset(int value) throws Exception
	{
		host.storeAt(340, value);
	}
	
	public int getBaselineOffset() throws Exception
	{
		return (Integer)this.getProperty(390);
	}
	
	public void setBaselineOffset(int value) throws Exception
	{
		host.storeAt(390, value);
	}
	
	/**
		Returns the format of the shadow effect in a text, creating it when absent.
	*/
	public LineFormat2 getShadow() throws Exception
	{
		// Creates and stores the shadow object on first access, so reading it also changes the
		// store.
		LineFormat2 result = (LineFormat2)host.readAt(360);
		if (result == null)
		{
			result = new LineFormat2(this, 360);
			host.storeAt(360, result);
		}
		return result;
	}
	
	/**
		Returns the shading of the text (key 370), creating it when absent.
	*/
	public BackgroundInfo getShading() throws Exception
	{
		BackgroundInfo result = (BackgroundInfo)host.readAt(370);
		if (result == null)
		{
			result = new BackgroundInfo();
			host.storeAt(370, result);
		}
		return result;
	}
	
	/**
		Returns or sets the character style.
	*/
	public ListNode2 getCharacterStyle() throws Exception
	{
		// Uses getStyleIndex with the value 10 passed to getByIndex.
		return fontStyle.getByIndex(getStyleIndex(), 10);
	}
	
	public void setCharacterStyle(ListNode2 value) throws Exception
	{
		if (value == null)
			throw new IllegalArgumentException("value");
		// The style must come from the same document and must be of type 2.
		if (value.getStyles() != fontStyle.getDocument())
			throw new IllegalArgumentException("This style belongs to a different document.");
		if (value.getType() != 2)
			throw new IllegalArgumentException("This style is not a character style.");
		setStyleIndex(value.getIndexValue());
	}
	
	/**
		Represents the name of a character style. Same as CharacterStyle.Name.
	*/
	public String getCharacterStyleName() throws Exception
	{
		return getCharacterStyle().getName();
	}
	
	public void setCharacterStyleName(String value) throws Exception
	{
		setCharacterStyle(fontStyle.getByName(value));
	}
	
	public int getCharacterStyleId() throws Exception
	{
		return getCharacterStyle().getBuiltinIndex();
	}
	
	public void setCharacterStyleId(int value) throws Exception
	{
		setCharacterStyle(fontStyle.getById(value));
	}
	
	/**
		document index of the associated style
	*/
	int getStyleIndex() throws Exception
	{
		Object val = host.readAt(50);
		// When key 50 is missing, this falls back to the default in BorderProperties rather than
		// the inherited value.
		return (val != null)
		? (Integer)val
		: (Integer)BorderProperties.defaultValue(50);
	}
	
	void setStyleIndex(int value) throws Exception
	{
		host.storeAt(50, value);
	}
	
	int getUnderlineStyle() throws Exception
	{
		return (Integer)getProperty(210);
	}
	
	void setUnderlineStyle(int aValue) throws Exception
	{
		host.storeAt(210, aValue);
	}

	/** Vertical alignment 1 (key 210, 0 baseline, 2 subscript). */
	boolean isSuperscript() throws Exception
	{
		return getUnderlineStyle() == 1;
	}

	/** False returns the text to the baseline. */
	void setSuperscript(boolean value) throws Exception
	{
		setUnderlineStyle(value ? 1 : 0);
	}

	boolean isSubscript() throws Exception
	{
		return getUnderlineStyle() == 2;
	}

	void setSubscript(boolean value) throws Exception
	{
		setUnderlineStyle(value ? 2 : 0);
	}
	
	String getFontNameForType(int fontType) throws Exception
	{
		switch (fontType)
		{
			case 1:
				return getEastAsiaFontName();
				
			case 2:
				return getComplexScriptFontName();
				
			case 3:
				return getLatinFontName();
				
			// Any type other than 1, 2 or 3 returns the symbol font name.
			default:
				return getSymbolFontName();
		}
	}
	
	int getOffsetByType(int typeOffset) throws Exception
	{
		switch (typeOffset)
		{
			case 1:
				return getBaselineOffset();
				
			case 2:
				return getSubscriptOffset();
				
			// Any type other than 1 or 2 returns the language of the run's text.
			default:
				return getLocaleId();
		}
	}
	
	boolean isHidden() throws Exception
	{
		return ValueResolver.hasStyleLink(host);
	}

	/** Whether the run's text is hidden (130, w:vanish), so copies of the plain text leave it out. */
	boolean requiresLayout() throws Exception
	{
		return this.getBooleanProperty(130);
	}
	
	// Font size reduced for small capitals (unless ignored) and for superscript or subscript text.
	float getScaledFontSize(boolean ignoreSmallCaps) throws Exception
	{
		double size = getFontSize();
		// Example: a 20-point small-caps superscript font gives 20 × 0.8 × 0.62 = 9.92.
		if (!ignoreSmallCaps && isSmallCaps())
			size *= 0.800000011920929;
		if (isSubscript() || isSuperscript())
			size *= 0.6200000047683716;
		return (float)size;
	}
	
	/** The paragraph of the run that holds this formatting; null when the host is no run. */
	Document3 getParagraph()
	{
		BaseLayoutEntity run = Cast.as(host, BaseLayoutEntity.class);
		return (run != null) ? run.getFirstChild() : null;
	}
	
	IndexedStore getDocumentElement()
	{
		return host;
	}
	
	@Override
	@Unstable
	@Deprecated
	public Object getAttributeValue(int key) throws Exception { return host.readAt(key); }
	
	@Override
	@Unstable
	@Deprecated
	public Object getAttribute(int key) throws Exception { return host.fetchAt(key); }
	
	@Override
	@Unstable
	@Deprecated
	public void setAttribute(int key, Object value) throws Exception { host.storeAt(key, value); }
	
	/**
	 * Always returns null rather than exposing the host's map.
	 */
	@Override
	@Unstable
	@Deprecated
	public SortedArrayMap getAttributeMap() { return null; }
	
	/**
	 * Delegates to fetchAt, not readAt.
	 */
	@Override
	@Unstable
	@Deprecated
	public Object readValueAt(int key) throws Exception { return host.fetchAt(key); }
	
	Object getProperty(int key) throws Exception
	{
		return ValueResolver.getProperty(host, key);
	}
	
	int getIntProperty(int key) throws Exception
	{
		return ((Number)getProperty(key)).intValue();
	}
	
	/**
	 * Removes all the character formatting: every property goes back to what the style gives.
	 */
	public void clearFormatting() throws Exception
	{
		host.reset();
	}
	
	boolean hasProperty(int key) throws Exception
	{
		return host.readAt(key) != null;
	}
	
	private boolean getBooleanProperty(int key) throws Exception
	{
		return ValueResolver.getBooleanProperty(host, key);
	}
	
	private void setBooleanProperty(int key, boolean value) throws Exception
	{
		host.storeAt(key, FontSupport.of(value));
	}
}
