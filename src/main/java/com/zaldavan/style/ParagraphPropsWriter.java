/*
 * Writes a run's paragraph properties as a w:pPr element through the context's XmlWriter.
 * writeParagraphPropsIfAny chooses between a plain write and a tracked-change write, and both go
 * through writeParagraphPropsBody. That method first collects every recognised key into locals and
 * then emits child elements in a fixed order, so output order does not depend on input order. The
 * compat flag, taken from context.isEmpty(), selects between two spellings of many element and
 * attribute names. The writer's open elements are shared state, so begin and end calls must pair
 * up across these methods.
 */
package com.zaldavan.style;

class ParagraphPropsWriter {
	/**
	 * Closes the element left open whenever writeParagraphPropsIfAny reports true; on false
	 * nothing was opened, so nothing is closed.
	 */
	static void writeParagraphProps(CharacterRun run, WriteContext context) throws Exception {
		if (writeParagraphPropsIfAny(run, context))
			context.getBounds().endElement();
	}

	/**
	 * Returns false without writing for a null or empty run. When revision properties exist, it
	 * writes an outer w:pPr holding the properties of an attribute copy that has had clearAll3
	 * applied. That is followed by the w:pPrChange range and a nested w:pPr with the run's own
	 * properties. The outer element is left open and true is returned so the caller closes it.
	 */
	static boolean writeParagraphPropsIfAny(CharacterRun run, WriteContext context) throws Exception {
		if (run != null && run.size() != 0) {
			XmlWriter writer = context.getBounds();
			if (run.getRevisionProps() != null) {
				writer.beginElement("w:pPr");
				ElementContainer container = (ElementContainer) run.copyAttributes();
				container.clearAll3();
				// writeElement is false because w:pPr is already open. The boolean result is
				// ignored, so the outer element is written even if this call emits nothing.
				writeParagraphPropsBody(container, false, context, false);
				writer.writeRange(run.getRevisionProps(), "w:pPrChange", context.getPageCount());
				writer.beginElement("w:pPr");
				// changes is true here, which makes key 1125 skip the list state in this nested
				// copy.
				writeParagraphPropsBody(run, false, context, true);
				writer.endElement("w:pPr");
				writer.writeBody();
				return true;
			}
			// Without revision properties, the body opens w:pPr itself only if something counts,
			// and its result tells the caller whether to close it.
			return writeParagraphPropsBody(run, true, context, false);
		}
		return false;
	}

	/**
	 * Returns false with nothing written when no entry survives counting. Otherwise it writes
	 * every collected value, opening w:pPr first only when writeElement is true. Each entry adds
	 * one to count, and entries that will produce no output take it back. For example, a container
	 * holding key 1000 with value 0 and key 10010 gives 2 - 1 - 1 = 0 and returns false.
	 */
	private static boolean writeParagraphPropsBody(ElementContainer container, boolean writeElement, WriteContext context, boolean changes) throws Exception {
		boolean compat = context.isEmpty();
		XmlWriter writer = context.getBounds();
		// number of properties that will produce output
		int count = 0;
		String styleId = null, dropCap = null, wrap = null, hAnchor = null, vAnchor = null, xAlign = null, yAlign = null, hRule = null,
				lineRule = null, jc = null, textDirection = null, textAlignment = null, textboxTightWrap = null;
		Object keepNext = null, keepLines = null, pageBreakBefore = null, frameLines = null, frameWidth = null, frameHeight = null, frameHSpace = null, frameVSpace = null,
				frameX = null, frameY = null, frameAnchorLock = null, widowControl = null, numId = null,
				numIlvl = null, suppressLineNumbers = null, suppressAutoHyphens = null, kinsoku = null, wordWrap = null, overflowPunct = null, topLinePunct = null,
				autoSpaceDE = null, autoSpaceDN = null, bidi = null, adjustRightInd = null, snapToGrid = null, spacingBefore = null, spacingBeforeLines = null,
				spacingBeforeAuto = null, spacingAfter = null, spacingAfterLines = null, spacingAfterAuto = null, mirrorIndents = null, indentLeft = null,
				indentRight = null, firstLine = null, leftChars = null, rightChars = null, firstLineChars = null, contextualSpacing = null, suppressOverlap = null, divId = null;
		Integer outlineLevel = null, line = null, hanging = null, hangingChars = null;
		LineFormat2 borderTop = null, borderLeft = null, borderBottom = null, borderRight = null, borderBetween = null, borderBar = null;
		BackgroundInfo shading = null;
		TabStopMap tabs = null;
		TableStyleState listState = null;
		for (int index = 0; index < container.size(); index++) {
			int key = container.keyAt(index);
			Object value = container.valueAt(index);
			count++;
			switch (key) {
			case 1000:
				if (((Integer) value).intValue() != 0) {
					styleId = context.getLabel((Integer) value);
				} else {
					styleId = null;
					count--;
				}
				// A resolved style is dropped again, and its count taken back, when its style
				// entry has type 4 or the writer is deferred.
				if (styleId != null && (context.getResources().getStyles().findByIndex(((Integer) value).intValue(), false).getType() == 4 || writer.isDeferred())) {
					styleId = null;
					count--;
				}
				break;
			case 1020:
				jc = OoxmlValueMapper.formatJustification(((Integer) value).intValue(), compat);
				break;
			case 1022:
				contextualSpacing = value;
				break;
			case 1040:
				keepLines = value;
				break;
			case 1050:
				keepNext = value;
				break;
			case 1060:
				pageBreakBefore = value;
				break;
			case 1070:
				kinsoku = value;
				break;
			case 1080:
				wordWrap = value;
				break;
			case 1090:
				overflowPunct = value;
				break;
			case 1100:
				topLinePunct = value;
				break;
			case 1110:
				numIlvl = value;
				break;
			case 1120:
				numId = value;
				break;
			case 1125:
				// When changes is true the key is skipped but its count stays, so it still adds
				// one toward a true result.
				if (!changes) {
					listState = (TableStyleState) value;
					// A state that needs no update is dropped and uncounted.
					if (!listState.needsUpdate()) {
						listState = null;
						count--;
					}
				}
				break;
			case 1130:
				suppressLineNumbers = value;
				break;
			case 1140:
				tabs = (TabStopMap) value;
				break;
			case 1145:
				mirrorIndents = value;
				break;
			case 1150:
				indentRight = value;
				break;
			case 1155:
				rightChars = value;
				break;
			case 1160:
				indentLeft = value;
				break;
			case 1165:
				leftChars = value;
				break;
			case 1170:
				// A negative value becomes a positive hanging indent, so -360 gives hanging 360;
				// zero or positive goes to firstLine. Key 1175 splits the same way into the chars
				// variants.
				if (((Integer) value).intValue() < 0)
					hanging = Integer.valueOf(-((Integer) value).intValue());
				else
					firstLine = value;
				break;
			case 1175:
				if (((Integer) value).intValue() < 0)
					hangingChars = Integer.valueOf(-((Integer) value).intValue());
				else
					firstLineChars = value;
				break;
			case 1200:
				spacingBefore = value;
				break;
			case 1205:
				spacingBeforeLines = value;
				break;
			case 1210:
				spacingBeforeAuto = value;
				break;
			case 1220:
				spacingAfter = value;
				break;
			case 1225:
				spacingAfterLines = value;
				break;
			case 1230:
				spacingAfterAuto = value;
				break;
			case 1240:
				autoSpaceDE = value;
				break;
			case 1250:
				autoSpaceDN = value;
				break;
			case 1260:
				snapToGrid = value;
				break;
			case 1270:
				adjustRightInd = value;
				break;
			case 1280:
				outlineLevel = (Integer) value;
				break;
			case 1290:
				xAlign = OoxmlValueMapper.formatHorizontalAlign(((Integer) value).intValue());
				break;
			case 1292:
				// a zero offset is not written
				frameX = value == null || ((Integer) value).intValue() != 0 ? value : null;
				break;
			case 1300:
				yAlign = OoxmlValueMapper.formatFloatAlign(((Integer) value).intValue());
				break;
			case 1302:
				// Zero is dropped, as for frameX.
				frameY = value == null || ((Integer) value).intValue() != 0 ? value : null;
				break;
			case 1310:
				frameWidth = value;
				break;
			case 1320:
				hAnchor = OoxmlValueMapper.formatHorizontalAnchor(((Integer) value).intValue());
				break;
			case 1330:
				vAnchor = OoxmlValueMapper.formatVerticalAnchor(((Integer) value).intValue());
				break;
			case 1340:
				wrap = OoxmlValueMapper.formatWrapType(((Integer) value).intValue(), compat);
				break;
			case 1350:
				borderTop = (LineFormat2) value;
				// A disabled border is still stored and passed to w:pBdr below, but it does not
				// count.
				if (!borderTop.isEnabled())
					count--;
				break;
			case 1360:
				borderLeft = (LineFormat2) value;
				if (!borderLeft.isEnabled())
					count--;
				break;
			case 1370:
				borderBottom = (LineFormat2) value;
				if (!borderBottom.isEnabled())
					count--;
				break;
			case 1380:
				borderRight = (LineFormat2) value;
				if (!borderRight.isEnabled())
					count--;
				break;
			case 1390:
				borderBetween = (LineFormat2) value;
				if (!borderBetween.isEnabled())
					count--;
				break;
			case 1400:
				borderBar = (LineFormat2) value;
				if (!borderBar.isEnabled())
					count--;
				break;
			case 1410:
				suppressAutoHyphens = value;
				break;
			case 1420:
				frameHeight = value;
				break;
			case 1430:
				hRule = OoxmlValueMapper.formatLineRule(((Integer) value).intValue(), compat);
				break;
			case 1440:
				dropCap = OoxmlValueMapper.formatDropCap(((Integer) value).intValue());
				break;
			case 1450:
				frameLines = value;
				break;
			case 1460:
				shading = (BackgroundInfo) value;
				// An empty shading is still passed to writeShadingProps below, but it does not
				// count.
				if (shading.isEmpty())
					count--;
				break;
			case 1470:
				widowControl = value;
				break;
			case 1480:
				textDirection = MathJcMapper.textDirectionName(((Integer) value).intValue(), compat);
				break;
			case 1490:
				frameVSpace = value;
				break;
			case 1500:
				frameHSpace = value;
				break;
			case 1510:
				textAlignment = OoxmlValueMapper.formatVerticalAlign(((Integer) value).intValue());
				break;
			case 1520:
				frameAnchorLock = value;
				break;
			case 1560:
				bidi = value;
				break;
			case 1585:
				divId = value;
				break;
			case 1590:
				textboxTightWrap = OoxmlValueMapper.formatUnderline(((Integer) value).intValue());
				break;
			case 1650:
				IntPoint point = (IntPoint) value;
				// One point supplies two values: its width becomes the line spacing and its height
				// is mapped to the line rule.
				line = Integer.valueOf(point.getWidth());
				lineRule = OoxmlValueMapper.formatHeightRule(point.getHeight(), compat);
				break;
			case 1660:
				suppressOverlap = value;
				break;
			case 10010:
				// Recognised but never written, so it is uncounted like the unknown keys below.
				count--;
				break;
			default:
				count--;
				break;
			}
		}
		if (count == 0)
			return false;
		if (writeElement)
			writer.beginElement("w:pPr");
		// From here, the order of the calls fixes the order of the child elements. Values still
		// null are passed to the writer unchanged.
		writer.writeString("w:pStyle", styleId);
		writer.writeValue("w:keepNext", keepNext);
		writer.writeValue("w:keepLines", keepLines);
		writer.writeValue("w:pageBreakBefore", pageBreakBefore);
		writer.writeGroup("w:framePr", compat ? "w:dropCap" : "w:drop-cap", dropCap, "w:lines", frameLines, "w:w", frameWidth, "w:h", frameHeight, compat ? "w:hRule" : "w:h-rule",
				hRule, compat ? "w:hSpace" : "w:hspace", frameHSpace, compat ? "w:vSpace" : "w:vspace", frameVSpace, "w:wrap", wrap, compat ? "w:vAnchor" : "w:vanchor", vAnchor, compat ? "w:hAnchor" : "w:hanchor", hAnchor, "w:x",
				frameX, compat ? "w:xAlign" : "w:x-align", xAlign, "w:y", frameY, compat ? "w:yAlign" : "w:y-align", yAlign, compat ? "w:anchorLock" : "w:anchor-lock",
				frameAnchorLock);
		writer.writeValue("w:widowControl", widowControl);
		boolean hasIlvl = (numIlvl != null), hasNumId = (numId != null);
		// Only outside compat mode is the context cast to TrackedChange to read a list title and
		// font, so in that mode it must be a TrackedChange.
		String listTitle = (compat ? null : ((TrackedChange) context).getListTitle()),
				listFont = (compat ? null : ((TrackedChange) context).getListFont());
		boolean hasListState = (listState != null && listState.needsUpdate());
		// The list element is written if any list value is present. It is named w:numPr with
		// w:numId in compat mode, and w:listPr with w:ilfo otherwise.
		if (hasIlvl || hasNumId || hasListState || listTitle != null || listFont != null) {
			writer.beginElement(compat ? "w:numPr" : "w:listPr");
			if (hasIlvl)
				writer.writeValue("w:ilvl", numIlvl);
			if (hasNumId)
				writer.writeValue(compat ? "w:numId" : "w:ilfo", numId);
			if (listTitle != null)
				writer.writeString("wx:t", listTitle);
			if (listFont != null)
				writer.writeString("wx:font", listFont);
			if (hasListState)
				writer.writeField(listState, context.getPageCount());
			// Closes the list element opened above.
			writer.endElement();
		}
		writer.writeValue(compat ? "w:suppressLineNumbers" : "w:supressLineNumbers", suppressLineNumbers);
		writer.writeElementGroup("w:pBdr", "w:top", borderTop, "w:left", borderLeft, "w:bottom", borderBottom, "w:right", borderRight, "w:between", borderBetween,
				"w:bar", borderBar);
		writer.writeShadingProps(shading);
		writeTabList(tabs, context);
		writer.writeValue("w:suppressAutoHyphens", suppressAutoHyphens);
		writer.writeValue("w:kinsoku", kinsoku);
		writer.writeValue("w:wordWrap", wordWrap);
		writer.writeValue("w:overflowPunct", overflowPunct);
		writer.writeValue("w:topLinePunct", topLinePunct);
		writer.writeValue("w:autoSpaceDE", autoSpaceDE);
		writer.writeValue("w:autoSpaceDN", autoSpaceDN);
		writer.writeValue("w:bidi", bidi);
		writer.writeValue("w:adjustRightInd", adjustRightInd);
		writer.writeValue("w:snapToGrid", snapToGrid);
		writer.writeGroup("w:spacing", "w:before", spacingBefore, compat ? "w:beforeLines" : "w:before-lines", spacingBeforeLines,
				compat ? "w:beforeAutospacing" : "w:before-autospacing", spacingBeforeAuto, "w:after", spacingAfter, compat ? "w:afterLines" : "w:after-lines",
				spacingAfterLines, compat ? "w:afterAutospacing" : "w:after-autospacing", spacingAfterAuto, "w:line", line, compat ? "w:lineRule" : "w:line-rule",
				lineRule);
		writer.writeGroup("w:ind", "w:left", indentLeft, "w:right", indentRight, "w:hanging", hanging, compat ? "w:firstLine" : "w:first-line", firstLine,
				compat ? "w:leftChars" : "w:left-chars", leftChars, compat ? "w:rightChars" : "w:right-chars", rightChars, compat ? "w:hangingChars" : "w:hanging-chars",
				hangingChars, compat ? "w:firstLineChars" : "w:first-line-chars", firstLineChars);
		writer.writeValue("w:contextualSpacing", contextualSpacing);
		// Outside compat mode, a mirrorIndents value is not written but reported through
		// context.writeLabel.
		if (compat)
			writer.writeValue("w:mirrorIndents", mirrorIndents);
		else if (mirrorIndents != null)
			context.writeLabel(16711680, "MirrorIndents is not supported in WordML.");
		writer.writeValue("w:suppressOverlap", suppressOverlap);
		writer.writeString("w:jc", jc);
		writer.writeString("w:textDirection", textDirection);
		writer.writeString("w:textAlignment", textAlignment);
		writer.writeValue("w:textboxTightWrap", (Object) textboxTightWrap);
		writer.writeValue("w:outlineLvl", outlineLevel);
		writer.writeValue("w:divId", divId);
		return true;
	}

	/**
	 * Writes nothing, not even an empty w:tabs, when the map is null or has no stops.
	 */
	private static void writeTabList(TabStopMap tabs, WriteContext context) {
		if (tabs == null || tabs.getCount() == 0)
			return;
		XmlWriter writer = context.getBounds();
		writer.beginElement("w:tabs");
		for (int index = 0; index < tabs.getCount(); index++) {
			TabStop tab = tabs.getTab(index);
			String leader = OoxmlValueMapper.formatLeaderType(tab.getLeader(), context.isEmpty());
			// Positions below -31680 are raised to it, so -40000 is written as -31680.
			int position = Math.max(tab.getRawPosition(), -31680);
			// A leader that maps to "none" is passed as null instead.
			writer.writeGroup("w:tab", "w:val", OoxmlValueMapper.formatTabType(tab.getAlignment(), context.isEmpty()), "w:leader",
					(!"none".equals(leader) ? leader : null), "w:pos", Integer.valueOf(position));
		}
		writer.endElement();
	}
}
