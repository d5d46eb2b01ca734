/*
 * Serialises a chart frame as a DrawingML chart part. writeChart emits the c:chartSpace root and
 * its children in the sequence the chart schema expects, delegating titles, axes, series and
 * property blocks to other writers. It also adds package parts for embedded workbook or OLE data,
 * user shapes, chart style and chart colors. Those parts hang off the writer's current part and
 * are numbered by context.nextPartIndex per relationship name. User shapes go through a second
 * writer pushed on the context and popped afterwards, so each write lands in the part on top of
 * that stack.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.Document2;
import imaging.PackedPointF;
import imaging.Part;
import imaging.StringUtils2;
import imaging.NumberFormat2;
import imaging.Units;

@SuppressWarnings("all") class ChartWriter
{
  static void writeChart(Container element, DmlContext context) throws Exception
  {
    ChartSeries chartSpec = Cast.as(element.getDmlNode(), ChartSeries.class);

    // A frame whose node is not a chart specification produces no output.
    if (chartSpec == null)
      return;

    DmlWriter writer = context.getWriter();
    writer.startDocument("c:chartSpace");

    writer.writeAttribute("xmlns:c", XmlNamespaces.lookupUri(9, false));
    writer.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));
    writer.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));

    // Child order decides the element sequence in the output, which the schema constrains, so
    // these calls cannot be reordered freely.
    ChartXmlWriter.writeBooleanVal("c:date1904", chartSpec.isHidden(), writer);
    writer.writeGroup("c:lang", new Object[] { "val", chartSpec.getTitle() });

    // The same flag makes ChartBuilder3 draw the rounded outline.
    ChartXmlWriter.writeBooleanVal("c:roundedCorners", chartSpec.isSelected(), writer);

    writeStyle(chartSpec, writer);
    writeColorMap(chartSpec.getColorMapOverride(), context);
    ChartXmlWriter.writePivotSource(chartSpec.getMarker(), context);
    ChartXmlWriter.writeProtection(chartSpec.getErrorBars(), writer);

    writeChartBody(chartSpec.getLabels(), context);

    ChartXmlWriter.writeSpPr(chartSpec.getShapeStyle(), context);
    ChartXmlWriter.writeTxPr(chartSpec.getDataSource(), context);

    writeExternalData(chartSpec, context);

    // User shapes are written after external data and before the theme, color and style parts.
    writeUserShapes(element, context);

    writeChartSpace(chartSpec.getAxis(), context);
    writeColorParts(chartSpec.getOutline(), context);
    writeStyleParts(chartSpec.getShadow(), context);

    ExtLstWriter.writeExtLstNamed("c", chartSpec.getPoints(), context);

    writer.writeEndDocument();
  }

  private static void writeStyleParts(Part part, DmlContext context) throws Exception
  {
    if (part == null)
      return;
    String contentType = part.getContentType();
    String relationshipName = PartNames.get(49, false);

    // The index is counted per relationship name, so successive style parts get increasing
    // numbers.
    String name = StringUtils2.format("chart/style{0}.xml", new Object[] { context.nextPartIndex(relationshipName) });

    context.getPackage().addPart(context.getWriter().getPart(), name, contentType, relationshipName).setStream(part.getStream());
  }

  private static void writeColorParts(Part part, DmlContext context) throws Exception
  {
    if (part == null)
      return;
    String contentType = part.getContentType();
    String relationshipName = PartNames.get(50, false);

    String name = StringUtils2.format("chart/colors{0}.xml", new Object[] { context.nextPartIndex(relationshipName) });

    context.getPackage().addPart(context.getWriter().getPart(), name, contentType, relationshipName).setStream(part.getStream());
  }

  /**
   * A negative baseline writes only c:style, and omits even that when the column count is 2.
   * Otherwise an mc:AlternateContent block carries c14:style with the baseline and a c:style
   * fallback with the column count; for example, baseline 102 and count 2 give Choice 102 and
   * Fallback 2.
   */
  private static void writeStyle(ChartSeries chartSpec, DmlWriter writer)
  {
    if (chartSpec.getBaseline() < 0)
    {
      if (chartSpec.getColumnCount() != 2)
        writer.writeGroup("c:style", new Object[] { "val", chartSpec.getColumnCount() });
    }
    else
    {
      writer.writeStartElement("mc:AlternateContent");
      writer.writeAttribute("xmlns:mc", XmlNamespaces.lookupUri(14, false));

      writer.writeStartElement("mc:Choice");
      writer.writeAttribute("Requires", "c14");
      writer.writeAttribute("xmlns:c14", XmlNamespaces.lookupUri(25, false));
      writer.writeGroup("c14:style", new Object[] { "val", chartSpec.getBaseline() });
      writer.writeEndElement();

      writer.writeStartElement("mc:Fallback");
      writer.writeGroup("c:style", new Object[] { "val", chartSpec.getColumnCount() });
      writer.writeEndElement();
      writer.writeEndElement();
    }
  }

  private static void writeColorMap(ColorMapOverride map, DmlContext context)
  {
    if (map == null)
      return;

    // All twelve mappings become attributes of one empty element.
    context.getWriter().writeGroup("c:clrMapOvr", "bg1", map.bg1, "tx1", map.tx1, "bg2", map.bg2, "tx2", map.tx2, "accent1", map.accent1, "accent2", map.accent2, "accent3", map.accent3, "accent4", map.accent4, "accent5", map.accent5, "accent6", map.accent6, "hlink",
        map.hlink, "folHlink", map.folHlink);
  }

  private static void writeChartSpace(FontScheme theme, DmlContext context) throws Exception
  {
    if (theme == null)
      return;

    MainDocumentWriter.writeThemePart(theme, context, true);
  }

  private static void writeChartBody(PlaneHost chart, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("c:chart");

    // The same flag goes to the title writer and becomes c:autoTitleDeleted.
    ChartXmlWriter.writeTitle(chart.getTitleStyle(), context, chart.isRoundedCorners());

    ChartXmlWriter.writeBooleanVal("c:autoTitleDeleted", chart.isRoundedCorners(), writer);
    ChartXmlWriter.writePivotFormats(chart.getFormat(), context);

    ChartXmlWriter.writeView3D(chart.getPlotSettings(), context);
    ChartXmlWriter.writeThicknessElement("c:floor", chart.getSubtitle(), context);
    ChartXmlWriter.writeThicknessElement("c:sideWall", chart.getFooter(), context);
    ChartXmlWriter.writeThicknessElement("c:backWall", chart.getBackWall(), context);

    writePlotArea(chart.getPlot(), context);

    ChartXmlWriter.writeLegend(chart.getLegend(), context);

    ChartXmlWriter.writeBooleanVal("c:plotVisOnly", chart.isAutoUpdate(), writer);

    // The value 2 is left out of the output; any other value is written by its formatted name.
    if (chart.getBlanksAs() != 2)
      writer.writeGroup("c:dispBlanksAs", new Object[] { "val", ChartOptionCodes.formatDispBlanksAs(chart.getBlanksAs()) });

    ChartXmlWriter.writeBooleanVal("c:showDLblsOverMax", chart.isLocked(), writer);

    writer.writeEndElement();
  }

  private static void writePlotArea(LayoutContainer plot, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("c:plotArea");

    ChartXmlWriter.writeLayout(plot.getStyleRef(), context);

    // Series come before axes, followed by the data table and the plot area's shape properties.
    for (DataSeries2 dataSeries : (Iterable<DataSeries2>) plot.getSeries())
      ChartXmlWriter2.writeChart(dataSeries, context);

    for (AxisSettings axis : (Iterable<AxisSettings>) plot.getAxes().values())
      AxisWriter.writeAxis(axis, context);

    writeDataTable(plot.getExtraStyle(), context);

    ChartXmlWriter.writeSpPr(plot.getStyleHolder(), context);

    writer.writeEndElement();
  }

  private static void writeDataTable(RenderFlags table, DmlContext context) throws Exception
  {
    if (table == null)
      return;
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("c:dTable");

    ChartXmlWriter.writeBooleanVal("c:showHorzBorder", table.isAnimated(), writer);
    ChartXmlWriter.writeBooleanVal("c:showVertBorder", table.isGridVisible(), writer);
    ChartXmlWriter.writeBooleanVal("c:showOutline", table.isLabelsVisible(), writer);
    ChartXmlWriter.writeBooleanVal("c:showKeys", table.isInteractive(), writer);

    ChartXmlWriter.writeSpPr(table.getColor(), context);
    ChartXmlWriter.writeTxPr(table.getFont(), context);

    writer.writeEndElement();
  }

  private static void writeExternalData(ChartSeries chartSpec, DmlContext context) throws Exception
  {
    OleEmbeddingHandler oleObjectData = Cast.as(chartSpec.getTextBody(), OleEmbeddingHandler.class);

    String relId = null;
    // An ActiveXXmlPart text body is copied as a workbook package. Any other text body must be an
    // OleEmbeddingHandler, whose root storage is saved as an OLE binary; otherwise the cast throws
    // ClassCastException.
    if (chartSpec.getTextBody() != null)
    {
      ActiveXXmlPart xmlPart = Cast.as(chartSpec.getTextBody(), ActiveXXmlPart.class);
      String contentType = xmlPart != null ? xmlPart.getContentType() : "application/vnd.openxmlformats-officedocument.oleObject";
      String relationshipName = xmlPart != null ? context.getRelationshipTypes().getPackage() : context.getRelationshipTypes().getOleObject();

      String partName = StringUtils2.format(xmlPart != null ? "/word/embeddings/Microsoft_Excel_Worksheet{0}.xlsx" : "/word/embeddings/OleObject{0}.bin", new Object[] { context.nextPartIndex(relationshipName) });

      // the created relationship id is returned through the array
      String[] ids = new String[] { relId };
      Part part = context.getPackage().addPartRelative(context.getWriter().getPart(), partName, contentType, relationshipName, ids);
      relId = ids[0];
      if (xmlPart != null)
      {
        // Rewinding makes the copy start at the beginning even if the stream was read earlier.
        xmlPart.getStream().setPosition(0L);
        Checks.copyStream(xmlPart.getStream(), part.getStream());
      }
      else
        new Document2(((OleEmbeddingHandler) chartSpec.getTextBody()).getRootStorage()).save(part.getStream());
    }
    else
    {
      // Without an embedded body, a formula with text is registered as external data instead.
      if (oleObjectData == null && Checks.hasText(chartSpec.getFormula()))
        relId = context.addExternalData(chartSpec.getFormula());
    }

    // c:externalData is written only when one of the branches produced a relationship id.
    if (Checks.hasText(relId))
    {
      context.getWriter().writeStartElement("c:externalData");
      context.getWriter().writeAttribute("r:id", relId);
      // c:autoUpdate appears only when its value is false.
      if (!chartSpec.isAutoUpdate())
        context.getWriter().writeGroup("c:autoUpdate", new Object[] { "val", chartSpec.isAutoUpdate() });
      context.getWriter().writeEndElement();
    }
  }

  private static void writeUserShapes(Container element, DmlContext context) throws Exception
  {
    // A frame without child shapes gets neither a drawing part nor a c:userShapes reference.
    if (element.getChildren().size() == 0)
      return;

    String relationshipName = PartNames.get(36, false);
    String partName = StringUtils2.format("/word/drawings/drawing{0}.xml", new Object[] { context.nextPartIndex(relationshipName) });

    String[] id = new String[] { null };
    DmlWriter writer = context.createPart(context.getWriter().getPart(), partName, "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml", relationshipName, id);

    String relId = id[0];

    // The reference must be written before the push, while getWriter still returns the chart
    // writer.
    context.getWriter().writeGroup("c:userShapes", new Object[] { "r:id", relId });
    // While pushed, every write goes to the new drawing part; popping restores the chart writer
    // for the rest of chartSpace.
    context.pushWriter(writer);
    writeUserShapesBody(element, context);

    context.popWriter();
  }

  private static void writeUserShapesBody(Container element, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.startDocument("c:userShapes");
    writer.writeAttribute("xmlns:c", XmlNamespaces.lookupUri(9, false));
    writer.writeAttribute("xmlns:a", XmlNamespaces.lookupUri(6, false));

    for (Container anchor : (Iterable<Container>) element.getChildren())
      writeAnchor(anchor, context);

    writer.writeEndDocument();
  }

  private static void writeAnchor(Container element, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    String prefix = "cdr";

    // An anchor kind of 0 gives an absolute-size anchor. Any other value gives a relative one.
    String anchorTag = element.getAnchorKind() == 0 ? "cdr:absSizeAnchor" : "cdr:relSizeAnchor";

    writer.writeStartElement(anchorTag);
    writer.writeAttribute("xmlns:cdr", XmlNamespaces.lookupUri(26, false));
    // The from point is always written; ChartBuilder3 reads relative-anchor coordinates as
    // fractions of the chart size.
    writePoint(prefix + ":from", element.getAnchorFrom(), writer);
    // An absolute-size anchor gives its size (cdr:ext, in EMU) in place of the far corner.
    if (element.getAnchorKind() == 0)
      XmlWriterHelper.writeExtent(prefix + ":ext", Units.pointsToEmu(element.getWidth()), Units.pointsToEmu(element.getHeight()), writer);
    else
      writePoint(prefix + ":to", element.getAnchorTo(), writer);
    writeShape(element, context);

    writer.writeEndElement();
  }

  private static void writeShape(Container element, DmlContext context) throws Exception
  {
    DmlNode child = element.getDmlNode();
    // Kind 0 writes a text shape, 1 a connector, 2 a picture and 3 a group. Any other kind leaves
    // the anchor with points but no shape element.
    switch (child.getKind())
    {
      case 0:
        writeTextShape((RenderOptions) child, context);
        break;
      case 1:
        writeConnector((RenderOptions) child, context);
        break;
      case 2:
        writePicture((PictureNode) child, context);
        break;
      case 3:
        // Groups take the container rather than its node, so their children can be reached.
        writeGroup(element, context);
        break;
      default:
        break;
    }
  }

  private static void writeConnector(RenderOptions element, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("cdr:cxnSp");
    NonVisualWriter.writeNonVisualProps("cdr", element, context);
    ShapePropertiesWriter.writeProperties("cdr", element, context);
    StyleRefWriter.writeStyle("cdr", element.getColor(), context);
    writer.writeEndElement();
  }

  private static void writeTextShape(RenderOptions element, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("cdr:sp");
    NonVisualWriter.writeNonVisualProps("cdr", element, context);
    ShapePropertiesWriter.writeProperties("cdr", element, context);
    StyleRefWriter.writeStyle("cdr", element.getColor(), context);

    // The text body is written only when the shape has geometry.
    if (element.getGeometry() != null)
    {
      RunPropsWriter.writeTextFrame("cdr:txBody", element.getGeometry().getTextBody(), context);
    }

    writer.writeEndElement();
  }

  private static void writePicture(PictureNode element, DmlContext context) throws Exception
  {
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("cdr:pic");
    NonVisualWriter.writeNonVisualProps("cdr", element, context);
    FillWriter.writeBlipFill("cdr", element.getBlip(), context);
    ShapePropertiesWriter.writeProperties("cdr", element, context);
    StyleRefWriter.writeStyle("cdr", element.getColor(), context);

    writer.writeEndElement();
  }

  private static void writeGroup(Container container, DmlContext context) throws Exception
  {
    DmlNode child = container.getDmlNode();
    DmlWriter writer = context.getWriter();
    writer.writeStartElement("cdr:grpSp");
    NonVisualWriter.writeNonVisualProps("cdr", child, context);
    GroupStyleWriter.write("cdr", (AbstractStyledElement) child, context);

    // Each child goes back through writeShape, so nested groups are written recursively.
    for (Container element : container.getChildren())
      writeShape(element, context);

    writer.writeEndElement();
  }

  private static void writePoint(String elementName, long point, DmlWriter writer)
  {
    writer.writeStartElement(elementName);
    // Both coordinates go through NumberFormat2.formatDoubleDigits with 5.
    writer.writeTextElement("cdr:x", NumberFormat2.formatDoubleDigits(PackedPointF.getX(point), 5));
    writer.writeTextElement("cdr:y", NumberFormat2.formatDoubleDigits(PackedPointF.getY(point), 5));
    writer.writeEndElement();
  }
}
