/*
 * Parses one SVG text-like element into a Descriptor that holds glyph runs. The node is added to
 * the current drawable and pushed as the new state, and its attributes set position, transform,
 * clip, link and style. The text of a tref reference and of child text nodes is then laid out from
 * left to right, while tref and tspan children go to the reader's style parser. text-anchor shifts
 * the whole node before the state is popped; tabOrigin holds the packed pen point.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.Drawable;

class TextElementParser {
	private long tabOrigin;
	private SvgElement reader;
	private RenderContext context;

	/**
	 * Indexes 0 to 8 are attribute names, 9 is the empty name of a text node, 10 and 11 are child
	 * element names, and 15 to 17 are text-anchor values; 12 to 14 have no case and get the
	 * unsupported-element warning.
	 */
	private static final AttributeIndex textAttributeKeys = new AttributeIndex("x", "y", "dx", "dy", "transform", "href", "style", "rotate", "clip-path", "", "tref", "tspan", "a", "altGlyph", "textPath", "middle", "end", "start");

	TextElementParser(SvgElement reader) {
		this.tabOrigin = 0;
		this.reader = reader;
		this.context = reader.getContext();
	}

	void parse() throws Exception {
		String nodeName = this.reader.getName();
		// With no x or y attribute, the pen starts from the point this parser holds, which is (0,
		// 0) on the first call.
		float xPos = PackedPointF.getX(this.tabOrigin);
		float yPos = PackedPointF.getY(this.tabOrigin);
		float dx = 0.0f;
		float dy = 0.0f;
		Matrix matrix = null;
		String linkUrl = null;
		Path clipPath = null;
		Descriptor textNode = new Descriptor();
		this.context.addNode((Drawable) textNode);
		// The node is added to the parent before pushState makes it current, so the style below is
		// inherited from the parent and the attributes set on it stay with this element.
		this.context.pushState(textNode);
		StyleProperties style = this.context.currentStyle();
		while (this.reader.hasAttributes(false)) {
			switch (textAttributeKeys.indexOf(this.reader.getName())) {
			case 0:
				xPos = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 1:
				yPos = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 2:
				dx = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 3:
				dy = SvgValueParser.parseLength(this.reader.getValue(), this.context);
				continue;
			case 4:
				matrix = SvgValueParser.parseTransform(this.reader.getValue(), this.context);
				continue;
			case 5:
				linkUrl = this.reader.getValue();
				continue;
			case 6:
				style.parseStyle(this.reader.getValue());
				continue;
			case 7:
				continue;
			case 8:
				clipPath = this.context.getClipPath(this.reader.getValue());
				continue;
			default:
				style.set(this.reader.getName(), this.reader.getValue());
				continue;
			}
		}
		this.context.currentDrawable().setTransform(matrix);
		this.context.currentDrawable().setClip(clipPath);
		// dx and dy are added to the absolute position: x 10 with dx 5 starts the pen at 15.
		this.tabOrigin = PackedPointF.pack(xPos + dx, yPos + dy);
		resolveReference(style, nodeName, linkUrl);
		parseChildren(style, nodeName);
		applyTextAnchor(style.get(60));
		this.context.popState();
	}

	private void applyTextAnchor(String anchor) throws Exception {
		// The whole node is measured with every run in it and moved left: a width of 80 shifts by
		// 40 for "middle" and by 80 for "end", while any other value leaves it in place.
		float offset = anchorOffset(anchor, new TransformVisitor().computeBounds((Drawable) this.context.currentDrawable()).getWidth());
		if (!MathUtil.isZero(offset)) {
			if (this.context.currentDrawable().getTransform() == null) {
				this.context.currentDrawable().setTransform(new Matrix());
			}
			this.context.currentDrawable().getTransform().translate(-offset, 0.0f);
		}
	}

	private void resolveReference(StyleProperties style, String nodeName, String linkUrl) throws Exception {
		if ("tref".equals(nodeName)) {
			String reference = this.context.resolvePattern(linkUrl);
			if (Checks.hasText(reference)) {
				addText(style, reference);
			}
		}
	}

	private void parseChildren(StyleProperties style, String nodeName) throws Exception {
		this.reader.rewind();
		while (this.reader.seekElement(nodeName, 1)) {
			switch (textAttributeKeys.indexOf(this.reader.getName())) {
			case 9:
				addText(style, this.reader.getValue());
				continue;
			case 10:
				this.reader.getStyles().parse();
				continue;
			case 11:
				this.reader.getStyles().parse();
				continue;
			default:
				this.context.reportWarning(1, StringUtils2.format("'{0}' element is not supported.", new Object[] { this.reader.getName() }));
				this.reader.skipElement();
				continue;
			}
		}
	}

	private void addText(StyleProperties style, String text) {
		String originalText = StringUtils2.trim(text);
		imaging.FontSettings font = imaging.FontFactory.getInstance().getFont(style.get(2), style.getLength(3), fontStyle(style));
		long fontProperties = font.measure(originalText);
		long position = advancePosition(fontProperties);
		ArgbColor textColor = getTextColor(style);
		GlyphRun glyphRun = new GlyphRun(font, textColor, ArgbColor.TRANSPARENT, position, originalText, fontProperties, 0.0f);
		this.context.addNode(glyphRun);
	}

	private static ArgbColor getTextColor(StyleProperties style) {
		ArgbColor baseColor = style.getColor(36);
		double opacity = (double) style.getNumber(37);
		// A fill color that already has alpha keeps it, and only an opaque fill takes
		// fill-opacity, so an opacity of 0.5 gives alpha 127.
		int alpha = baseColor.alpha() != 255 ? baseColor.alpha() : (int) (opacity * 255.0d);
		return new ArgbColor(alpha, baseColor);
	}

	private static int fontStyle(StyleProperties style) {
		int fontStyle = 0;
		if ("italic".equals(style.get(6))) {
			// Italic adds 2 and bold adds 1, so both give 3; only the exact value "bold" counts,
			// so a weight such as "700" is not treated as bold.
			fontStyle = 0 | 2;
		}
		if ("bold".equals(style.get(8))) {
			return fontStyle | 1;
		}
		return fontStyle;
	}

	private float anchorOffset(String anchor, float width) {
		switch (textAttributeKeys.indexOf(anchor)) {
		case 15:
			return width / 2.0f;
		case 16:
			return width;
		default:
			return 0.0f;
		}
	}

	private long advancePosition(long fontProperties) {
		long position = PackedPointF.pack(PackedPointF.getX(this.tabOrigin), PackedPointF.getY(this.tabOrigin));
		// Returns the pen position before the run and moves the pen right by the measured width in
		// the low float: a pen at (10, 20) with width 35 returns (10, 20) and leaves the pen at
		// (45, 20).
		this.tabOrigin = PackedPointF.pack(PackedPointF.getX(this.tabOrigin) + FloatPairBits.lowFloat(fontProperties), PackedPointF.getY(this.tabOrigin));
		return position;
	}
}
