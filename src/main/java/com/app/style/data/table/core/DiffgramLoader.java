/*
 * Loads a diffgram-style XML stream into the tables of a DataSet, or into a single default table
 * when there is no DataSet, with constraint checking switched off while it reads. read walks the
 * top-level elements and hands "before" to readBefore, "errors" to readErrors and every other
 * element to readTable. readTable builds rows through readRowElement and upserts them, and along
 * the way it records rows marked modified in rowsById and rows flagged with errors in
 * errorRowsById. readBefore and readErrors look rows up in those two maps by diffgram id, so the
 * data section has to be read before the sections that refer to its rows.
 */
package com.app.style.data.table.core;

import imaging.StringUtils2;
import imaging.NameDecoder;
import imaging.XmlNamespaces;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class DiffgramLoader {
   private DataSet dataSet;
   /**
    * Rows keyed by diffgram id, holding only rows whose hasChanges attribute is "modified";
    * readRowElement fills it and readRow reads it.
    */
   private Map rowsById = new HashMap();
   /**
    * Rows keyed by diffgram id whose hasErrors attribute is "true", ignoring case; readErrors
    * attaches error notes to them.
    */
   private Map errorRowsById = new HashMap();
   /**
    * Consulted by findTable only when dataSet is null.
    */
   private DataTable defaultTable;


   public DiffgramLoader(DataSet dataSet) {
      this.dataSet = dataSet;
   }


   /**
    * The previous constraints flag is restored only when a DataSet exists, and only if reading
    * finishes; an exception skips the restore at the end.
    */
   public void read(XMLStreamReader reader) throws XMLStreamException,ConstraintViolationException, ConstraintException2 {

      boolean oldConstraints = false;

      if(dataSet != null) {
         oldConstraints = dataSet.isConstraintsEnabled();
         dataSet.setConstraintsEnabled(false);
      }

      // Each pass handles the current event before advancing, so the event the reader is on at
      // entry is processed too; sub-readers return positioned on their own END_ELEMENT, and the
      // trailing next() steps past it.
      while(reader.hasNext()) {
         switch(reader.getEventType()) {
         case XMLStreamReader.START_ELEMENT:
            if("diffgram".equals(reader.getLocalName())) {
               // the root element itself holds no rows
            } else if("before".equals(reader.getLocalName())) {
               readBefore(reader);
            } else if("errors".equals(reader.getLocalName())) {
               readErrors(reader);
            } else {

               // Any other element, such as the wrapper of the current data, is read as a
               // container of rows.
               readTable(reader);
            }
            break;
         default:
            break;
         }
         reader.next();
      }

      if(dataSet != null) {
         dataSet.setConstraintsEnabled(oldConstraints);
      }

   }


   /**
    * Starts on the container's own START_ELEMENT, which is checked like any other (a container
    * named after a table is read as a row), and returns at the container's matching END_ELEMENT.
    */
   private void readTable(XMLStreamReader reader) throws XMLStreamException,ConstraintViolationException, ConstraintException2 {
      String tableName = reader.getLocalName();

      while(reader.hasNext()) {
         switch(reader.getEventType()) {
         case XMLStreamReader.START_ELEMENT:
            // An element with no matching table is not skipped: the loop carries on through its
            // descendants, so rows nested inside it are still found.
            DataTable table = findTable(reader.getLocalName());

            if(table != null) {
               List nestedRows = new ArrayList();

               // read the row

               Row row = readRowElement(table, reader,nestedRows);

               // The parent row is upserted before its nested rows, which are collected while the
               // parent is read.
               RowOps.upsertRow(table, row);

               // if read any child rows
               if(!nestedRows.isEmpty()) {
                  // Each nested row is added to its own table.
                  for(Iterator i = nestedRows.iterator(); i.hasNext(); ) {
                     // nestedRows is one flat list for all depths, and each nested row is added
                     // only after its own descendants, so a grandchild comes before its parent
                     // here.
                     Row nestedRow = (Row)i.next();

                     RowOps.upsertRow(nestedRow.getTable(), nestedRow);
                  }

               }
            }

            break;
         case XMLStreamReader.END_ELEMENT:
            if(tableName.equals(reader.getLocalName())) {
               return;
            }
            break;
         }

         reader.next();
      }

   }


   /**
    * Pairs each element carrying a diffgram id with the row registered under that id, then notes
    * the Error attribute of every following id-less element against that row, using the element
    * name as the column. For example, an element with id "T1" followed by an element Qty carrying
    * Error="bad" gives row T1 the note "bad" on column Qty; an id not found in errorRowsById
    * selects null, so the elements after it are ignored.
    */
   private void readErrors(XMLStreamReader reader) throws XMLStreamException {
      String errorTableName = reader.getLocalName();
      Row row = null;

      while(reader.hasNext()) {
         switch(reader.getEventType()) {
         case XMLStreamReader.START_ELEMENT:
            final String id = reader.getAttributeValue(XmlNamespaces.DIFFGRAM_URI, "id");

            if(id != null) {
               row = (Row)errorRowsById.get(id);
            } else if(row != null) {
               String error = reader.getAttributeValue(XmlNamespaces.DIFFGRAM_URI, "Error");

               row.setNote(reader.getLocalName(), error);
            }

            break;
         case XMLStreamReader.END_ELEMENT:
            if(errorTableName.equals(reader.getLocalName())) {
               return;
            }
            break;
         }

         reader.next();
      }

   }


   /**
    * Walks the before section, from its own START_ELEMENT to the matching END_ELEMENT, and reads
    * each element that names a known table as a row.
    */
   private void readBefore(XMLStreamReader reader) throws XMLStreamException,ConstraintViolationException, ConstraintException2 {
      String beforeTable = reader.getLocalName();

      while(reader.hasNext()) {
         switch(reader.getEventType()) {
         case XMLStreamReader.START_ELEMENT:
            DataTable table = findTable(reader.getLocalName());
            if(table != null) {
               readRow(table, reader);
            }

            break;
         case XMLStreamReader.END_ELEMENT:
            if(beforeTable.equals(reader.getLocalName())) {
               return;
            }
            break;
         }

         reader.next();
      }

   }


   /**
    * A row already registered under the element's id gets the element's values written as
    * overrides; for an unknown id a fresh row is filled with ordinary values and handed to
    * RowOps.removeRow together with its msdata rowOrder.
    */
   private void readRow(DataTable table, XMLStreamReader reader) throws XMLStreamException,ConstraintViolationException, ConstraintException2 {
      Row row;
      int state;

      final String id = reader.getAttributeValue(XmlNamespaces.DIFFGRAM_URI, "id");
      final String rowOrder = reader.getAttributeValue(XmlNamespaces.MSDATA_URI, "rowOrder");

      // A missing id looks up null, which matches only a modified row that was itself read without
      // an id.
      row = (Row)rowsById.get(id);

      if(row == null) {
         row = table.newRow();
         state = 512;
      } else {
         state = 256;
      }

      List children = new ArrayList();

      if(state == 512) {
         readRowValues(table, row, reader, 512, children);

         // Only this branch collects nested rows; the known-row branch passes a throwaway list,
         // because nested elements under a known row are handled by readRow itself.
         RowOps.removeRow(table, row, rowOrder);
      } else {
         readRowValues(table, row, reader, 256,new ArrayList());
      }

      // Nested rows of an unknown row are removed in list order, which puts descendants before
      // their parents.
      if(!children.isEmpty()) {
         Row childRow;
         for(Iterator it = children.iterator(); it.hasNext(); ) {
            childRow = (Row)it.next();

            RowOps.removeRow(childRow.getTable(), childRow);
         }
      }

   }


   /**
    * Reads a row element together with its diffgram attributes.
    */
   private Row readRowElement(DataTable table, XMLStreamReader reader, List children) throws XMLStreamException,ConstraintViolationException, ConstraintException2 {
      // A new row is made for every element, even when its id matches a row read earlier; how it
      // combines with existing rows is left to the caller's RowOps.upsertRow.
      Row row = table.newRow();

      final String id = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "id");
      final String hasError = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasErrors");
      final String oddity = reader.getAttributeValue("urn:schemas-microsoft-com:xml-diffgram-v1", "hasChanges");
      int state = 2;

      // An unrecognised hasChanges value throws before any column value is read.
      if(oddity != null) {
         if(StringUtils2.compare2(oddity, "modified", true) == 0) {
            state = 16;
            // Only modified rows are registered, so readBefore treats rows marked inserted or
            // unmarked as unknown.
            rowsById.put(id, row);
         } else if(StringUtils2.compare2(oddity, "inserted", true) == 0) {
            state = 4;
         } else if(StringUtils2.compare2(oddity, "descent", true) == 0) {
            // only descendant rows changed; the row itself keeps its state
         } else {
            // Any hasChanges value other than modified, inserted or descent, ignoring case, is rejected.
            throw new UnsupportedOperationException("Invalid row change state");
         }
      }

      if(hasError != null && StringUtils2.compare2(hasError, "true", true) == 0) {
         errorRowsById.put(id, row);
      }

      // The values always go in through setValue (state 512), whatever hasChanges says.
      readRowValues(table, row, reader, 512, children);

      return row;
   }


   private void readRowValues(DataTable table, Row row, XMLStreamReader reader, int state, List children)
         throws XMLStreamException,ConstraintViolationException, ConstraintException2 {
      // Attributes must be read first, because readRowChildren immediately advances past the row's
      // START_ELEMENT and they can no longer be reached after that.
      readAttributes(table, row, reader, state);
      readRowChildren(table, row, reader, state, children);
   }


   /**
    * reads elements and child elements. A state of 512 loads row values, 256 loads proposed values.
    */
   private void readRowChildren(DataTable table, Row row, XMLStreamReader reader, int state,List children)
         throws XMLStreamException,ConstraintViolationException, ConstraintException2 {

      // The raw local name is kept for the end-tag match, while child names are decoded before
      // being compared with column and table names.
      final String rowTagName = reader.getLocalName();

      loop:
      while(reader.hasNext()) {
         // next() runs before the switch, so the row's own START_ELEMENT is not seen again.
         switch(reader.next()) {
         case XMLStreamReader.START_ELEMENT:
            String tagName = NameDecoder.decodeCached(reader.getLocalName());

            // readText leaves the reader on the value's CHARACTERS event, or on the END_ELEMENT of
            // an empty element, where it returns null; the column's END_ELEMENT then never matches
            // rowTagName unless the names coincide.
            if(table.getColumns().contains(tagName)) {
               // found element with same name as column, parse
               String data = readText(reader);
               Object value = XmlRowLoader.parseValue(table.getColumns().find(tagName).getColumnClass(), data);

               if(state == 512) {
                  // if action is insert then load value into row value
                  row.setValue(tagName, value);
               } else {
                  // action on a modified row is update, load value into
                  // proposed value of row
                  row.setOverride(tagName, value);
               }

            } else {
               // is a table
               DataTable child = findTable(tagName);

               // An element that is neither a column nor a table is ignored, but its descendants
               // are still walked, so a column-named element inside it is still loaded into this
               // row.
               if(child != null) {
                  if(state == 256) {
                     readRow(child, reader);
                  } else if(state == 512) {
                     // The same children list is passed down, so the nested call appends its own
                     // descendants before this child is added.
                     children.add(readRowElement(child, reader,children));
                  }
               }
            } // close if

            break;

         case XMLStreamReader.END_ELEMENT:
            if(rowTagName.equals(reader.getLocalName())) {
               break loop;
            }
            break;
         default:
            break;
         }
      }

   }


   /**
    * Starts on the element's START_ELEMENT and returns the text of only the first CHARACTERS event
    * reached, or null if END_ELEMENT comes first; the reader is left on that event.
    */
   private String readText(XMLStreamReader reader) throws XMLStreamException {
      String text = null;

      loop:
      while(reader.hasNext()) {
         switch(reader.getEventType()) {
         case XMLStreamReader.CHARACTERS:
            text = reader.getText();
            break loop;
         case XMLStreamReader.END_ELEMENT:
            break loop;
         default:
            break;
         }

         reader.next();
      }

      return text;
   }


   /**
    * Loads the row element's own attributes into columns, using setValue for state 512 and
    * setOverride for any other state.
    */
   private void readAttributes(DataTable table, Row row, XMLStreamReader reader, int state) {
      if(reader.getAttributeCount() == 0) {
         return;     // no attributes
      }


      for(int i = 0; i < reader.getAttributeCount(); i++) {
         final String namespace = reader.getAttributeNamespace(i);

         // Attributes in the namespace, xml, diffgram, msdata, msprop or XML Schema namespaces are
         // markup, not data.
         if(XmlNamespaces.XMLNS_URI.equals(namespace)
            || XmlNamespaces.XML_URI.equals(namespace)
            || XmlNamespaces.DIFFGRAM_URI.equals(namespace)
            || XmlNamespaces.MSDATA_URI.equals(namespace)
            || XmlNamespaces.MSPROP_URI.equals(namespace)
            || "http://www.w3.org/2001/XMLSchema".equals(namespace)) {
            continue;
         }

         final String name = reader.getAttributeLocalName(i);
         final String value = reader.getAttributeValue(i);

         // get the column for this attribute
         Column column = table.getColumns().find(NameDecoder.decodeCached(name));

         // if column is an attribute column and the namespace of the element
         // matches the caption of the column
         if(column != null && column.getSize() == 2 && ((column.getCaption() == null && "".equals(reader.getNamespaceURI()))
                                                        || (column.getCaption() != null && column.getCaption().equals(reader.getNamespaceURI())))) {

            Object attributeValue = XmlRowLoader.parseValue(column.getColumnClass(), value);

            if(state == 512) {
               row.setValue(column.getName(), attributeValue);
            } else {
               row.setOverride(column.getName(), attributeValue);
            }
         }

      }

   }


   /**
    * The name is decoded before lookup; with a DataSet only its tables are searched, and otherwise
    * only a table whose name is exactly equal to defaultTable's name matches.
    */
   DataTable findTable(String tableName) {
      tableName = NameDecoder.decode(tableName);

      if(dataSet != null) {
         return dataSet.getTables().getTable(tableName);
      } 

      if(tableName.equals(defaultTable.getName())) {
         return defaultTable;
      } else {
         return null;
      }
   }

}
