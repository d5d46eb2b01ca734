/*
 * Builds a flat set of paragraph-level fields from a TableStyle attribute list in one constructor
 * pass. Each entry's integer key picks the field it fills. Most integer values are turned into
 * strings with NumberFormat2 or one of the name mappers, while border, shading and frame values
 * are kept as objects. Alongside the fields, the pass keeps two running tallies, flagCount and
 * entryCount. Whether a key raises them depends on the key, the value and the direct and compat
 * modes. Keys not listed in the switch are ignored.
 */
package com.zaldavan.style;

import imaging.NumberFormat2;

class ParagraphProps {
	int scale;
	int charSpacing;
	boolean bold;
	/**
	 * Starts true and changes only when key 4350 is present.
	 */
	boolean visible = true;
	/**
	 * Set from context.isEmpty() before the loop, so the cases for keys 4110 and 4230 can depend
	 * on it.
	 */
	boolean compat;
	boolean hidden;
	boolean hasRevision;
	/**
	 * Raised by a subset of keys, some only when the value is true or positive.
	 */
	int flagCount;
	/**
	 * Raised mostly by the border, color, shading and highlight keys, and adjusted once more after
	 * the loop when direct is false.
	 */
	int entryCount;
	int twipsWidth;
	int twipsHeight;
	Object rtl;
	Object keepNext;
	String align;
	String fontSize;
	String widthSpec;
	String color;
	String hAnsiFont;
	String asciiFont;
	String eastAsiaFont;
	String fontName;
	String fontFamily;
	String textDirection;
	String vAlignment;
	String verticalAlign;
	String shading;
	String emphasis;
	String underlineStyle;
	String outlineColor;
	String highlight;
	String wrap;
	String textAlign;
	String outlineLevel;
	String spacingAfter;
	String textFlow;
	String language;
	String styleId;
	String name;
	String altName;
	String caption;
	LineFormat2 borderRight;
	LineFormat2 borderTop;
	LineFormat2 borderLeft;
	LineFormat2 borderBetween;
	LineFormat2 borderInside;
	LineFormat2 borderBottom;
	BackgroundInfo paragraphBorder;
	PreferredWidth frame;
	String label;

	/**
	 * Each value is cast to the type its key expects, so an Integer key holding any other type
	 * throws ClassCastException. Entries are read in list order. A later duplicate of a key
	 * overwrites the earlier value and raises the tallies again.
	 */
	ParagraphProps(TableStyle attributes, boolean direct, WriteContext context) {
		label = null;
		compat = context.isEmpty();
		for (int index = 0; index < attributes.size(); index++) {
			int key = attributes.keyAt(index);
			Object value = attributes.valueAt(index);
			switch (key) {
			case 4005:
				// A zero value leaves styleId null; any other value is resolved to a label through
				// the context.
				if (((Integer) value).intValue() != 0)
					styleId = context.getLabel((Integer) value);
				break;
			case 4500:
				fontName = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4510:
				fontFamily = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4360:
				rtl = (Boolean) value;
				flagCount++;
				break;
			case 4040:
				// A false value is ignored entirely, so bold can only become true here and
				// flagCount counts only true entries.
				if ((Boolean) value) {
					bold = (Boolean) value;
					flagCount++;
				}
				break;
			case 4520:
				// The value itself is not read: hasRevision depends only on the context being
				// empty.
				if (context.isEmpty()) {
					hasRevision = true;
					flagCount++;
				}
				break;
			case 4010:
				align = ValueConverter.alignmentToString(((Integer) value).intValue());
				flagCount++;
				entryCount++;
				break;
			case 4070:
				borderTop = (LineFormat2) value;
				entryCount++;
				break;
			case 4060:
				borderLeft = (LineFormat2) value;
				entryCount++;
				break;
			case 4090:
				borderBottom = (LineFormat2) value;
				entryCount++;
				break;
			case 4080:
				borderRight = (LineFormat2) value;
				entryCount++;
				break;
			case 4050:
				borderBetween = (LineFormat2) value;
				entryCount++;
				break;
			case 4330:
				paragraphBorder = (BackgroundInfo) value;
				entryCount++;
				break;
			case 4290:
				color = NumberFormat2.formatInt(((Integer) value).intValue());
				flagCount++;
				entryCount++;
				break;
			case 4340:
				shading = NumberFormat2.formatInt(((Integer) value).intValue());
				entryCount++;
				break;
			case 4220:
				asciiFont = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4270:
				hAnsiFont = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4280:
				eastAsiaFont = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4120:
				fontSize = NumberFormat2.formatInt(((Integer) value).intValue());
				flagCount++;
				break;
			case 4380:
				hidden = (Boolean) value;
				break;
			case 4350:
				visible = (Boolean) value;
				break;
			case 4180:
				int alignment = (Integer) value;
				if (alignment != 0)
					textAlign = MathJcMapper.horizontalAlignmentName(alignment);
				break;
			case 4400:
				language = BorderTypeMapper.formatRsid((Integer) value);
				break;
			case 4110:
				int spacing = (Integer) value;
				if (spacing != 0) {
					widthSpec = ValueConverter.lineRuleToString(spacing, compat);
					flagCount++;
				}
				// Depends on entry order: fontSize is defaulted to "0" only if no key 4120 was
				// read earlier. For example, with compat true and spacing 2, a key 4120 later in
				// the list overwrites the "0".
				if (compat && spacing == 2 && fontSize == null)
					fontSize = "0";
				break;
			case 4190:
				// Stored one higher than the raw value, so 0 becomes "1"; key 4170 below does the
				// same.
				spacingAfter = NumberFormat2.formatInt(((Integer) value).intValue() + 1);
				break;
			case 4160:
				int alignment1 = (Integer) value;
				if (alignment1 != 0)
					vAlignment = MathJcMapper.verticalRelativeName(alignment1);
				break;
			case 4170:
				outlineLevel = NumberFormat2.formatInt(((Integer) value).intValue() + 1);
				break;
			case 4020:
				highlight = NumberFormat2.formatInt(((Integer) value).intValue());
				entryCount++;
				break;
			case 4300:
				outlineColor = NumberFormat2.formatInt(((Integer) value).intValue());
				entryCount++;
				break;
			case 4310:
				emphasis = NumberFormat2.formatInt(((Integer) value).intValue());
				entryCount++;
				break;
			case 4320:
				underlineStyle = NumberFormat2.formatInt(((Integer) value).intValue());
				entryCount++;
				break;
			case 4140:
				verticalAlign = NumberFormat2.formatIntPad4(ValueMask.mask(((Integer) value).intValue()));
				entryCount++;
				break;
			case 4150:
				int direction = (Integer) value;
				// Unlike the neighbouring cases, the value skipped here is 2, not 0.
				if (direction != 2)
					textDirection = MathJcMapper.horizontalRelativeName(direction);
				break;
			case 4200:
				int alignment2 = (Integer) value;
				if (alignment2 != 0)
					wrap = MathJcMapper.verticalAlignmentName(alignment2);
				break;
			case 4210:
				textFlow = NumberFormat2.formatInt(((Integer) value).intValue());
				break;
			case 4230:
				frame = (PreferredWidth) value;
				// The frame is stored in both modes but counted only when compat is true.
				if (compat)
					entryCount++;
				break;
			case 5015:
				caption = NumberFormat2.formatInt(((Integer) value).intValue());
				flagCount++;
				break;
			case 4250:
				charSpacing = (Integer) value;
				// Zero and negative values are stored but not counted; key 4260 below follows the
				// same rule.
				if (charSpacing > 0)
					flagCount++;
				break;
			case 4260:
				scale = (Integer) value;
				if (scale > 0)
					flagCount++;
				break;
			case 4240:
				// Ignored when direct is true; when direct is false and the key is absent, the
				// step after the loop supplies a value.
				if (!direct) {
					keepNext = value;
					entryCount++;
				}
				break;
			case 5000:
				name = (String) value;
				break;
			case 5010:
				altName = (String) value;
				break;
			case 5104:
				twipsWidth = (Integer) value;
				break;
			case 5105:
				twipsHeight = (Integer) value;
				break;
			case 4100:
				borderInside = (LineFormat2) value;
				entryCount++;
				break;
			}
		}
		// Net effect on entryCount when direct is false: +1 if keepNext ends up false, 0 if it
		// ends up true. For example, no key 4240 with isNoWrap() true adds one and then removes
		// it.
		if (!direct) {
			// fall back to the container's own setting when none was given explicitly
			if (keepNext == null) {
				keepNext = attributes.isNoWrap();
				entryCount++;
			}
			// The cast requires keepNext to be a Boolean, whether it came from key 4240 or from
			// isNoWrap().
			if ((Boolean) keepNext)
				entryCount--;
		}
	}
}
