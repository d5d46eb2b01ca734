/*
 * A page-layout style holding section column values, header and footer styles, a
 * header-footer-shared flag and three per-side holders that the page-layout readers fill. The
 * borders, padding and margins holders exist from construction. Columns, header and footer stay
 * null until they are set.
 */
package com.zaldavan.style;

//----------------------------------------------------------------------------
class StyleReference extends StyleBase
//----------------------------------------------------------------------------
{
   private DataStyle columns;
   private StylesContainer borders = new StylesContainer();
   private TabStopList margins;
   private ParagraphBorder padding = new ParagraphBorder();

   private PageLayoutStyle header;
   private PageLayoutStyle footer;
   /**
    * This starts false. The page-layout shadow attribute sets it, and each page border side copies
    * it.
    */
   private boolean headerFooterShared;

   StyleReference()
   {
      margins = new TabStopList();
      headerFooterShared = false;
   }

   DataStyle getColumns()
   {
      return columns;
   }

   void setColumns (DataStyle sectionProps)
   {
      columns = sectionProps;
   }

   StylesContainer getBorders()
   {
      return borders;
   }

   ParagraphBorder getPadding()
   {
      return padding;
   }

   TabStopList getMargins()
   {
      return margins;
   }

   PageLayoutStyle getHeader()
   {
      return header;
   }

   void setHeader (PageLayoutStyle header)
   {
      this.header = header;
   }

   PageLayoutStyle getFooter()
   {
      return footer;
   }

   void setFooter (PageLayoutStyle footer)
   {
      this.footer = footer;
   }

   boolean isHeaderFooterShared()
   {
      return headerFooterShared;
   }

   void setHeaderFooterShared (boolean headerFooterShared)
   {
      this.headerFooterShared = headerFooterShared;
   }

}
