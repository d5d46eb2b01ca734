/*
 * Writes a c:chart element into the current part and sends the chart content itself to a newly
 * created chart part, which the element links to by relationship id.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

class ChartPartWriter {
	static void writeChartPart(Container elementContext, DmlContext dmlContext) throws Exception {
	    DmlWriter writer = dmlContext.getWriter();
	    writer.writeStartElement("c:chart");
	    writer.writeAttribute("xmlns:c", XmlNamespaces.lookupUri(9, false));
	    writer.writeAttribute("xmlns:r", XmlNamespaces.lookupUri(0, false));
	    String relationshipType = PartNames.get(20, false);
	    // The next index for this relationship type numbers the part name, so index 3 gives
	    // "/word/charts/chart3.xml".
	    int partId = dmlContext.nextPartIndex(relationshipType);
	    String partName = StringUtils2.format("/word/charts/chart{0}.xml", new Object[] { Integer.valueOf(partId) });
	    String[] rIdHolder = new String[1];
	    // createPart stores the new relationship id in rIdHolder[0], which is read right after for
	    // the r:id attribute.
	    DmlWriter chartWriter = dmlContext.createPart(dmlContext.getWriter().getPart(), partName, "application/vnd.openxmlformats-officedocument.drawingml.chart+xml", relationshipType, rIdHolder);
	    writer.writeAttribute("r:id", rIdHolder[0]);
	    // While this writer is pushed, ChartWriter writes into the new part. Popping it restores
	    // the outer writer for later callers before the element is closed.
	    dmlContext.pushWriter(chartWriter);
	    ChartWriter.writeChart(elementContext, dmlContext);
	    dmlContext.popWriter();
	    writer.writeEndElement();
	  }
}
