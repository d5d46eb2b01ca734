/*
 * Writes one DrawingML chart-type element for a series group. writeChart opens the element named
 * by the group's type code, writeOptions emits its children from the group's attribute bag, and
 * then the element is closed. Each child is written only when its attribute key holds a non-null
 * value. Children come out in the fixed order of writeOptions, so reordering its blocks reorders
 * the XML. Coded values go through ChartOptionCodes, and the others are written as the raw
 * attribute object.
 */
package com.zaldavan.style;

class ChartXmlWriter2
{
	static void writeChart(DataSeries2 sg, DmlContext ctx) throws Exception
	{
		final String tag = chartTypeTag(sg.getType());
		DmlWriter w = ctx.getWriter();
		w.writeStartElement(tag);

		// Children must be written between the start and end calls so that they nest inside the
		// chart-type element.
		writeOptions(sg, ctx);

		w.writeEndElement();
	}

	/**
	 * Maps type codes 0 to 15 onto chart element names, for example 10 to c:barChart. Any other
	 * code throws IllegalArgumentException before writeChart has written anything.
	 */
	private static String chartTypeTag(int type)
	{
		switch (type)
		{
			case 0:
				return "c:areaChart";
			case 1:
				return "c:area3DChart";
			case 2:
				return "c:lineChart";
			case 3:
				return "c:line3DChart";
			case 4:
				return "c:stockChart";
			case 5:
				return "c:radarChart";
			case 6:
				return "c:scatterChart";
			case 7:
				return "c:pieChart";
			case 8:
				return "c:pie3DChart";
			case 9:
				return "c:doughnutChart";
			case 10:
				return "c:barChart";
			case 11:
				return "c:bar3DChart";
			case 12:
				return "c:ofPieChart";
			case 13:
				return "c:surfaceChart";
			case 14:
				return "c:surface3DChart";
			case 15:
				return "c:bubbleChart";
		}

		throw new IllegalArgumentException("Unexpected Dml chart type");
	}

	/**
	 * Reads every option by numeric key from the group's StyleBag, and an absent key leaves its
	 * element out entirely. Integer-coded keys are cast to Integer, so any other stored type fails
	 * with ClassCastException.
	 */
	private static void writeOptions(DataSeries2 sg, DmlContext ctx) throws Exception
	{
		DmlWriter w = ctx.getWriter();
		StyleBag attrs = sg.getAttributes();

		// Bar direction
		Object objBarDir = attrs.getValue(15);
		if (objBarDir != null)
		{
			w.writeElement("c:barDir"
				, new Object[] { "val"
					, ChartOptionCodes.formatBarDirection(((Integer)objBarDir).intValue()) });
		}

		// Of pie type
		Object objOfPieType = attrs.getValue(28);
		if (objOfPieType != null)
		{
			w.writeElement("c:ofPieType"
				, new Object[] { "val"
					, ChartOptionCodes.formatOfPieType(((Integer)objOfPieType).intValue()) });
		}

		// Radar style
		Object objPicFormat = attrs.getValue(32);
		if (objPicFormat != null)
		{
			w.writeElement("c:radarStyle"
				, new Object[] { "val"
					, ChartOptionCodes.formatPictureFormat (((Integer)objPicFormat).intValue()) });
		}

		// Scatter style
		Object objRadarStyle = attrs.getValue(33);
		if (objRadarStyle != null)
		{
			w.writeElement("c:scatterStyle"
				, new Object[] { "val"
					, ChartOptionCodes.formatRadarStyle(((Integer)objRadarStyle).intValue()) });
		}

		// Wireframe
		Object objWireFrame = attrs.getValue(35);
		// The stored object itself becomes the val attribute, with no ChartOptionCodes conversion,
		// as it does for varyColors, gapWidth and the other raw values below.
		if (objWireFrame != null)
		{
			w.writeElement("c:wireframe"
				, new Object[] { "val"
					, objWireFrame });
		}

		// Grouping
		Object objGrouping = attrs.getValue(12);
		if (objGrouping != null)
		{
			w.writeElement("c:grouping"
				, new Object[] { "val"
					, ChartOptionCodes.formatBarGrouping(((Integer)objGrouping).intValue()) });
		}

		// Vary colors
		Object objUseColors = attrs.getValue(14);
		if (objUseColors != null)
		{
			w.writeElement("c:varyColors", new Object[] { "val", objUseColors });
		}

		// Series
		if (attrs.getValue(13) != null)
			SeriesWriter.write(sg, ctx);

		// Data labels
		Object objDataLabels = attrs.getValue(3);
		// Key 3 must hold a CellList, which ChartXmlWriter.writeDataLabels turns into the
		// data-label output.
		if (objDataLabels != null)
			ChartXmlWriter.writeDataLabels((CellList)objDataLabels, ctx);

		// Drop lines
		Object objDropLns = attrs.getValue(4);
		// The enabled flag is unboxed before key 4 is checked, so getProperty(5) must return a
		// Boolean even when no drop lines are stored. The flag is then passed to writeWrappedSpPr
		// along with the line style.
		boolean dropLnsEnabled = ((Boolean)attrs.getProperty(5)).booleanValue();
		if (objDropLns != null)
			ChartXmlWriter.writeWrappedSpPr("c:dropLines", (ShapeStyle)objDropLns, ctx, dropLnsEnabled);

		// Hi low lines
		Object objHILOLns = attrs.getValue(6);
		// The same rule applies to key 7, which is read even when key 6 holds no high-low lines.
		boolean hiloLnsEnabled = ((Boolean)attrs.getProperty(7)).booleanValue();
		if (objHILOLns != null)
			ChartXmlWriter.writeWrappedSpPr("c:hiLowLines", (ShapeStyle)objHILOLns, ctx, hiloLnsEnabled);

		// Gap width
		Object objGapWidth = attrs.getValue(11);
		if (objGapWidth != null)
			w.writeElement("c:gapWidth", new Object[] { "val", objGapWidth });

		// Gap depth
		Object objGapDepth = attrs.getValue(10);
		if (objGapDepth != null)
			w.writeElement("c:gapDepth", new Object[] { "val", objGapDepth });

		// Shape
		Object objShape = attrs.getValue(16);
		if (objShape != null)
			w.writeElement("c:shape", new Object[] { "val"
				, ChartOptionCodes.formatLineStyle(((Integer)objShape).intValue()) });

		// Overlap
		Object objOverlap = attrs.getValue(17);
		if (objOverlap != null)
			w.writeElement("c:overlap", new Object[] { "val", objOverlap });

		// Split type
		Object objSplitType = attrs.getValue(31);
		if (objSplitType != null)
			w.writeElement("c:splitType", new Object[] { "val"
				, ChartOptionCodes.formatAreaStyle(((Integer)objSplitType).intValue()) });

		// Split position
		Object objSplitPos = attrs.getValue(30);
		if (objSplitPos != null)
			w.writeElement("c:splitPos", new Object[] { "val", objSplitPos });

		// Custom split
		Object objCustSplit = attrs.getValue(27);
		// Key 27 must hold an int array, which is handed to writeCustSplit with the raw writer
		// rather than the context.
		if (objCustSplit != null)
			ChartXmlWriter.writeCustSplit((int[])objCustSplit, w);

		// Second pie size
		Object objSecondPieSize = attrs.getValue(29);
		if (objSecondPieSize != null)
			w.writeElement("c:secondPieSize", new Object[] { "val", objSecondPieSize });

		// Series lines
		Object objSerLines = attrs.getValue(8);
		if (objSerLines != null)
		{
			// Unlike the drop-line and high-low flags, key 9 is read only when series lines are
			// present, so it may be null otherwise.
			boolean serLnsEnabled = ((Boolean)attrs.getProperty(9)).booleanValue();
			ChartXmlWriter.writeWrappedSpPr("c:serLines", (ShapeStyle)objSerLines, ctx, serLnsEnabled);
		}

		// Bubble 3D
		Object objBubble3D = attrs.getValue(18);
		if (objBubble3D != null)
			w.writeElement("c:bubble3D", new Object[] { "val", objBubble3D });

		// Bubble scale
		Object objBubbleScale = attrs.getValue(19);
		if (objBubbleScale != null)
			w.writeElement("c:bubbleScale", new Object[] { "val", objBubbleScale });

		// Show neg bubbles
		Object objShowNegBubbles = attrs.getValue(20);
		if (objShowNegBubbles != null)
			w.writeElement("c:showNegBubbles", new Object[] { "val", objShowNegBubbles });

		// Size represents
		Object objSizeRep = attrs.getValue(21);
		if (objSizeRep != null)
			w.writeElement("c:sizeRepresents", new Object[] { "val"
				, ChartOptionCodes.formatShapeType(((Integer)objSizeRep).intValue()) });

		// First slice ang
		Object objFstSliceAng = attrs.getValue(22);
		if (objFstSliceAng != null)
			w.writeElement("c:firstSliceAng", new Object[] { "val", objFstSliceAng });

		// Hole size
		Object objHoleSize = attrs.getValue(23);
		if (objHoleSize != null)
			w.writeElement("c:holeSize", new Object[] { "val", objHoleSize });

		// UpDown bars
		Object objUpDownBars = attrs.getValue(26);
		// Key 26 must be a BarChartSettings and key 34 an AxisMap, and each is passed with the
		// context to its ChartXmlWriter method.
		if (objUpDownBars != null)
			ChartXmlWriter.writeUpDownBars((BarChartSettings)objUpDownBars, ctx);

		// Marker
		Object objMarker = attrs.getValue(24);
		if (objMarker != null)
			w.writeElement("c:marker", new Object[] { "val", objMarker });

		// Smooth
		Object objSmooth = attrs.getValue(25);
		if (objSmooth != null)
			w.writeElement("c:smooth", new Object[] { "val", objSmooth });

		// Bands
		Object objBands = attrs.getValue(34);
		if (objBands != null)
			ChartXmlWriter.writeBandFormats((AxisMap)objBands, ctx);

		// Axis identifiers
		Object objAxId1 = attrs.getValue(0);
		// Keys 0, 1 and 2 each add one c:axId, so a group gets zero to three axis ids, written
		// last and in this order.
		if (objAxId1 != null)
			w.writeElement("c:axId", new Object[] { "val", objAxId1 });
		Object objAxId2 = attrs.getValue(1);
		if (objAxId2 != null)
			w.writeElement("c:axId", new Object[] { "val", objAxId2 });
		Object objAxId3 = attrs.getValue(2);
		if (objAxId3 != null)
			w.writeElement("c:axId", new Object[] { "val", objAxId3 });
	}
}
