/*
 * Reads the children of a WordML body-like element one at a time. Each child is routed by its
 * local name to the reader for paragraphs, tables, annotations, section properties, pictures or
 * form-field markers, and any name not in bodyTags is recursed into. All readers share one
 * ParseContext, whose reader position and current node decide where output is attached.
 * parseWithContext points the current node at a given target for one pass and then puts the
 * previous node back.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class BodyReader
   {
   /**
    * Position in this list is the case number in parseBodyElement, e.g. "sectPr" is 3 and
    * "permEnd" is 7; a name not in the list takes the default branch.
    */
   private static final AttributeIndex bodyTags = new AttributeIndex(
         "p", "tbl", "annotation", "sectPr", "binData", "pict", "permStart", "permEnd");

   static void parseWithContext(ParseContext state, BookmarkSource n)
      throws Exception
      {
      // Saved so that nodes created during the pass attach under n, and content read afterwards
      // goes back to the caller's node.
      BookmarkSource oldN = state.currentNode();

      state.setCurrentNode(n);
      parseBodyContent(state);
      state.setCurrentNode(oldN);
      }

   private static void parseBodyContent(ParseContext state) throws Exception
      {
      XmlReader r = state.getReader();
      // Advance into the element
      r.hasNext();
      // Captured before the loop because seekElement uses it to stop at this element's end, after
      // every child has been handed to parseBodyElement.
      String clientName = r.getName();

      // Read all child elements
      while (r.seekElement(clientName))
         {
         parseBodyElement(state);
         }
      }

   static void parseBodyElement(ParseContext state) throws Exception
      {
      XmlReader r = state.getReader();
      boolean wrappedMath = false;
      // While the context reports a list, the element is not dispatched to any reader; only a
      // message is logged.
      if (state.isInList())
         
         state.logMessage(1, 14, 
               "Violation of i4i's patent #5,787,449. Custom xml will no " +
               "longer be supported.");
      else
         switch (bodyTags.indexOf(r.getName()))
            {
            case 0 :
               // Read paragraph
               wrappedMath = MathParagraphReader.readMathParagraph(state);
               break;
            case 1 :
               TableReader.parseTable(state);
               break;
            case 2 :
               // Read annotation
               AnnotationParser.processAnnotation(state);
               break;
            // Section properties are read only when the current node has type 3, and they go to
            // the parent section of that RangeHolder; otherwise this branch reads nothing.
            case 3 :
               // Read body section properties
               if (state.currentNode().getNodeType() == 3)
                  {
                  RangeHolder se = (RangeHolder)state.currentNode();
                  SectionParser.readSectionProperties(state, se.getParentSection()
                        .getProperties());
                  }
               break;
            case 4 :
               state.flushOutput();
               break;
            case 5 :
               // Read picture
               parseCustomXml(state);
               break;
            case 6 :
               // Insert form field placeholder at cursor position and
               // read fully featured form field
               FormFieldReader.readFormField(state);
               break;
            case 7 :
               FormFieldReader.readFormFieldEnd(state);
               break;
            default :
               // Check all child elements
               parseBodyContent(state);
               break;
            }
      // Set when the paragraph reader reports wrapped math; the open containers are closed and
      // fresh ones are started on the root, so following content does not continue inside them.
      if (wrappedMath)
         {
         // Close section
         state.endNode(3);
         // Close text run
         state.endNode(2);
         // Start new text run
         Context root = (Context)state.getRoot();
         
         state.advanceTo(new ElementWrapper(root));
         state.addSpan(new RangeHolder(root));
         }
      }

   private static void parseCustomXml(ParseContext state) throws Exception
      {
      // Read the element into a temporary node
      BookmarkSource oldN = state.currentNode();
      // A throwaway Document3 receives what readElement builds, so the picture's content is not
      // attached under the body's current node.
      state.setCurrentNode(new Document3(state.getRoot()));
      ElementReader.readElement(state);
      state.setCurrentNode((BookmarkSource)state.currentNode().getFirstChild());
      // Restore the previous node
      state.setCurrentNode(oldN);
      }
   }
