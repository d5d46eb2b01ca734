package com.zaldavan.style;

import imaging.AttributeIndex;

//----------------------------------------------------------------------------
class PageLayoutReader
//----------------------------------------------------------------------------
{ 
   /**
    * The case numbers in readPageLayoutChildren are positions in this list.
    */
   private static final AttributeIndex PAGE_LAYOUT_ATTRIBUTE_NAMES = new AttributeIndex ( 
         "page-layout-properties", "header-style", "footer-style" );

   /**
    * Name attributes are read before children because the reader is shared. The layout is added
    * only after its children are read, so header, footer and columns are complete.
    */
   static void readPageLayout (OdfImportContext odfStyles) throws Exception    
   {
      StyleReference pageLayout = new StyleReference();

      readPageLayoutName( odfStyles, pageLayout);
      readPageLayoutChildren (odfStyles, pageLayout);
      
      odfStyles.getStyles().add( pageLayout, odfStyles.isInTable(), true);
   }
   
   private static void readPageLayoutChildren (OdfImportContext odfStyles, StyleReference pageLayout) throws Exception
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      while (xml.seekElement( "page-layout" ))  {
         String token = xml.getName();

         switch (PAGE_LAYOUT_ATTRIBUTE_NAMES.indexOf (token))
         {
            //-----------------------------------------------------
            case 0: //page-layout-properties
            {
               SectionLayoutReader.readSectionLayout( odfStyles, pageLayout);
               break;
            }
            //-----------------------------------------------------
            case 1: //header-style
            {
               pageLayout.setHeader( HeaderFooterReader.readHeaderFooter (odfStyles, token));
               break;
            }
            //-----------------------------------------------------
            case 2: //footer-style
            {
               pageLayout.setFooter( HeaderFooterReader.readHeaderFooter (odfStyles, token));
               break;
            }
            //-----------------------------------------------------
            default:
            {
               xml.skipElement();
            }               
         }
      }
   }
   
   private static void readPageLayoutName (OdfImportContext odfStyles, StyleReference pageLayout)
   {
      SvgPathReader xml = odfStyles.getXmlReader();
      while (xml.hasNext())  {
         // page-usage is reported; any other attribute is ignored without a report.
         if ( "name".equals (xml.getName() ))
            pageLayout.setName(xml.getValue());
         else if ( "page-usage".equals (xml.getName() ))
            odfStyles.reportUnsupportedToken(256, false, "style:page-layout");
      }
   }
}
