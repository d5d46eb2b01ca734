/*
 * Reads a WordML table. parseTable opens a Block2 on the context, passes each of the table's
 * children to parseTableElement, and closes the block at the end. One TableStyle collects table
 * properties for the whole call, and each row goes to the custom-xml reader together with that
 * style. A paragraph or table found directly at table level closes the current block and is read
 * as its own content, and then a new Block2 is opened for the remaining children.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.StringUtils2;

class TableReader
   {
   private static final AttributeIndex tableTags = new AttributeIndex("tblPr",
         "tblGrid", "tr", "annotation", "permStart", "permEnd", "tbl", "p",
         "sectPr");

   // Parse a table element and its children
   static void parseTable(ParseContext state)
      throws Exception
      {
      // Start a new table block
      state.advanceTo(new Block2(state.getRoot()));
      // Table-level properties
      TableStyle ts = new TableStyle();
      // Get generic xml reader
      XmlReader reader = state.getReader();

      // Captured so seekElement stops at this table's own end tag.
      String tableElementName = reader.getName();
      // Read all elements in this table
      while (reader.seekElement(tableElementName))
         parseTableElement(state, ts);
      // Close the table
      finishTableRow(state);
      }

   static void parseTableElement(ParseContext state, TableStyle ts)
      throws Exception
      {
      XmlReader r = state.getReader();
      r.hasNext();
      // Inside a list context no child is read; a message is logged instead.
      if (state.isInList())
         state.logMessage(1, 14,
               "Violation of i4i's patent #5,787,449. Custom xml will no "
                     + "longer be supported.");
      else
         switch (tableTags.indexOf(r.getName()))
            {
            case 0 :
               TableProperties.parseTblPr(ts, state, false);
               break;
            case 1 :
               // Grid columns go into the current node's extra properties, so the current node
               // must be the Block2 opened by parseTable.
               TableGrid.readTableGrid(r, ((Block2)state.currentNode())
                     .getExtraProperties());
               break;
            case 2 :
               CustomXmlReader.readCustomXml(state, ts);
               break;
            case 3 :
               AnnotationParser.processAnnotation(state);
               break;
            case 4 :
               FormFieldReader.readFormField(state);
               break;
            case 5 :
               FormFieldReader.readFormFieldEnd(state);
               break;
            default :
               parseTableDefault(state, ts);
               break;
            }
      }

   private static void finishTableRow(ParseContext state)
      {
      // Close the current table
      Block2 t = (Block2)state.currentNode();
      state.endNode(5);
      // A block that has no content after closing is initialized rather than left empty.
      if (!t.hasContent())
         t.initialize();
      }

   // Handle elements that are not table parts
   private static void parseTableDefault(ParseContext state, TableStyle ts)
      throws Exception
      {
      XmlReader r = state.getReader();
      switch (tableTags.indexOf(r.getName()))
         {
         // A table directly inside a table is read as a sibling. The current block is closed, the
         // inner table opens and closes its own block, and then a fresh Block2 takes the outer
         // table's remaining children.
         case 6 :
            finishTableRow(state);
            parseTable(state);
            // Start a new table block
            state.advanceTo(new Block2(state.getRoot()));
            break;
         case 7 :
            finishTableRow(state);
            BodyReader.parseBodyElement(state);
            // Start a new table block
            state.advanceTo(new Block2(state.getRoot()));
            break;
         case 8 :
            // Skip section properties
            r.skipElement2();
            break;
         default :
            // An unknown element is logged and then read as a transparent wrapper: its children
            // are parsed as table elements with the same TableStyle, so a tr inside an unknown
            // container still reaches the row reader.
            state
                  .logMessage(
                        16777216,
                        14,
                        StringUtils2
                              .format(
                                    "Unexpected element '{0}:{1}' at table level while reading WordML file.",
                                    new Object[] { r.getAttributeName(), r.getName() }));
            String tableElementName = r.getName();

            // read all elements in this table
            while (r.seekElement(tableElementName))
               parseTableElement(state, ts);
            break;
         }
      }
   }
