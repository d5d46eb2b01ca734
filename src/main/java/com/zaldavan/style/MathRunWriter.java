/*
 * Writes a run's formatting from a BorderProperties key/value set as a WordprocessingML w:rPr
 * element, plus an m:rPr math block for tracked runs. writeRunProperties and
 * writeRunPropertiesWithChange are the entry points, and both hand the set to
 * writeRunPropertiesBody. That method walks the keys once and stores each value in a local. It
 * then emits the children in a fixed order and leaves w:rPr open for the caller to close. When
 * revision properties exist, a cleared copy opens the outer w:rPr, the current set is written
 * inside w:rPrChange, and the caller closes both. The context's isEmpty flag picks between two
 * naming dialects throughout.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.Checks;

class MathRunWriter
{
	/**
	 * Returns true when a w:rPr was written and closed, false when the set produced no output; the
	 * math block written first does not affect the result. requiresInjection reaches
	 * writeRunPropertiesBody as wrapParagraph, so it also opens w:pPr before w:rPr.
	 */
	static boolean writeRunProperties(BorderProperties properties, IndexedStore parentStore, boolean requiresInjection,
		WriteContext context) throws Exception
	{
		XmlWriter bounds = context.getBounds();

		// Math properties are written only for tracked sets, and only when the context reports
		// empty or yields a TrackedChange that is active; the null check covers a context that
		// gives no TrackedChange.
		if (properties.isTracked())
		{
			TrackedChange parent = Cast.as(context, TrackedChange.class);

			if (context.isEmpty() || (parent != null && parent.isActive()))
			{
				writeMathRunProperties(context, properties);
			}
		}

		if (properties.getRevisionProps() != null)
		{
			// The copy has its attributes cleared and is written with writeEmpty set, so w:rPr is
			// opened even if the copy holds no keys; that call never closes it, which is why
			// closeElement follows writeBody below.
			BorderProperties oldProperties = (BorderProperties)properties.copyAttributes();
			oldProperties.clearAttributes();

			writeRunPropertiesBody(oldProperties, parentStore, true, requiresInjection, true, context, false);

			// The revision data opens w:rPrChange, and the current set is written inside it with
			// widthOnly set, which skips the primary and secondary node children and counts keys
			// 12 and 14 regardless of store type.
			bounds.writeRange(properties.getRevisionProps(), "w:rPrChange", context.getPageCount());

			if (writeRunPropertiesBody(properties, parentStore, true, false, false, context, true))
			{
				bounds.closeElement("w:rPr");
			}

			// writeBody ends the change element, then the outer w:rPr opened by the cleared copy
			// is closed; true is returned even when the inner set wrote nothing.
			bounds.writeBody();
			bounds.closeElement("w:rPr");

			return true;
		}
		else if (writeRunPropertiesBody(properties, parentStore, true, requiresInjection, false, context, false))
		{
			bounds.closeElement("w:rPr");

			return true;
		}

		return false;
	}

	/**
	 * Writes m:rPr only for a non-empty set, opening and closing it here; m:scr is skipped for
	 * script level 0 and m:sty is skipped for style index 2.
	 */
	private static void writeMathRunProperties(WriteContext context, BorderProperties properties)
	{
		XmlWriter bounds = context.getBounds();
		
		if (properties.size() > 0)
		{
			bounds.openElement("m:rPr");
			
			bounds.writeFlagIfTrue("m:lit", properties.literal());
			bounds.writeFlagIfTrue("m:nor", properties.normal());
			
			int scriptIndex = properties.scriptLevel();
			
			if (scriptIndex != 0)
			{
				bounds.writeString("m:scr", NumberingValues.scriptName(scriptIndex));
			}
			
			int styleIndex = properties.styleIndex();
			
			if (styleIndex != 2)
			{
				bounds.writeString("m:sty", NumberingValues.styleName(styleIndex));
			}
			
			if (properties.breakProps() != null)
			{
				MathMlWriter.writeBreak(properties.breakProps(), bounds);
			}
			
			bounds.writeFlagIfTrue("m:aln", properties.alignment());
			bounds.closeElement("m:rPr");
		}
	}

	/**
	 * Uses the same nesting as the revision path of writeRunProperties, but with styles excluded,
	 * no w:pPr wrapper, no math block, and page count 0 passed to writeRange. A null set writes
	 * nothing.
	 */
	static void writeRunPropertiesWithChange(BorderProperties properties, IndexedStore store, WriteContext context)
		throws Exception
	{
		if (properties == null)
		{
			return;
		}

		if (properties.getRevisionProps() != null)
		{
			BorderProperties oldProperties = (BorderProperties)properties.copyAttributes();
			oldProperties.clearAttributes();

			writeRunPropertiesBody(oldProperties, store, false, false, true, context, false);

			context.getBounds().writeRange(properties.getRevisionProps(), "w:rPrChange", 0);

			if (writeRunPropertiesBody(properties, store, false, false, false, context, true))
			{
				context.getBounds().closeElement("w:rPr");
			}

			context.getBounds().writeBody();
			context.getBounds().closeElement("w:rPr");
		}
		else if (writeRunPropertiesBody(properties, store, false, false, false, context, false))
		{
			context.getBounds().closeElement("w:rPr");
		}
	}

	/**
	 * Returns false without writing when no key counts as output and writeEmpty is off. Otherwise
	 * it opens w:rPr (after w:pPr when wrapParagraph is set), writes all children and returns
	 * true, leaving both open. includeStyles decides whether key 50 becomes w:rStyle, and
	 * widthOnly suppresses the node children written for a Document3 store.
	 */
	private static boolean writeRunPropertiesBody(BorderProperties properties, IndexedStore store,
		boolean includeStyles, boolean wrapParagraph, boolean writeEmpty, WriteContext context, boolean widthOnly)
		throws Exception
	{
		if (properties == null)
		{
			return false;
		}

		// evalProps is true when the context reports empty. It selects names such as w:bCs over
		// w:b-cs and adds theme font and color attributes, w:oMath and the extension elements. It
		// also drops the w:hyphen and wx: output.
		boolean evalProps = context.isEmpty();
		int count = 0;

		String style = null;
		FontRef fontA = null;
		FontRef fontC = null;
		FontRef fontB = null;
		FontRef fontD = null;
		String hint = null;
		Object bold = null;
		Object boldCs = null;
		Object italic = null;
		Object italicCs = null;
		Object caps = null;
		Object smallCaps = null;
		Object strike = null;
		Object dStrike = null;
		Object outline = null;
		Object shadow = null;
		Object emboss = null;
		Object imprint = null;
		Object noProof = null;
		Object snapToGrid = null;
		Object vanish = null;
		Object webHidden = null;
		Object color = null;
		Object themeColor = null;
		Object themeShade = null;
		Object themeTint = null;
		Object spacing = null;
		Object width = null;
		Object kern = null;
		Object position = null;
		Object size = null;
		Object sizeCs = null;
		String highlight = null;
		String underline = null;
		String underlineColor = null;
		Object underlineThemeColor = null;
		Object underlineThemeTint = null;
		Object underlineThemeShade = null;
		String effect = null;
		LineFormat2 border = null;
		BackgroundInfo shading = null;
		Object fitText = null;
		String vertAlign = null;
		Object rtl = null;
		Object cs = null;
		String emphasisMark = null;
		Object hyphen = null;
		String hyphenationRule = null;
		String language = null;
		String eastAsiaLanguage = null;
		String bidiLanguage = null;
		PageState asianLayout = null;
		Object specVanish = null;
		Object auxFont = null;
		Object symbolFont = null;
		Object symbolChar = null;

		boolean hasMath = false;

		// The scheme is used only by the non-evalProps branch, to resolve the four font references
		// to names.
		FontScheme scheme = context.getResources().getLayout();

		for (int i = 0; i < properties.size(); i++)
		{
			int index = properties.keyAt(i);
			Object value = properties.valueAt(i);

			// Properties that produce no output are taken back out of the count.
			count++;

			switch (index)
			{
				case 10:
				{
					// resolveProperty evaluates the stored value against the store for this key;
					// the same call serves every toggle key, such as 60 for bold and 70 for
					// italic.
					specVanish = resolveProperty(value, store, index);
					break;
				}
				case 12:
				{
					// Keys 12 and 14 are not stored in any local; they only keep the count up when
					// widthOnly is set or the store is a Document3.
					if (!(widthOnly || store instanceof Document3))
					{
						count--;
					}

					break;
				}
				case 14:
				{
					if (!(widthOnly || store instanceof Document3))
					{
						count--;
					}

					break;
				}
				case 20:
				{
					highlight = WordValueParser.colorName((ArgbColor)value, evalProps);
					break;
				}
				case 45:
				{
					count--;
					break;
				}
				case 50:
				{
					// With includeStyles the integer value becomes a label from the context;
					// without it the style is dropped and uncounted.
					if (includeStyles)
					{
						style = context.getLabel((Integer)value);
					}
					else
					{
						style = null;
						count--;
					}

					break;
				}
				case 60:
				{
					bold = resolveProperty(value, store, index);
					break;
				}
				case 70:
				{
					italic = resolveProperty(value, store, index);
					break;
				}
				case 80:
				{
					strike = resolveProperty(value, store, index);
					break;
				}
				case 90:
				{
					outline = resolveProperty(value, store, index);
					break;
				}
				case 100:
				{
					shadow = resolveProperty(value, store, index);
					break;
				}
				case 110:
				{
					smallCaps = resolveProperty(value, store, index);
					break;
				}
				case 120:
				{
					caps = resolveProperty(value, store, index);
					break;
				}
				case 130:
				{
					vanish = resolveProperty(value, store, index);
					break;
				}
				case 132:
				{
					webHidden = resolveProperty(value, store, index);
					break;
				}
				case 140:
				{
					underline = WordValueParser.underlineName((Integer)value, evalProps);
					break;
				}
				case 150:
				{
					spacing = value;
					break;
				}
				case 160:
				{
					color = value;
					break;
				}
				case 170:
				{
					emboss = resolveProperty(value, store, index);
					break;
				}
				case 180:
				{
					imprint = resolveProperty(value, store, index);
					break;
				}
				case 190:
				{
					size = value;
					break;
				}
				case 200:
				{
					position = value;
					break;
				}
				case 210:
				{
					vertAlign = WordValueParser.verticalAlignName((Integer)value);
					break;
				}
				case 220:
				{
					kern = value;
					break;
				}
				case 230:
				{
					fontA = (FontRef)value;

					// A themed font is uncounted in the non-evalProps dialect, so a set holding
					// only themed fonts writes nothing there. In evalProps mode it still counts,
					// and fontThemeName supplies its theme attribute.
					if (!evalProps && fontA.isThemed())
					{
						count--;
					}

					break;
				}
				case 235:
				{
					fontB = (FontRef)value;

					if (!evalProps && fontB.isThemed())
					{
						count--;
					}

					break;
				}
				case 240:
				{
					fontC = (FontRef)value;

					if (!evalProps && fontC.isThemed())
					{
						count--;
					}

					break;
				}
				case 250:
				{
					boldCs = resolveProperty(value, store, index);
					break;
				}
				case 260:
				{
					italicCs = resolveProperty(value, store, index);
					break;
				}
				case 265:
				{
					rtl = resolveProperty(value, store, index);
					break;
				}
				case 268:
				{
					cs = resolveProperty(value, store, index);
					break;
				}
				case 270:
				{
					fontD = (FontRef)value;

					if (!evalProps && fontD.isThemed())
					{
						count--;
					}

					break;
				}
				case 290:
				{
					width = value;
					break;
				}
				case 300:
				{
					dStrike = resolveProperty(value, store, index);
					break;
				}
				case 310:
				{
					effect = WordValueParser.effectName((Integer)value, evalProps);
					break;
				}
				case 330:
				{
					snapToGrid = resolveProperty(value, store, index);
					break;
				}
				case 340:
				{
					bidiLanguage = WordValueParser.languageName((Integer)value, evalProps);

					// A language code that maps to no text is uncounted; keys 380 and 390 follow
					// the same rule.
					if (!Checks.hasText(bidiLanguage))
					{
						count--;
					}

					break;
				}
				case 350:
				{
					sizeCs = value;
					break;
				}
				case 360:
				{
					border = (LineFormat2)value;

					// A disabled border, like an empty shading under key 370, is counted out,
					// though the value is still passed to the writer below.
					if (!border.isEnabled())
					{
						count--;
					}

					break;
				}
				case 370:
				{
					shading = (BackgroundInfo)value;

					if (shading.isEmpty())
					{
						count--;
					}

					break;
				}
				case 380:
				{
					language = WordValueParser.languageName((Integer)value, evalProps);

					if (!Checks.hasText(language))
					{
						count--;
					}

					break;
				}
				case 390:
				{
					eastAsiaLanguage = WordValueParser.languageName((Integer)value, evalProps);

					if (!Checks.hasText(eastAsiaLanguage))
					{
						count--;
					}

					break;
				}
				case 400:
				{
					hint = WordValueParser.hintName((Integer)value, evalProps);
					break;
				}
				case 440:
				{
					noProof = resolveProperty(value, store, index);
					break;
				}
				case 450:
				{
					underlineColor = BorderTypeMapper.colorToString((ArgbColor)value);
					break;
				}
				case 460:
				{
					// Key 460 counts only in the non-evalProps dialect, where the rule name comes
					// from LanguageCodes. Keys 500 to 523 work the other way round: they count
					// only in evalProps mode and feed the theme attributes of w:color and w:u.
					if (evalProps)
					{
						count--;
					}
					else
					{
						hyphenationRule = LanguageCodes.getName((Integer)value, true);
					}

					break;
				}
				case 470:
				{
					count--;
					break;
				}
				case 500:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						themeColor = value;
					}

					break;
				}
				case 510:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						themeShade = value;
					}

					break;
				}
				case 520:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						themeTint = value;
					}

					break;
				}
				case 521:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						underlineThemeColor = value;
					}

					break;
				}
				case 522:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						underlineThemeShade = value;
					}

					break;
				}
				case 523:
				{
					if (!evalProps)
					{
						count--;
					}
					else
					{
						underlineThemeTint = value;
					}

					break;
				}
				case 760:
				{
					// Key 760's value is not read; its presence turns on w:oMath in evalProps
					// mode.
					hasMath = true;
					break;
				}
				case 770:
				{
					emphasisMark = WordValueParser.emphasisName((Integer)value, evalProps);
					break;
				}
				case 780:
				{
					asianLayout = (PageState)value;
					break;
				}
				// Keys 810 to 870 are counted here but written by writeRunPropertiesExtensions,
				// which reads them from the set again and runs only in evalProps mode; 10010 is
				// counted with no output in this method.
				case 810:
				case 815:
				case 820:
				case 825:
				case 830:
				case 835:
				case 840:
				case 850:
				case 855:
				case 860:
				case 865:
				case 870:
				case 10010:
				{
					break;
				}
				case 880:
				{
					fitText = value;
					break;
				}
				default:
				{
					// Unknown keys, like 45 and 470, never make the element appear on their own.
					count--;
					break;
				}
			}
		}

		// Example: a set holding only key 45 ends with count 0, so unless writeEmpty is set
		// nothing is opened and false is returned.
		if (count == 0 && !writeEmpty)
		{
			return false;
		}

		XmlWriter bounds = context.getBounds();

		if (wrapParagraph)
		{
			bounds.openElement("w:pPr");
		}

		bounds.openElement("w:rPr");

		// Node children are copied only for a Document3 store outside the widthOnly pass,
		// secondary before primary.
		if (!widthOnly && store instanceof Document3)
		{
			if (properties.hasSecondary())
			{
				bounds.writeNodeChildren(properties.getSecondary(), context.getPageCount());
			}

			if (properties.hasPrimary())
			{
				bounds.writeNodeChildren(properties.getPrimary(), context.getPageCount());
			}
		}

		bounds.writeString("w:rStyle", style);

		if (evalProps)
		{
			// In evalProps mode each font becomes either a name attribute or a theme attribute,
			// never both, because fontName and fontThemeName split on isThemed.
			bounds.writeGroup("w:rFonts",
				"w:ascii", fontName(fontA),
				"w:eastAsia", fontName(fontB),
				"w:hAnsi", fontName(fontC),
				"w:asciiTheme", fontThemeName(fontA),
				"w:eastAsiaTheme", fontThemeName(fontB),
				"w:hAnsiTheme", fontThemeName(fontC),
				"w:cs", fontName(fontD),
				"w:cstheme", fontThemeName(fontD),
				"w:hint", hint);
		}
		else
		{
			// This dialect uses w:fareast and w:h-ansi and resolves themed fonts through the
			// scheme instead of writing theme attributes.
			bounds.writeGroup("w:rFonts",
				"w:ascii", FontRef.resolveName(fontA, scheme),
				"w:fareast", FontRef.resolveName(fontB, scheme),
				"w:h-ansi", FontRef.resolveName(fontC, scheme),
				"w:cs", FontRef.resolveName(fontD, scheme),
				"w:hint", hint);
		}

		bounds.writeValue("w:b", bold);
		bounds.writeValue(evalProps ? "w:bCs" : "w:b-cs", boldCs);
		bounds.writeValue("w:i", italic);
		bounds.writeValue(evalProps ? "w:iCs" : "w:i-cs", italicCs);
		bounds.writeValue("w:caps", caps);
		bounds.writeValue("w:smallCaps", smallCaps);
		bounds.writeValue("w:strike", strike);
		bounds.writeValue("w:dstrike", dStrike);
		bounds.writeValue("w:outline", outline);
		bounds.writeValue("w:shadow", shadow);
		bounds.writeValue("w:emboss", emboss);
		bounds.writeValue("w:imprint", imprint);
		bounds.writeValue("w:noProof", noProof);
		bounds.writeValue("w:snapToGrid", snapToGrid);
		bounds.writeValue("w:vanish", vanish);
		bounds.writeValue("w:webHidden", webHidden);

		// Theme values are only filled in evalProps mode, so the other dialect writes just the
		// plain color value.
		if (evalProps)
		{
			bounds.writeGroup("w:color",
				"w:val", color,
				"w:themeColor", themeColor,
				"w:themeShade", themeShade,
				"w:themeTint", themeTint);
		}
		else
		{
			bounds.writeValue("w:color", color);
		}

		bounds.writeValue("w:spacing", spacing);
		bounds.writeValue("w:w", width);
		bounds.writeValue("w:kern", kern);
		bounds.writeValue("w:position", position);
		bounds.writeValue("w:sz", size);
		bounds.writeValue(evalProps ? "w:szCs" : "w:sz-cs", sizeCs);
		bounds.writeValue("w:highlight", (Object)highlight);

		bounds.writeGroup("w:u",
				"w:val", underline,
				"w:color", underlineColor,
				"w:themeColor", underlineThemeColor,
				"w:themeShade", underlineThemeShade,
				"w:themeTint", underlineThemeTint);

		bounds.writeString("w:effect", effect);
		bounds.writeElement("w:bdr", border);
		bounds.writeShadingProps(shading);

		if (fitText != null)
		{
			// fitText holds a Point3 whose x goes to w:val and y to w:id.
			bounds.writeGroup("w:fitText",
				"w:val", ((Point3)fitText).getX(),
				"w:id", ((Point3)fitText).getY());
		}

		bounds.writeString("w:vertAlign", vertAlign);
		bounds.writeValue("w:rtl", rtl);
		bounds.writeValue("w:cs", cs);
		bounds.writeString("w:em", emphasisMark);

		if (!evalProps)
		{
			bounds.writeGroup("w:hyphen",
				"w:val", hyphen,
				"w:rule", hyphenationRule);
		}

		// Only the east Asian attribute name differs between dialects; a null language here is one
		// that was absent or mapped to no text.
		bounds.writeGroup("w:lang",
				"w:val", language,
				evalProps ? "w:eastAsia" : "w:fareast", eastAsiaLanguage,
				"w:bidi", bidiLanguage);

		if (asianLayout != null)
		{
			writeEastAsianLayout(bounds, asianLayout, evalProps);
		}

		bounds.writeValue("w:specVanish", specVanish);

		if (evalProps)
		{
			// writeRunPropertiesExtensions casts the context to DmlContext, so evalProps mode
			// needs a context of that type.
			bounds.writeFlagIfTrue("w:oMath", hasMath);
			writeRunPropertiesExtensions(context, properties);
		}

		if (!evalProps)
		{
			bounds.writeValue("wx:font", auxFont);
			bounds.writeGroup("wx:sym",
				"wx:font", symbolFont,
				"wx:char", symbolChar);
		}

		return true;
	}

	/**
	 * Returns the face name of a non-themed reference and null otherwise; for example, a themed
	 * ascii font gives null here and a theme name from fontThemeName.
	 */
	private static String fontName(FontRef ref)
	{
		return (ref == null || ref.isThemed()) ? null : ref.getName();
	}

	private static String fontThemeName(FontRef ref)
	{
		return (ref == null || !ref.isThemed()) ? null : FontNameConverter.getName(ref.getTheme());
	}

	/**
	 * The context must be a DmlContext, or the cast throws. Only mode 1 writes anything, and
	 * the keys are written in the fixed order 810 to 870.
	 */
	private static void writeRunPropertiesExtensions(WriteContext context, BorderProperties properties) throws Exception
	{
		// Any compliance other than transitional writes none of keys 810 to 870; each key is read
		// with getObject and skipped when null.
		DmlContext docContext = (DmlContext)context;

		if (docContext.getCompliance() != OoxmlCompliance.ISO_29500_2008_TRANSITIONAL)
		{
			return;
		}

		XmlWriter bounds = context.getBounds();

		Object myIndex = properties.getObject(810);

		if (myIndex != null)
		{
			com.zaldavan.style.EffectWriter.writeGlow((GlowEffect)myIndex, docContext, true);
		}

		myIndex = properties.getObject(815);

		if (myIndex != null)
		{
			com.zaldavan.style.EffectWriter.writeOuterShadow((ArcStyle)myIndex, docContext, true);
		}

		myIndex = properties.getObject(820);

		if (myIndex != null)
		{
			com.zaldavan.style.EffectWriter.writeReflection((GlowStyle)myIndex, docContext, true);
		}

		myIndex = properties.getObject(825);

		if (myIndex != null)
		{
			com.zaldavan.style.OutlineWriter.writeOutline((TextLabel)myIndex, docContext, true);
		}

		myIndex = properties.getObject(830);

		if (myIndex != null)
		{
			// Only the fill is wrapped by this method, in w14:textFill; the other writers are
			// called without a wrapper.
			bounds.openElement("w14:textFill");
			com.zaldavan.style.FillWriter.writeFill((ShapeFill)myIndex, docContext, true);
			bounds.closeElement("w14:textFill");
		}

		myIndex = properties.getObject(835);

		if (myIndex != null)
		{
			com.zaldavan.style.SceneWriter.writeShape((Scene3d)myIndex, docContext, true);
		}

		myIndex = properties.getObject(840);

		if (myIndex != null)
		{
			com.zaldavan.style.SceneWriter.writeText3d((Shape3d)myIndex, docContext, true);
		}

		myIndex = properties.getObject(850);

		if (myIndex != null)
		{
			bounds.writeString("w14:ligatures", NumberingValues.ligatureName((Integer)myIndex));
		}

		myIndex = properties.getObject(855);

		if (myIndex != null)
		{
			bounds.writeString("w14:numForm", NumberingValues.numFormName((Integer)myIndex));
		}

		myIndex = properties.getObject(860);

		if (myIndex != null)
		{
			bounds.writeString("w14:numSpacing", NumberingValues.numSpacingName((Integer)myIndex));
		}

		// Key 865 stores the element name itself, written as an empty element.
		writeOptionalStringProperty(bounds, properties, 865);

		// Key 870 is tested with containsKey rather than for null, so a stored false still writes
		// w14:cntxtAlts with 0.
		if (properties.containsKey(870))
		{
			bounds.writeString("w14:cntxtAlts", (Boolean)properties.getObject(870) ? "1" : "0");
		}
	}

	private static void writeOptionalStringProperty(XmlWriter bounds, BorderProperties properties, int index)
		throws Exception
	{
		Object myIndex = properties.getObject(index);

		if (myIndex != null)
		{
			bounds.writeEmptyElement((String)myIndex);
		}
	}

	private static void writeEastAsianLayout(XmlWriter bounds, PageState properties, boolean useMath)
	{
		// useMath is the evalProps flag and picks camel-case names over hyphenated ones; the
		// PageState accessors feed id, vert, the compress flag, combine and the bracket name in
		// that order.
		bounds.writeGroup(useMath ? "w:eastAsianLayout" : "w:asianLayout",
				"w:id", properties.getLastAccess(),
				"w:vert", properties.isVisible(),
				useMath ? "w:vertCompress" : "w:vert-compress", properties.isPinned(),
				"w:combine", properties.isEnabled(),
				useMath ? "w:combineBrackets" : "w:combine-brackets", WordValueParser.combineName(properties.getPriority()));
	}

	/**
	 * Every key passed here must hold a FontSupport, or the cast throws ClassCastException; the
	 * result is what evaluate returns for the store and key.
	 */
	private static Object resolveProperty(Object value, IndexedStore store, int index) throws Exception
	{
		return ((FontSupport)value).evaluate(store, index);
	}
}
