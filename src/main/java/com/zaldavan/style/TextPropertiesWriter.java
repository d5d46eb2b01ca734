/*
 * Converts a property collection keyed by integer codes into a style:text-properties element on
 * export. applyStyle turns the codes into attribute strings in a fresh TextProperties and keeps a
 * running count of attributes that will appear. writeTextProperties then emits them through the
 * context's XML writer, so it only makes sense after applyStyle has filled props. Document style
 * defaults, the enclosing frame's paragraph format and a revision's property set can add to or
 * override the converted values. Some codes are reported as formatting warnings instead of being
 * written.
 */
package com.zaldavan.style;

import imaging.Checks;

import imaging.ArgbColor;
import imaging.Cast;
import imaging.StringUtils2;

/**
 * Writes an &lt;style:text-properties> element.
 */

class TextPropertiesWriter
{
	private ExportContext context;
	/**
	 * Replaced on every applyStyle call and read by writeTextProperties, so collecting and writing
	 * one style must not be interleaved with another.
	 */
	private TextProperties props;
	private FontScheme fontResolver;

	TextPropertiesWriter( ExportContext context ) {
		this.context = context;
		// Captured once; used to resolve the font-name codes 230, 235 and 270.
		fontResolver = context.getDocument( ).getLayout( );
	}

	void writeStyle( IndexedStore p, BorderProperties ou ) throws Exception {
		writeStyle( p, ou, false );
	}

	/**
	 * Nothing is written when no attribute was counted, so an empty element is never emitted. The
	 * fontSize flag carries no size: it makes collectProperties add use-window-font-color and
	 * makes writeHyphenate take hyphenation from the page setup.
	 */
	void writeStyle( IndexedStore p, BorderProperties ou, boolean fontSize ) throws Exception {
		applyStyle( p, ou, fontSize );
		if (props.count > 0)
			writeTextProperties( fontSize );
	}

	/**
	 * Reads only props, so it writes whatever the most recent applyStyle or hasWrittenStyle
	 * collected.
	 */
	void writeTextProperties( boolean fontSize ) {
		XmlWriter2 xh = context.getXmlWriter( );
		xh.startElement( "style:text-properties" );

		// Modifications on a character level:

		xh.writeOptionalAttribute( "fo:letter-spacing", props.letterSpacing );
		xh.writeOptionalAttribute( "style:text-scale", props.textScale );
		xh.writeOptionalAttribute( "style:text-blinking", props.textBlinking );
		xh.writeOptionalAttribute( "text:display", props.textDisplay );
		xh.writeOptionalAttribute( "fo:text-shadow", props.textShadow );
		xh.writeOptionalAttribute( "style:font-relief", props.fontRelief );
		xh.writeOptionalAttribute( "style:text-outline", props.textOutline );
		xh.writeOptionalAttribute( "style:use-window-font-color", props.useWindowFontColor );

		// Character-attributes:

		xh.writeOptionalAttribute( "fo:background-color", props.backgroundColor );
		xh.writeOptionalAttribute( "style:text-position", props.textPosition );
		xh.writeOptionalAttribute( "style:text-line-through-type", props.lineThroughType );
		xh.writeOptionalAttribute( "style:text-line-through-style", props.lineThroughStyle );
		xh.writeOptionalAttribute( "fo:text-transform", props.textTransform );
		xh.writeOptionalAttribute( "fo:font-variant", props.fontVariant );
		xh.writeOptionalAttribute( "fo:font-style", props.fontStyle );
		xh.writeOptionalAttribute( "style:font-style-asian", props.fontStyleAsian );
		xh.writeOptionalAttribute( "style:font-style-complex", props.fontStyleComplex );
		xh.writeOptionalAttribute( "fo:color", props.fontColor );
		xh.writeOptionalAttribute( "style:font-name", props.fontName );
		xh.writeOptionalAttribute( "fo:font-size", props.fontSize );
		xh.writeOptionalAttribute( "style:font-name-asian", props.fontNameAsian );
		xh.writeOptionalAttribute( "style:font-size-asian", props.fontSizeAsian );
		xh.writeOptionalAttribute( "style:font-name-complex", props.fontNameComplex );
		xh.writeOptionalAttribute( "style:font-size-complex", props.fontSizeComplex );

		xh.writeOptionalAttribute( "fo:language", props.language );
		xh.writeOptionalAttribute( "style:language-asian", props.languageAsian );
		xh.writeOptionalAttribute( "style:language-complex", props.languageComplex );
		xh.writeOptionalAttribute( "fo:country", props.country );
		xh.writeOptionalAttribute( "style:country-asian", props.countryAsian );
		xh.writeOptionalAttribute( "style:country-complex", props.countryComplex );

		// fo:font-weight="bold"
		// fo:font-weight="normal"
		// style:font-weight-asian="bold"
		// style:font-weight-asian="normal"
		// style:font-weight-complex="bold"
		// style:font-weight-complex="normal"

		xh.writeOptionalAttribute( "fo:font-weight", props.fontWeight );
		xh.writeOptionalAttribute( "style:font-weight-asian", props.fontWeightAsian );
		xh.writeOptionalAttribute( "style:font-weight-complex", props.fontWeightComplex );

		xh.writeOptionalAttribute( "style:text-rotation-angle", props.textRotationAngle );
		xh.writeOptionalAttribute( "style:text-rotation-scale", props.textRotationScale );

		writeUnderline( );

		writeHyphenate( fontSize );
		xh.writeOptionalAttribute( "fo:hyphenation-remain-char-count", props.hyphenationRemainCharCount );
		xh.writeOptionalAttribute( "fo:hyphenation-push-char-count", props.hyphenationPushCharCount );
		xh.closeElement( "style:text-properties" );
	}

	private void writeHyphenate( boolean fontSize ) {
		XmlWriter2 xh = context.getXmlWriter( );
		// With the flag set, props.hyphenate is ignored. fo:hyphenate="true" appears only when the
		// page setup's autoHyphenation is on, and nothing is written otherwise, even when
		// applyHyphenation set "false".
		if (fontSize) {
			if (context.getDocument( ).getPageSetup( ).autoHyphenation) {
				xh.writeAttributeString( "fo:hyphenate", "true" );
			}
		} else
			xh.writeOptionalAttribute( "fo:hyphenate", props.hyphenate );
	}

	private void writeUnderline( ) {
		XmlWriter2 xh = context.getXmlWriter( );

		xh.writeOptionalAttribute( "style:text-underline-style", props.underlineStyle );

		// A missing or "none" style suppresses type, width, mode and color. collectProperties
		// removes the color from the count in the same case.
		if (isUnderlineNone( ))
			return;

		xh.writeOptionalAttribute( "style:text-underline-type", props.underlineType );
		xh.writeOptionalAttribute( "style:text-underline-width", props.underlineWidth );
		xh.writeOptionalAttribute( "style:text-underline-mode", props.underlineMode );

		// If the underline color matches the font color or is unset, write
		// the font-color keyword instead of a color value.

		xh.writeAttributeString( "style:text-underline-color",
				hasDefaultUnderlineColor( ) ? "font-color" : props.underlineColor );
	}

	/**
	 * True when no underline color was collected or it equals the font color, e.g. both "#ff0000".
	 */
	private boolean hasDefaultUnderlineColor( ) {
		return StringUtils2.equals( props.fontColor, props.underlineColor )
				|| props.underlineColor == null;
	}

	private boolean isUnderlineNone( ) {
		return "none".equals( props.underlineStyle ) || props.underlineStyle == null;
	}

	/**
	 * Runs the same collection as writeStyle without writing, and replaces props as a side effect.
	 */
	boolean hasWrittenStyle( IndexedStore p, BorderProperties ou ) throws Exception {
		return applyStyle( p, ou, false );
	}

	private boolean applyStyle( IndexedStore p, PropertyCollection mr, boolean fontSize )
			throws Exception {
		// A new TextProperties per call keeps values and count from an earlier style out of this
		// one.
		props = new TextProperties( );

		collectProperties( p, mr, fontSize );

		// The first pass stored a revision from key 10010. Its properties are collected into the
		// same props, overwriting fields the first pass set. One is subtracted because the
		// revision entry was counted but writes no attribute.
		if (props.revision != null) {
			collectProperties( p, props.revision.getRevisionProps( ), fontSize );
			props.count -= 1;
		}

		return props.count > 0;
	}

	/**
	 * Collects the character properties into props and counts the ones
	 * that will be written.
	 */

	private void collectProperties( IndexedStore editContext, PropertyCollection mr1, boolean fontSize )
			throws Exception {
		// A frame context (Document3) decides whether properties apply and supplies hyphenation.
		// Other contexts may inherit a rotation angle from an enclosing frame.
		boolean isFrame = editContext instanceof Document3;
		Document3 frame = isFrame ? (Document3) editContext : null;
		PropertyCollection mr = resolveDefaultStyle( editContext, mr1, fontSize );

		// When properties do not apply, the loop and the language split are skipped. The size,
		// rotation and hyphenation steps below still run.
		if (shouldApplyProperties( isFrame, frame )) {
			for (int i = 0; i < mr.size( ); i++) {
				int key = mr.keyAt( i );
				Object value = mr.valueAt( i );
				if (value == null)
					continue;

				// Every non-null value adds one up front. Cases that produce no attribute, or that
				// overwrite a field another key already filled, subtract it again. The count is
				// therefore only tested against zero.
				props.count++;
				switch (key) {
				case 30:
				case 40:
					// Keys 30 and 40 warn with the opposite flags to the list below. Neither group
					// writes an attribute.
					context.addFormattingWarning( key, "run", false, true );
					props.count--;
					break;

				case 10:
				case 16:
				case 45:
				case 132:
				case 202:
				case 220:
				case 240:
				case 265:
				case 268:
				case 330:
				case 360:
				case 400:
				case 402:
				case 440:
				case 460:
				case 470:
				case 480:
				case 490:
				case 500:
				case 510:
				case 520:
				case 521:
				case 522:
				case 523:
				case 700:
				case 710:
				case 720:
				case 730:
				case 740:
				case 750:
				case 760:
				case 770:
				case 790:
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
					context.addFormattingWarning( key, "run", true, false );
					props.count -= 1;
					break;

				case 230:
					props.fontName = FontRef.resolveName( value, fontResolver );
					break;

				case 270:
					props.fontNameComplex = FontRef.resolveName( value, fontResolver );
					break;

				case 235:
					props.fontNameAsian = FontRef.resolveName( value, fontResolver );
					break;

				case 180:
					props.fontRelief = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "engraved" );
					break;

				case 170:
					props.fontRelief = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "embossed" );
					break;

				case 90:
					props.textOutline = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "true" );
					break;

				case 100: // shadow
					props.textShadow = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "1pt 1pt" );
					break;

				case 140: // underline.
					applyFontUnderline( value );
					break;

				case 60:
					// The main weight also fills the asian weight, which the importer never stores
					// on its own; key 70 and key 190 do the same for style and size.
					props.fontWeightAsian = props.fontWeight = AttributeUtil.resolveFontValue(
							(FontSupport) value, editContext, key, "bold", "normal" );
					break;

				case 250:
					props.fontWeightComplex = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "bold", "normal" );
					break;

				case 70:
					props.fontStyleAsian = props.fontStyle = AttributeUtil.resolveFontValue(
							(FontSupport) value, editContext, key, "italic", "normal" );
					break;

				case 260:
					props.fontStyleComplex = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "italic", "normal" );
					break;

				case 200: // baseline
					// mr is cast to BorderProperties for its size, so any collection carrying key
					// 200 must be one.
					props.textPosition = AttributeUtil.resolvePosition( value,
							( (BorderProperties) mr ).getSize( ) );
					break;

				case 210: // sub/superscript
					// Sub/superscript and baseline (200) share textPosition. An already counted
					// position is uncounted before being overwritten, and an empty result is
					// uncounted too. For example, 200 then 210 with a non-empty name gives +1,
					// then +1 -1, so one attribute in total.
					if (Checks.hasText( props.textPosition ))
						props.count -= 1;
					props.textPosition = FormatMappings.superSubName( ( (Integer) value )
							.intValue( ) );
					if (!Checks.hasText( props.textPosition ))
						props.count -= 1;
					break;

				case 20: // highlight
					// Highlight (20) and background (370) both write backgroundColor with the same
					// replace-and-recount pattern, so having both counts once.
					if (Checks.hasText( props.backgroundColor ))
						props.count -= 1;
					props.backgroundColor = AttributeUtil.attributeColor( (ArgbColor) value, false );
					if (!Checks.hasText( props.backgroundColor ))
						props.count -= 1;
					break;

				case 160:
					if (Checks.hasText( props.fontColor ))
						props.count -= 1;
					props.fontColor = AttributeUtil.attributeColor( (ArgbColor) value );
					if (!Checks.hasText( props.fontColor ))
						props.count -= 1;
					break;

				case 190:
					props.fontSizeAsian = props.fontSize = AttributeUtil.resolveSize( value );
					break;

				case 350:
					props.fontSizeComplex = AttributeUtil.resolveSize( value );
					break;

				case 150: // letter spacing
					props.letterSpacing = AttributeUtil.resolveObjectValue( value );
					break;

				case 290: // text scale
					props.textScale = StringUtils2.format( "{0}%", (Integer) value );
					break;

				case 130:
					if (Checks.hasText( props.textDisplay ))
						props.count -= 1;
					props.textDisplay = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "none", "true" );
					if (!Checks.hasText( props.textDisplay ))
						props.count -= 1;
					break;

				case 300:
					props.lineThroughType = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "double" );
					// Supplies a "none" line-through style when no style has been collected yet.
					if (props.lineThroughStyle == null)
						props.lineThroughStyle = "none";
					break;

				case 80:
					props.lineThroughStyle = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "solid" );
					// A null resolution still writes "none" instead of leaving the style out.
					if (props.lineThroughStyle == null)
						props.lineThroughStyle = "none";
					break;

				case 310:
					if ( ( (Integer) value ).intValue( ) != 0)
						props.textBlinking = "true";
					else
						props.count -= 1;
					break;

				case 120: // uppercase
					if (Checks.hasText( props.textTransform ))
						props.count -= 1;
					props.textTransform = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "uppercase" );
					if (!Checks.hasText( props.textTransform ))
						props.count -= 1;
					break;

				case 110: // small-caps
					props.fontVariant = AttributeUtil.resolveFontValue( (FontSupport) value,
							editContext, key, "small-caps" );
					break;

				case 340: // complex language
					if (Checks.hasText( props.languageTagComplex )
							&& "none".equals( props.languageTagComplex ))
						props.count -= 1;
					// An empty or "none" language name is left uncounted by the check after this
					// line.
					props.languageTagComplex = FormatMappings.styleNameFromCode(((Integer) value).intValue());
					if (!Checks.hasText( props.languageTagComplex )
							|| "none".equals( props.languageTagComplex ))
						props.count -= 1;
					break;

				case 10010: // revision
					props.revision = (RevisionProperties) value;
					break;

				case 390: // asian language
					if (Checks.hasText( props.languageTagAsian )
							&& "none".equals( props.languageTagAsian ))
						props.count -= 1;
					props.languageTagAsian = FormatMappings.styleNameFromCode( ( (Integer) value )
							.intValue( ) );
					if (!Checks.hasText( props.languageTagAsian )
							|| "none".equals( props.languageTagAsian ))
						props.count -= 1;
					break;

				case 380: // main language
					if (Checks.hasText( props.languageTag ) && "none".equals( props.languageTag ))
						props.count -= 1;
					props.languageTag = FormatMappings.styleNameFromCode(((Integer) value).intValue());
					if (!Checks.hasText( props.languageTag ) || "none".equals( props.languageTag ))
						props.count -= 1;
					break;

				case 370:
					if (Checks.hasText( props.backgroundColor ))
						props.count -= 1;
					props.backgroundColor = AttributeUtil
							.formatColor( (BackgroundInfo) value );
					if (!Checks.hasText( props.backgroundColor ))
						props.count -= 1;
					break;

				case 450:
					if (Checks.hasText( props.underlineColor ))
						props.count -= 1;
					props.underlineColor = AttributeUtil.attributeColor( (ArgbColor) value, false );
					if (!Checks.hasText( props.underlineColor ))
						props.count -= 1;
					break;

				case 780:
					// Pinned (vertCompress) writes the line-height rotation scale and visible writes a
					// 90 angle, matching how ListStyleFactory sets these flags on import.
					PageState tf = (PageState) value;
					if (tf.isPinned( ))
						props.textRotationScale = "line-height";
					if (tf.isVisible( ))
						props.textRotationAngle = "90";
					break;

				default:
					// Keys with no mapping here are dropped silently, unlike the warned keys
					// above.
					props.count -= 1;
					break;
				}
			}

			// Language and country attributes are derived from the collected tags only after all
			// keys are seen. The count is left alone because each tag was already counted once.
			deriveFontAttributes( );
		}

		applyFontSize( editContext );
		applyParentFontColor( editContext, isFrame );
		applyHyphenation( frame );

		// writeUnderline never writes an underline color without a visible underline, so the color
		// is taken back out of the count.
		if ( ("none".equals( props.underlineStyle ) || props.underlineStyle == null)
				&& Checks.hasText( props.underlineColor ))
			props.count -= 1;

		// The flag always adds use-window-font-color, which is enough for count > 0 and so forces
		// the element to be written.
		if (fontSize) {
			props.useWindowFontColor = "true";
			props.count += 1;
		}
	}

	private static boolean shouldApplyProperties( boolean isFrame, Document3 frame ) {
		// Non-frame contexts and non-floating frames always apply; floating frames apply only when
		// allowsProperties agrees.
		return !isFrame || !frame.isFloating( ) || AttributeUtil.allowsProperties( frame );
	}

	/**
	 * Takes the text rotation angle from the paragraph of the enclosing frame.
	 */
	private void applyParentFontColor( IndexedStore p, boolean isFrame ) {
		if (isFrame || !(p instanceof BookmarkElement))
			return;
		// Only non-frame BookmarkElement contexts get here. The angle comes from key 3050 of
		// ancestor 8's paragraph format, and only when that ancestor is a floating or drop-cap
		// Document3.
		Document3 frame = Cast.cast( ( (BookmarkElement) p ).getAncestor( 8 ), Document3.class );
		if (frame == null)
			return;
		Object wavyLine = null;
		if (frame.isFloating( ) || frame.hasDropCap( )) {
			wavyLine = frame.getParagraphFormat( ).getObject( 3050 );
		}
		if (wavyLine == null)
			return;
		// Runs after the collection loop, so it replaces any angle set from key 780. A code that
		// rotationName maps to null clears the angle and is not counted.
		props.textRotationAngle = FormatMappings.rotationName(((Integer) wavyLine).intValue());
		if (props.textRotationAngle != null)
			props.count++;
	}

	private void applyHyphenation( Document3 frame ) {
		if (frame == null)
			return;

		Object info = frame.getParagraphFormat( ).getObject( 1410 );
		if (info == null)
			return;
		// Only a true value writes anything: hyphenate "false" and both char counts "2", counted
		// as one. The cast requires key 1410 to hold a Boolean.
		if ((Boolean) info) {
			props.hyphenate = "false";
			props.hyphenationRemainCharCount = "2";
			props.hyphenationPushCharCount = "2";
			props.count++;
		}
	}

	private void applyFontUnderline( Object value ) {
		// The value is a code from which the underline style, width, type
		// and mode are derived.

		int ul = ( (Integer) value ).intValue( );
		// A code with no underline name is uncounted and leaves the other parts unset. Otherwise
		// codes 3 and 43 add a double type and code 2 adds skip-white-space mode.
		props.underlineStyle = FormatMappings.underlineName(ul);
		if (props.underlineStyle == null)
			props.count--;
		else {
			props.underlineWidth = FormatMappings.weightName(ul);
			if (ul == 3 || ul == 43)
				props.underlineType = "double";
			if (ul == 2)
				props.underlineMode = "skip-white-space";
		}

	}

	private void deriveFontAttributes( ) {
		props.language = FormatMappings.firstHyphenPart( props.languageTag );
		props.country = FormatMappings.secondHyphenPart( props.languageTag );
		props.languageAsian = FormatMappings.firstHyphenPart( props.languageTagAsian );
		props.countryAsian = FormatMappings.secondHyphenPart( props.languageTagAsian );
		props.languageComplex = FormatMappings.firstHyphenPart( props.languageTagComplex );
		props.countryComplex = FormatMappings.secondHyphenPart( props.languageTagComplex );
	}

	/**
	 * Merges the properties into the document's default properties when the
	 * context is transparent.
	 * 
	 * @param p
	 *            the context that holds the style.
	 * @param mr
	 *            the context's property collection.
	 * @param fontSize
	 *            passed on to the transparency check.
	 * @return the default properties without font and language entries,
	 *         with mr copied in; otherwise mr itself.
	 * @throws Exception
	 */
	private PropertyCollection resolveDefaultStyle( IndexedStore p, PropertyCollection mr,
			boolean fontSize ) throws Exception {
		// Only transparent contexts merge defaults; others use mr unchanged.
		if (!ExportContext.isTransparent( p, fontSize ))
			return mr;

		PropertyCollection default1 = context.getDocument( ).getStyles( ).getDefaults( )
				.copyAttributes( );
		// Remove default fonts and language.
		for (int i = default1.size( ) - 1; i >= 0; i--) {
			// The loop runs from the end so that removing entry i does not shift entries still to
			// be visited.
			if (isFontAttribute( default1.keyAt( i ) ))
				default1.removeKey( i );
		}
		// mr's entries are copied into the stripped defaults, and that copy is returned in place
		// of mr.
		mr.copyTo( default1 );
		return default1;
	}

	private void applyFontSize( IndexedStore p ) {
		// Sizes are defaulted only for transparent contexts, and the check always passes false
		// whatever the caller's flag.
		if (!ExportContext.isTransparent( p, false ))
			return;
		props.fontSize = fontSizeOrDefault( props.fontSize );
		props.fontSizeAsian = fontSizeOrDefault( props.fontSizeAsian );
		// A missing complex size copies the asian one; a value from key 350 is kept.
		if (!Checks.hasText( props.fontSizeComplex ))
			props.fontSizeComplex = props.fontSizeAsian;
	}

	/**
	 * Each fallback to 10pt counts as one attribute. With no sizes collected, main and asian add
	 * one each, and complex then copies the asian 10pt without counting.
	 */
	private String fontSizeOrDefault( String fontSize ) {
		if (Checks.hasText( fontSize ))
			return fontSize;
		props.count++;
		return "10pt";
	}

	private static boolean isFontAttribute( int key ) {
		// These are the keys stripped from the defaults copy: the three font names, key 240 and
		// the three language codes, so defaults never supply fonts or languages.
		switch (key) {
		case 230:
		case 235:
		case 240:
		case 270:
		case 340: // language info
		case 380: // language info
		case 390: // language info
			return true;
		default:
			return false;
		}
	}

	/**
	 * The attribute values collected for one style:text-properties element (null where not set);
	 * count is the number of collected entries.
	 */
	private static class TextProperties {
		/**
		 * Adjusted up and down as values are collected; callers only compare it with zero.
		 */
		int count;
		RevisionProperties revision;
		String letterSpacing, textScale, textBlinking, textDisplay, textShadow, fontRelief, textOutline,
				useWindowFontColor;
		String backgroundColor, textPosition, lineThroughType, lineThroughStyle, textTransform, fontVariant,
				fontColor, textRotationAngle, textRotationScale;
		String fontName, fontNameAsian, fontNameComplex;
		String fontSize, fontSizeAsian, fontSizeComplex;
		String fontStyle, fontStyleAsian, fontStyleComplex;
		String fontWeight, fontWeightAsian, fontWeightComplex;
		String language, languageAsian, languageComplex;
		String country, countryAsian, countryComplex;
		String languageTag, languageTagAsian, languageTagComplex;
		String underlineStyle, underlineWidth, underlineType, underlineMode, underlineColor;
		String hyphenate, hyphenationRemainCharCount, hyphenationPushCharCount;
	}
}
