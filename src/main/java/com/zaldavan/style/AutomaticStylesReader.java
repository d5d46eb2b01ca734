/*
 * Reads the children of an automatic-styles element, passing style children to StylesImporter and
 * page layouts to PageLayoutReader, then applies percent widths.
 */
package com.zaldavan.style;

class AutomaticStylesReader {
  static void parseAutomaticStyles(OdfImportContext context) throws Exception {
    int layoutCount = 0;
    SvgPathReader reader = context.getXmlReader();
    while (reader.seekElement("automatic-styles")) {
      if (StylesImporter.readStyleChild(context, true)) {
      } else if ("page-layout".equals(reader.getName())) {
        PageLayoutReader.readPageLayout(context);
        layoutCount++;
      } else {
        reader.skipElement();
      }
    }
    // With more than one page layout, the document background is cleared and its background shape
    // is hidden.
    if (layoutCount > 1) {
      context.getDocument().setBackground((Block) null);
      context.getDocument().getPageSetup().languageSettings.setDisplayBackgroundShape(false);
    }
    context.applyPercentWidths(true, true);
  }
}
