/*
 * Turns an element's stored attributes into a style:graphic-properties element in two passes.
 * writeStyle makes a fresh GraphicStyleProperties and collects into it. First come defaults, then
 * each non-null attribute through applyProperty, then border resolution, then derived defaults,
 * markers, dash registration, clipping, position, wrap, flow and gradient. writeProperties then
 * emits the collected values in a fixed order. Every private method shares the one state object,
 * so collecting must finish before writing, and setState lets a caller supply state directly. The
 * context supplies the XML writer, counters and the dash and gradient registries.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.Checks;
import imaging.Cast;
import imaging.MathUtil;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

/**
 * Writes the style:graphic-properties of a shape or frame.
 */
class GraphicStyleWriter {
	private ExportContext context;
	/**
	 * Replaced on each writeStyle call; every helper works on this object rather than on
	 * parameters.
	 */
	private GraphicStyleProperties state;
			
	GraphicStyleWriter( ExportContext context ) {
		this.context = context;
	}

	/**
	 * Collects the properties of the element and writes them out.
	 */
	void writeStyle(Container element) throws Exception {
		state = new GraphicStyleProperties();
		collectProperties( element );
		// For grouped elements the flag makes writePosition skip the four position attributes.
		writeProperties( element.isInGroup() );
	}
	
	/**
	 * Writes the collected properties as style:graphic-properties.
	 */
	void writeProperties( boolean isPositionSkipped ) {
		// When the decrements made during collection equal or exceed the increments, no
		// style:graphic-properties element is written.
		if ( state.pendingCount  <= 0 )
			return; // Nothing to write
		XmlWriter2 writer = context.getXmlWriter();
		// All attributes must come between startElement and endElement, so the helper writers run
		// inside this pair in the order markers, stroke, fill.
		writer.startElement("style:graphic-properties");
		writeMarkers();
		writeStroke();
		writeFill();
		 
		writer.attribute("draw:luminance", state.luminance );
		writer.attribute("draw:contrast", state.contrast );
		writer.attribute("draw:color-mode", state.colorMode );
		state.borderSet.writeBorders(writer);
		writePosition( isPositionSkipped );

		writer.attribute("fo:clip", state.clip );
		writer.attribute("style:flow-with-text", state.flowWithText );
		writer.attribute("style:wrap", state.wrap );
		writer.attribute("style:run-through", state.runThrough );
		writer.attribute("fo:wrap-option", state.wrapOption );
		// One autoGrow flag drives both the height and the width growth attributes.
		writer.attribute("draw:auto-grow-height", state.autoGrow ? "true" : "false" );
		writer.attribute("draw:auto-grow-width", state.autoGrow ? "true" : "false" );
		writer.endElement("style:graphic-properties");
	}

	/**
	 * Write the fill-properties
	 */
	private void writeFill( ) {
		 XmlWriter2 writer = context.getXmlWriter();
		 // An unfilled element writes none whatever fillType holds; for example, filled false with
		 // fillType gradient still gives none.
		 writer.attribute("draw:fill", state.filled ? state.fillType : "none" );
		 writer.attribute("draw:fill-gradient-name", state.gradientName );
		 writeShadow();
		 
		 // For a gradient fill, opacity, background transparency and the solid fill colors are not
		 // written; the gradient style built in writeGradient carries its own colors.
		 boolean gradient = "gradient".equals( state.fillType );
		 if ( !gradient ) {
			writer.attribute("draw:opacity", state.fillOpacity );
			if( ! context.getFontTable().isOdf11() )
				writer.attribute("style:background-transparency", state.backgroundTransparency );
			if( state.filled ) {
				writer.attribute("draw:fill-color", state.fillColor );
				writer.attribute("fo:background-color", state.backgroundColor );
			}
		 }
		 writer.attribute("draw:secondary-fill-color", state.secondaryFillColor );
	}
	
	private void writePosition( boolean isPositionSkipped ) {
		// Grouped elements return here, which also keeps the defaults from setDefaultPosition out
		// of the output.
		if ( isPositionSkipped )
			return;
		XmlWriter2 writer = context.getXmlWriter();
		writer.attribute("style:horizontal-pos", state.horizontalPos );
		writer.attribute("style:horizontal-rel", state.horizontalRel );
		writer.attribute("style:vertical-pos", state.verticalPos );
		writer.attribute("style:vertical-rel", state.verticalRel );
	}
	
	/**
	 * Write the shadow values into the XmlWriter.
	 */
	private void writeShadow() {
		XmlWriter2 writer = context.getXmlWriter();
		writer.attribute("draw:shadow-color", state.shadowColor );
		writer.attribute("draw:shadow", state.shadowVisibility );
		writer.attribute("draw:shadow-opacity", state.shadowOpacity );
		writer.attribute("draw:shadow-offset-x", state.shadowOffsetX );
		writer.attribute("draw:shadow-offset-y", state.shadowOffsetY );		
	}

	/**
	 * Write the stroke properties.
	 */
	private void writeStroke() {
		XmlWriter2 writer = context.getXmlWriter();
		writer.attribute("draw:stroke", state.strokeStyle );
		writer.attribute("draw:stroke-dash", state.dashName );
		writer.attribute("svg:stroke-width", state.strokeWidth );
		// The color is left out only when the stroke is explicitly none; a null strokeStyle still
		// writes the color.
		if ( ! "none".equals( state.strokeStyle ) ) {
			writer.attribute("svg:stroke-color", state.strokeColor );
		}
		writer.attribute("svg:stroke-opacity", state.strokeOpacity );		
	}	
	
	/**
	 * Writes the arrow-markers (arrows at beginning and end of the line).
	 */
	private void writeMarkers() {
		XmlWriter2 writer = context.getXmlWriter();
		writer.attribute("draw:marker-start-width", state.markerStartWidth );
		writer.attribute("draw:marker-end-width", state.markerEndWidth );
		writer.attribute("draw:marker-start", state.markerStart );
		writer.attribute("draw:marker-end", state.markerEnd );	
	}

	/**
	 * Collect all properties, whether they are inherited properties or specific for this 
	 * element.
	 */
	private void collectProperties(Container element) throws Exception {
		// Set initial values
		setDefaults( element );
		AttributeReader props = element.getAttributes();
		// Floating or anchored shapes that are not decorative start with wrap; key 133 in the loop
		// can still replace it.
		if (isWrapped(element))
			state.wrapOption = "wrap";

		// readBasics sets frame and the default none stroke before the loop, so a dash or key 508
		// read in the loop overrides that default.
		readBasics(element, props);
		// Each key that applyProperty handles adds one to pendingCount; unsupported and unknown
		// keys return false and add nothing.
		for( int i = 0 ; i < props.size() ; i++ ) {			
			Object val = props.valueAt(i);
			// Null values are skipped here because applyProperty casts each value to its expected
			// type.
			if ( val == null )
				continue;
			if ( applyProperty( element, props.keyAt( i ), val ) )
				state.pendingCount++;
		}
		   
		// A true result from resolveBorders counts as one more property.
		if ( state.borderSet.resolveBorders(state.frame, false))
			state.pendingCount++;

		// A visible stroke overwrites all four borders with color, width and solid, replacing what
		// setStrokeColor set. For example, #ff0000 with 0.1cm gives #ff0000 0.1cm solid.
		if (hasVisibleStroke())
			setBorderStyle(StringUtils2.format("{0} {1} solid", new Object[]{state.strokeColor, state.strokeWidth}));
		
		// Runs last because its defaults depend on what the loop collected, such as filled,
		// strokeStyle and the marker names.
		resolveProperties(element, props);
	}	
	
	private boolean hasVisibleStroke() {
		// Visible needs a width other than null or 0cm and a color with text; width 0cm with color
		// #000000 gives false.
		boolean noBorder = state.strokeWidth == null || "0cm".equals( state.strokeWidth );
		return !(noBorder || ! Checks.hasText( state.strokeColor ) );
	}
	
	private void readBasics(Container element, AttributeReader props) throws Exception {
		// Floating frames are text-box blocks that are not inline; only they keep a null stroke
		// style and their borders as they are.
		state.frame = isFloatingFrame(element);
		// Elements other than floating frames get no stroke by default
		setDefaultStroke();
		// If the drawing has a border and the shape doesn't explicitly say otherwise 
		//than the border is visible
		if( element.isFramed() && (Boolean)props.getObject(508) )
			state.strokeStyle = "solid";
	}
	
	private void resolveProperties( Container element, AttributeReader props ) throws Exception {
		// setDefaultBorders only acts when strokeStyle is solid, so it relies on the loop having
		// settled the stroke.
		setDefaultColors();
		setDefaultBorders();
		setMarkers( props );
		applyImage(element);

		// Handle clipping values
		applyClip(element);
		
		// If vertical position is not set it defaults to "from top" (relative to paragraph)
		// and horizontal position to "from left"
		setDefaultPosition( );
		
		// Determine wrap type
		setWrap( element );
	
		// When flowWithText is still null this adds one to pendingCount, so an element with no
		// applied attribute can still produce output.
		setDefaultFlow();
		
		// If it's a gradient write it, and set the reference to it 
		writeGradient();
	}
	
//------------------ Private methods ----------------------------	
	private void setDefaults( Container element ) {
		// Key 954 with true later switches this to background.
		state.runThrough = "foreground";
		if ( element.isUnfilled() )
			state.filled = false;
	}
	
	/**
	 * Returns true when the key is handled, which the caller counts as a property. Some handled
	 * cases lower pendingCount themselves, so the key nets to zero; for example, setLineWidth with
	 * 0 decrements and the caller increments.
	 */
	private boolean applyProperty(Container element, int key, Object value) {
		CellBorders2 borders = state.borderSet;
		AttributeReader props = element.getAttributes();
		DrawingPageStyle drawing = state.gradientStyle;
			
		switch ( key )
		{
			// Shape properties that are not supported here
			case 118: case 119: case 120: case 121: case 122: case 123: case 124: case 125:
			case 126: case 127: case 128: case 134: case 135: case 137: case 138: case 139:
			case 140: case 141: case 142: case 187: case 188: case 189: case 191: case 193:
			case 194: case 195: case 196: case 197: case 198: case 240: case 242: case 243:
			case 244: case 245: case 246: case 247: case 248: case 249: case 250: case 251:
			case 252: case 253: case 254: case 255: case 260: case 261: case 263: case 266:
			case 267: case 268: case 269: case 270: case 277: case 279: case 282: case 283:
			case 284: case 285: case 286: case 287: case 313: case 316: case 319: case 339:
			case 340: case 378: case 379: case 381: case 382: case 383: case 389: case 391:
			case 392: case 394: case 400: case 401: case 402: case 403: case 404: case 405:
			case 406: case 407: case 408: case 409: case 410: case 411: case 414: case 415:
			case 416: case 417: case 418: case 419: case 420: case 421: case 422: case 423:
			case 441: case 444: case 445: case 446: case 447: case 450: case 451: case 452:
			case 454: case 455: case 456: case 457: case 458: case 460: case 461: case 463:
			case 470: case 473: case 474: case 475: case 476: case 477: case 478: case 479:
			case 480: case 481: case 482: case 503: case 504: case 505: case 506: case 507:
			case 509: case 510: case 511: case 512: case 514: case 515: case 519: case 520:
			case 521: case 522: case 523: case 524: case 525: case 526: case 527: case 528:
			case 529: case 530: case 531: case 532: case 533: case 534: case 535: case 536:
			case 537: case 538: case 539: case 575: case 576: case 577: case 578: case 579:
			case 580: case 581: case 582: case 583: case 584: case 585: case 586: case 587:
			case 639: case 643: case 646: case 648: case 649: case 650: case 651: case 652:
			case 653: case 702: case 706: case 707: case 708: case 709: case 714: case 763:
			case 772: case 773: case 774: case 777: case 778: case 779: case 780: case 822:
			case 823: case 824: case 825: case 826: case 827: case 828: case 829: case 830:
			case 832: case 833: case 834: case 835: case 836: case 837: case 889: case 890:
			case 891: case 892: case 893: case 894: case 895: case 896: case 899: case 904:
			case 909: case 915: case 916: case 917: case 918: case 920: case 921: case 922:
			case 923: case 924: case 925: case 926: case 937: case 938: case 944: case 945:
			case 946: case 947: case 948: case 949: case 950: case 951: case 953: case 955:
			case 956: case 957: case 958: case 959: case 1087: case 1280: case 1281: case 1282:
			case 1283: case 1284: case 1285: case 1286: case 1287: case 1288: case 1289: case 1340:
			case 1341: case 1342: case 1343: case 1728: case 1729: case 1730: case 1790: case 1791:
			case 1792: case 1855: case 1921: case 1922: case 1923: case 1924: case 1925: case 1926:
			case 1927: case 1928: case 1980: case 1981: case 1982: case 1983: case 1984: case 1985:
			case 1986: case 1987: case 1988: case 1989: case 1990: case 1991: case 4099: case 4103:
			case 4110: case 4111: case 4115: case 4116: case 4117: case 4118: case 4119: case 4121:
			case 4122: case 4123: case 4124: case 4131: case 4140: case 4141: case 4142: case 4143:
			case 4144: case 4145: case 4146: case 4147: case 4148: case 4149:
				// Unsupported keys are reported as a formatting warning for shape and are not
				// counted.
				context.addFormattingWarning(key, "shape", true, false);
				return false;

			case 129:  // LineWidth 
				// A zero value leaves the padding untouched but still counts, unlike setLineWidth,
				// which cancels the count for zero.
				if ((Integer)value != 0)
					state.borderSet.left.paddingValue = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 130:  // LineWidth
				if ((Integer)value != 0)
					state.borderSet.top.paddingValue = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 131:  // LineWidth
				if ((Integer)value != 0)
					state.borderSet.right.paddingValue = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 132:  // LineWidth
				if ((Integer)value != 0)
					state.borderSet.bottom.paddingValue = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 133:
				setWrapOption(value);
				return true;
	
			case 190:
				state.autoGrow = (Boolean)value;
				return true;
	
			case 256:
				// Clip edges are stored converted; applyClip later multiplies them by the image
				// height or width in points.
				state.clipTop = Units.fromStoredUnits((int)value); 
				return true;
	
			case 257:
				state.clipBottom = Units.fromStoredUnits((int)value);  
				return true;
	
			case 258:
				state.clipLeft = Units.fromStoredUnits((int)value);
				return true;
	
			case 259:
				state.clipRight = Units.fromStoredUnits((int)value);  
				return true;
	
			case 264:  // ContrastType 
				state.contrast = AttributeUtil.toContrast((Integer)value);
				return true;
	
			case 265:  // LightnessType 
				state.luminance = AttributeUtil.toLuminance((Integer)value);
				return true;
	
			case 317:  // bGreyscale 
				// The mode is set only for true, and false cancels the caller's count. If both
				// this key and 318 are true, the later one in attribute order wins.
				setColorMode(value, "greyscale");
				return true;
	
			case 318:  // bWash 
				setColorMode(value, "mono");
				return true;
	
			case 384:  // fill type
				// The one fill-type value feeds both the fill attribute and the gradient style's
				// fill style, which writeGradient later tests.
				state.fillType = FormatMappings.fillTypeName((Integer)value);
				drawing.setFillStyle(FormatMappings.gradientShapeName((Integer)value));
				return true;
	
			case 385:  // fill color
				// The fill color goes to both fill attributes and the gradient. It marks the
				// element filled even if isUnfilled or an earlier key 443 cleared it, and a later
				// 443 can clear it again.
				state.backgroundColor = AttributeUtil.toColor((ArgbColor)value);
				state.fillColor = state.backgroundColor;
				drawing.setFillColor(state.backgroundColor);
				state.filled = true;
				return true;
	
			case 386:  // fill opacity
				// The opacity also becomes the gradient end value, which adjustGradientAngle may
				// swap with the transparency name.
				state.fillOpacity = AttributeUtil.toOpacity((Integer)value);
				state.backgroundTransparency = AttributeUtil.toTransparency((Integer)value);
				drawing.setGradientEndColor(state.fillOpacity);
				return true;
	
			case 387:
				drawing.setGradientStartColor(AttributeUtil.toColor((ArgbColor)value));
				return true;
	
			case 388:
				drawing.setTransparencyName(AttributeUtil.toOpacity((Integer)value));
				return true;
	
			case 395:
				// The raw border is kept for isValidAngle, where a negative value changes the
				// result.
				state.gradientBorder = (Integer)value;
				drawing.setBorder(AttributeUtil.toOpacity(state.gradientBorder));
				return true;
	
			case 396:
				// The flag records that an angle was read; isValidAngle checks it when the border
				// is negative.
				state.gradientAngle = (Integer)value;
				state.gradientAngleSet = true;
				return true;
	
			case 397:
				drawing.setCenterX(AttributeUtil.toPercent((Integer)value));
				return true;
	
			case 398:
				drawing.setCenterY(AttributeUtil.toPercent((Integer)value));
				return true;
	
			case 412:
				// flipped is true only for exactly this value; mapColor uses it to pick the
				// replacement color.
				state.flipped = (Integer)value == 1073741835;
				return true;
	
			case 443:
				// This and the fill-color key can undo each other, so the order of the attributes
				// decides filled.
				state.filled = (Boolean)value;
				return true;
	
			case 448:
				setStrokeColor(value);
				return true;
	
			case 449:
				state.strokeOpacity = AttributeUtil.toOpacity((Integer)value);
				return true;
	
			case 459:
				state.strokeWidth = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 462:
				// Returns null for 0. Otherwise it also sets dashName and strokeStyle dash, which
				// setStrokeStyle then does not overwrite.
				state.dashStyle = createDashStyle(element, value);
				return true;
	
			case 464:
				// setMarkers later computes widths only for markers whose names have text.
				state.markerStart = context.getMarkerName(props, (Integer)value, true);
				return true;
	
			case 465:
				state.markerEnd = context.getMarkerName(props, (Integer)value, false);
				return true;
	
			case 466:
				// Size indexes start at 1 in the state and choose the width pair in
				// formatMarkerWidth.
				state.markerStartIndex = (Integer)value;
				return true;
	
			case 468:
				state.markerEndIndex = (Integer)value;
				return true;
	
			case 471:
				{
					// Reads key 471 from the element's attributes instead of using value. 0 maps
					// to round and any other value to rect, which applyImage passes to the dash
					// style.
					int shape = (Integer)element.getAttributes().get(471);
					state.shapeType = shape == 0 ? "round" : "rect";
					return true;
				}
	
			case 508:
				// When the stroke is already dash, the dash is kept and this key's count is
				// cancelled.
				setStrokeStyle(value);
				return true;
	
			case 513:
				state.shadowColor = AttributeUtil.toColor((ArgbColor)value);
				return true;
	
			case 516:
				state.shadowOpacity = AttributeUtil.toOpacity((Integer)value);
				return true;
	
			case 517:  // shadow x offset
				state.shadowOffsetX = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 518:  // shadow y offset
				state.shadowOffsetY = AttributeUtil.toLength((Integer)value);
				return true;
	
			case 574:
				state.shadowVisibility = (Boolean)value ? "visible" : "hidden";
				return true;
	
			case 647:
				state.secondaryFillColor = AttributeUtil.toColor((ArgbColor)value);
				return true;
	
			case 900:  // Line width from native
				// Stores a margin converted from EMU to points; zero cancels the count instead.
				setLineWidth( borders.left, value );
				return true;
				
			case 901:  // Line width from native
				setLineWidth( borders.top, value );
				return true;
	
			case 902:  // Line width from native
				setLineWidth( borders.right, value );
				return true;				
				
			case 903:  // Line width from native
				setLineWidth( borders.bottom, value );
				return true;				
			
			case 911:
				state.horizontalPos = FormatMappings.tabPositionName( (Integer)value );
				return true;
	
			case 912:
				state.horizontalRel = FormatMappings.paragraphScopeName((Integer)value);
				return true;
	
			case 913:
				int posV = (Integer)value;
				state.verticalPos = FormatMappings.verticalAnchorName( posV );
				return true;
	
			case 914:  // Vertical Position 
				state.verticalRel = FormatMappings.textScopeName((Integer)value);
				return true;
			
			case 954:
				state.runThrough = (Boolean)value ? "background" : "foreground";
				return true;
	
			case 4097:
				// The anchor values are used only by wrapModeName in setWrap.
				state.anchorX = (Integer)value;
				return true;
	
			case 4098:
				state.anchorY = (Integer)value;					
				return true;

			case 4106:
				// Each of these four keys replaces one border side's width property. The decrement
				// cancels the caller's increment, so they add no count of their own.
				borders.top.widthProperty = (LineFormat2)value;
				state.pendingCount--;
				return true;
	
			case 4107:
				borders.left.widthProperty = (LineFormat2)value;
				state.pendingCount--;
				return true;

			case 4108:
				borders.bottom.widthProperty = (LineFormat2)value;
				state.pendingCount--;
				return true;

			case 4109:
				borders.right.widthProperty = (LineFormat2)value;
				state.pendingCount--;
				return true;

		default:  // Ignored, do nothing
			// Keys not listed are dropped without a warning, unlike the list above.
			return false;
		}
	}
	
	private void setColorMode(Object value, String mode) {
		if ( (Boolean)value )
			state.colorMode = mode;
		else
			state.pendingCount--;
	}

	private void setStrokeStyle(Object value) {
		// Dash wins in either order: after a dash this key is ignored, and a later dash from
		// createDashStyle overwrites solid or none.
		if ( ! "dash".equals(state.strokeStyle) )
			state.strokeStyle  = (Boolean)value ? "solid" : "none"; 
		else
			state.pendingCount--;   // If both "dash" and "none" only "dash" count as a property
	}
	
	/**
	 * Defaults flow-with-text to false when it is not set.
	 */
	private void setDefaultFlow() {
		if ( state.flowWithText != null )
			return;
		state.flowWithText = "false";
		state.pendingCount++;
	}
	
	private void setWrap( Container element ) {
		 // The wrap is derived from the anchor values and the element; null means no property is
		 // counted.
		 state.wrap = FormatMappings.wrapModeName( state.anchorX, state.anchorY, element );
		 if ( state.wrap != null )
			 state.pendingCount++;
	}

	/**
	 * If vertical position is not set it defaults to "from top" (relative to paragraph)
	 * The horizontal position defaults to "from left".
	 */
	private void setDefaultPosition( ) {
		// A line-relative vertical position is reset to from-top even when a position was read.
		if ( state.verticalPos == null || "line".equals( state.verticalRel ) ) {
			state.verticalPos = "from-top";
			if ( state.verticalPos == null )
				state.pendingCount++;
		}
		// verticalRel starts as paragraph, so this only acts if key 914 left it null or empty.
		if ( "from-top".equals(state.verticalPos) && ! Checks.hasText( state.verticalRel ) )
			state.verticalRel = "paragraph";

		if ( state.horizontalPos != null ) 
			return;
		state.horizontalPos = "from-left";
		state.pendingCount++;
	}
	
	private void setDefaultColors() {
		if ( ! state.filled )
			return;
		// Defaults apply only to filled elements and only to colors without text.
		String fillWhite = "#ffffff";   // white
		if ( ! Checks.hasText( state.fillColor ) )
			state.fillColor = fillWhite;
		if ( ! Checks.hasText( state.backgroundColor ) )
			state.backgroundColor = fillWhite;
	}	
	
	private void setMarkers( AttributeReader props ) {
		if ( Checks.hasText( state.markerStart ) ) 
			state.markerStartWidth = formatMarkerWidth( props, state.markerStartIndex, true );
		if ( Checks.hasText ( state.markerEnd ) )
			state.markerEndWidth = formatMarkerWidth( props, state.markerEndIndex, false );
	}

	/**
	 * Adds the dash style to the styles of a shape element if it is not there yet.
	 */
	private void applyImage( Container element ) {
		DashStyle dash = state.dashStyle;
		// Dash styles are registered only for shape elements and only once per name, so shapes
		// sharing a name add one entry. The round or rect shape type is passed in first.
		if ( (dash != null) && context.isShapeElement(element) ) {
			dash.setStyle(state.shapeType);
			if ( context.getStrokeDashes().find(dash.getName(), null, false, false) == null) 
				context.getStrokeDashes().add(dash,  false, false);   			
		}
	}	
	
	private void setDefaultBorders() {
		// Only solid strokes fill empty sides with a default line; dashed and none strokes leave
		// the borders as set.
		if ( ! "solid".equals( state.strokeStyle ) )
			return;
		CellBorders2 borders = state.borderSet;
		setDefaultLine(borders.left);
		setDefaultLine(borders.bottom);
		setDefaultLine(borders.top);
		setDefaultLine(borders.right);
	}	
	
	private static void setDefaultLine( BorderSide line ) {
		String lineDefault = "#000000 0.018cm solid";
		// For example, a side set to none by setDefaultStroke becomes #000000 0.018cm solid once
		// key 508 makes the stroke solid.
		if ( line.borderValue == null || "none".equals( line.borderValue ) ) 
			line.borderValue = lineDefault;		
	}
	
	private void setWrapOption( Object  value ) {
		int option = (Integer)value;
		// Values other than 0 and 2 leave wrapOption as collectProperties set it.
		if ( option == 2 )
			state.wrapOption = "no-wrap";
		if ( option == 0 )
			state.wrapOption = "wrap";
	}
	
	private DashStyle createDashStyle(Container element, Object value) {
		int dashId = (Integer)value;
		// 0 means no dash, so strokeStyle and dashName keep their values.
		if ( dashId == 0 )
			return null;
		int index ;  
		// Shape elements take the registry size as index (size 3 gives 3); others take the context
		// counter, which is then advanced by one.
		if( context.isShapeElement(element))
			index = context.getStrokeDashes().size();
		else {
			index = context.getNextIndex();
			context.setNextIndex(context.getNextIndex() + 1 );
		}
		DashStyle dash = FormatMappings.lineStyleProperties(element, index);
		state.dashName = dash.getName();
		state.strokeStyle = "dash";
		return dash;
	}
	
	private void setStrokeColor(Object value) {
		String defaultSolidStroke = "0.088cm solid";
		ArgbColor val = (ArgbColor)value;
		// Transparent colors and white without alpha are replaced by black before formatting.
		if ( val.isTransparent() || ArgbColor.sameColor( val, ArgbColor.WHITE_NO_ALPHA ) )
			val = ArgbColor.BLACK;
		String color = AttributeUtil.toColor( val );
		// With a color the borders become, for example, #000000 0.088cm solid; an empty color
		// gives just 0.088cm solid. collectProperties may overwrite this later when the stroke is
		// visible.
		String style = Checks.hasText(color) ?    // Option of coloring the stroke
			StringUtils2.format("{0} {1}", new Object[]{color, defaultSolidStroke} ) :
			defaultSolidStroke;
		setBorderStyle( style );
		state.strokeColor = color;
	}	
	

	private void setDefaultStroke() {
		// Floating frames keep a null strokeStyle and untouched borders; others start with no
		// stroke and none on every side.
		if( state.frame )
			return;
		state.strokeStyle = "none";
		setBorderStyle("none");
	}
	private void setBorderStyle(String style) {
		CellBorders2 borders = state.borderSet;
		borders.left.borderValue = style;
		borders.bottom.borderValue = style;
		borders.top.borderValue = style;
		borders.right.borderValue = style;
	}
		
	private static boolean isFloatingFrame(Container element) throws Exception {
		Block block = Cast.as( element, Block.class);
		return block != null && block.isTextBox() && ! block.isInline();
	}

	private static boolean isWrapped(Container element) {
		return (element.isFloatingShape() || element.isAnchoredShape()) && ! element.isDecorative();
	}
	
	/**
	 * For a gradient fill: name the gradient style, register it and 
	 * store its name in the state.
	 */
	private void writeGradient() {
		DrawingPageStyle drawing = state.gradientStyle;
		if (! "gradient".equals( state.fillType ) )
			return;
		// Names come from a shared counter, so a counter of 4 gives G4 and leaves 5. Registration
		// happens before the swaps and color mapping below.
		drawing.setName(StringUtils2.format("G{0}", new Object[]{NumberFormat2.formatInt(context.getGradientCounter())}));
		context.setGradientCounter( context.getGradientCounter() + 1 );
		state.gradientName = drawing.getName();
		context.getGradients().add( drawing, false, false );
		swapGradientColors(drawing);
		adjustGradientAngle(drawing);

		// Both colors pass through mapColor after the swaps, so the replacement applies in
		// whichever slot the color ends up.
		drawing.setFillColor( mapColor( drawing.getFillColor(), state.flipped ) );
		drawing.setGradientStartColor( mapColor( drawing.getGradientStartColor(), state.flipped) );
	}
	
	/**
	 * In case of square style colors start and end, then if the shape is square 
	 * the startcolor gets used. So they need to be swapped here.
	 */
	private void swapGradientColors(DrawingPageStyle drawing) {
		String fillStyle = drawing.getFillStyle();
		// When this is true the fill and start colors are exchanged; adjustGradientAngle may
		// exchange them again for linear fills.
		if (isSquareGradient(fillStyle, state.gradientAngle)) {
			String temp = drawing.getFillColor();
			drawing.setFillColor( drawing.getGradientStartColor() );
			drawing.setGradientStartColor( temp );
		}
	}
	
	/**
	 * Turns linear gradients with an angle not divisible by 100 into axial ones 
	 * and swaps the colors for valid angles.
	 */
	private void adjustGradientAngle(DrawingPageStyle drawing) {
		// Only linear gradients go on to the steps below.
		if ( ! "linear".equals( drawing.getFillStyle() ) )
			return;
		// For example, angle 150 becomes axial while 200 stays linear.
		if ( state.gradientAngle % 100 != 0 )
			drawing.setFillStyle("axial");
		// For example, angle 50 becomes axial above and also swaps, while 0 stays linear and
		// swaps.
		if ( ! isValidAngle( state.gradientAngle ) )
			return;
		// Angle is between 0 and 99
		String temp = drawing.getFillColor();
		drawing.setFillColor( drawing.getGradientStartColor() );
		drawing.setGradientStartColor( temp );
		// The end color and the transparency name are swapped as well as the two colors.
		temp = drawing.getGradientEndColor();
		drawing.setGradientEndColor( drawing.getTransparencyName() );
		drawing.setTransparencyName( temp );
	}
	
	/**
	 * In range with a non-negative border is valid. With a negative border it is valid only if no
	 * angle key was read: the default 0 with border -5 is valid, an explicit 0 is not.
	 */
	private boolean isValidAngle(int angle) {
		if ( angle < 0 || angle >= 100 )
			return false;
		if ( state.gradientBorder >= 0 )
			return true;
		if ( state.gradientAngleSet )
			return false;
		return true;
	}	

	/**
	 * sanity fix for cases where a square gradient is generated with an angle
	 */
	private static boolean isSquareGradient(String fillStyle, int angle) {
		// For example, square with angle 30 gives true, square with 0 gives false, and any style
		// with -100 gives true.
		boolean square = "square".equals( fillStyle);
		if ( square && angle > 0 )
			return true;
		return angle == -100;
	}
	
	/**
	 * Maps the color "#eff00266" to "#ff9999" when flipped, else to "#fbd8bb".
	 * 
	 * @param color
	 */
	private static String mapColor(String color, boolean flipped) {
		if ("#eff00266".equals( color ) ) // Yellow with gradient
			return flipped ? "#ff9999" : "#fbd8bb";
		return color;
	}
	
	/**
	 * Writes fo:clip for clipped inline blocks with valid bounds.
	 * 
	 * @throws Exception 
	 */
	private void applyClip( Container element ) throws Exception {
		// The guards return early, so clipping needs a clipped inline Block with some non-zero
		// edge and valid image bounds.
		if ( ! element.isClipped() )
			return;
		if ( ! (element instanceof Block) )
			return;
		if ( isClipEmpty() )
			return;
		Block block = (Block)element;
		if ( ! block.isInline() )
			return;
		ImageSize bounds = block.getImageData().getSize();
		if ( ! bounds.isValid() )
			return;
		// Edges go in top, right, bottom, left order; top and bottom are scaled by the height,
		// left and right by the width.
		state.clip = StringUtils2.format("rect({0} {1} {2} {3})", new Object[]{
			AttributeUtil.formatLength( state.clipTop * bounds.getHeightPoints() ),
			AttributeUtil.formatLength( state.clipRight * bounds.getWidthPoints() ),
			AttributeUtil.formatLength( state.clipBottom * bounds.getHeightPoints() ),
			AttributeUtil.formatLength( state.clipLeft * bounds.getWidthPoints() ) } );
		state.pendingCount++;
	}	
	
	private void setLineWidth(BorderSide dashes, Object value) {
		int lineWidth = (Integer)value;
		if( lineWidth == 0 )
			state.pendingCount--;
		else
			dashes.marginValue = AttributeUtil.formatLength( Units.emuToPoints( lineWidth ) );
	}
	
	/**
	 * Returns the marker width for the arrow in one of the predefined sizes.
	 * @param props the attributes of the element
	 * @param markerIndex the size index of the marker
	 * @param start whether it is a start (true) or end arrow (false)
	 * @return the marker width, or null if the arrow property is not set
	 */
	private static String formatMarkerWidth( AttributeReader props, int markerIndex, boolean start )
	{
		// The marker key itself must be present. Its value then picks the long or middle width
		// within the pair chosen by the size index.
		int id = start ? 464 : 465;
		String widthLong = "741";
		String widthMiddle = "617";
		String widthShort = "556";
		String widthLongMiddle = "37";
		String widthMiddleMiddle = "432";
		String widthShortMiddle = "247";

		if ( ! props.containsKey( id ) )
			return null;  // Predefined value for this element not in use
		// Index 2 uses 741 or 617, index 1 uses 556 or 37, and any other index uses 432 or 247.
		int spanish = (Integer)props.getObject( id );
		if (markerIndex == 2)
			return formatMarkerSize( spanish, widthLong, widthMiddle);
		if (markerIndex == 1)
			return formatMarkerSize( spanish, widthShort, widthLongMiddle);
		return formatMarkerSize( spanish, widthMiddleMiddle, widthShortMiddle);
	}
	
	private static String formatMarkerSize( int spanish, String longSpan, String mediumSpan ) {
		// Value 5 selects the first string. For example, 5 with 741 gives 0.741cm, and 37 gives
		// 0.37cm.
		String widthSpan = spanish == 5 ? longSpan : mediumSpan;
		return StringUtils2.format("0.{0}cm", new Object[]{widthSpan} );		
	}

	/**
	 *  True if all clip values are zero.
	 */
	private boolean isClipEmpty() {
		return MathUtil.isZero( state.clipLeft ) && MathUtil.isZero( state.clipRight ) && 
				MathUtil.isZero( state.clipTop) && MathUtil.isZero( state.clipBottom );
	}

	/**
	 * Replaces the state without collecting, so a caller can fill the properties itself and then
	 * call writeProperties.
	 */
	void setState(GraphicStyleProperties state) {
		this.state = state;
	}


}
