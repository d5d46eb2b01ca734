/*
 * Loads plain XML into a DataSet and, when allowCreate is set, creates the tables and columns that
 * the XML implies. load either reads an attribute-bearing root as a single row or treats each
 * top-level element as a row. readElement gathers each row's simple child elements into XmlNode
 * properties and turns elements that contain further elements, or that carry attributes, into
 * child nodes, using readRowElement for the latter. insertRecordWithKey then writes each node's
 * values into its table and recurses into flagged children, linking each parent to its children
 * through a "<table>_Id" key taken from the per-table idCounters and a DataRelation. parseValue
 * converts text to a column's class and is also called by DiffgramLoader.
 */
package com.app.style.data.table.core;

import imaging.ByteEncoder;
import imaging.Conversions;
import imaging.DateTimeValue;
import imaging.NameDecoder;
import imaging.UtcOffset;
import imaging.XmlNode;
import imaging.XsdParsers;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class XmlRowLoader {
   private final DataSet dataSet;
   private final XMLStreamReader reader;
   private final XmlNode rootElement;
   /**
    * Next id per table name, handed out by getAndIncrement in insertRecordWithKey; the constructor
    * seeds it for existing tables, and getOrCreateTable adds an entry starting at 0 for each table
    * it creates.
    */
   private final Map<String,AtomicInteger> idCounters;

   private final boolean allowCreate;


   public XmlRowLoader(DataSet dataSet, XMLStreamReader reader, XmlNode rootElement, boolean allowCreate) {
      this.dataSet  =  dataSet;
      this.reader = reader;
      this.rootElement = rootElement;
      this.idCounters = new HashMap<String,AtomicInteger>();
      this.allowCreate = allowCreate;

      // For example, a table T whose last row holds 7 in column "T_Id" starts at 8; without a
      // numeric stored id the start is the last row's getRowState() plus one, and an empty table
      // starts at 0.
      for(DataTable dt: dataSet.getTables()) {
         // Each existing table's id counter starts after its last row's stored id, so ids of rows
         // read later do not repeat the stored ones.
         idCounters.put(dt.getName(), new AtomicInteger(dt.getRows().size() == 0 ? 0 : getLastId(dt) + 1));
      }
   }


   /**
    * The root table check and every table lookup use decoded names, but attribute names become
    * columns exactly as written.
    */
   public void load() throws XMLStreamException,SQLException  {

      // A root element with attributes is itself one row, with each attribute becoming a column,
      // when its table exists or may be created.
      if(!rootElement.getAttributes().isEmpty()
            && (allowCreate || dataSet.getTables().getTable(NameDecoder.decodeCached(rootElement.getName())) != null)) {
         // the root element carries attributes: read it as a single row and insert it
         XmlNode parent = new XmlNode();
         parent.setName(NameDecoder.decodeCached(rootElement.getName()));

         DataTable table = getOrCreateTable(parent);

         Iterator<Map.Entry<String,String>> i = rootElement.getAttributes().entrySet().iterator();

         while(i.hasNext()) {
            final Map.Entry<String,String> entry = i.next();
            if(allowCreate && !table.getColumns().contains(entry.getKey())) {
               table.getColumns().addNamed(entry.getKey());
            }
            parent.addProperty(entry.getKey(), entry.getValue());
         }
         readElement(parent, reader);
         insertRecord(parent);
      } else {
         // read all the rows
         dataSet.setDataSetName(NameDecoder.decodeCached(rootElement.getName()));

         while(reader.hasNext()) {
            
            int eventType = reader.getEventType();
  
            switch(eventType) {
            case XMLStreamReader.START_ELEMENT:
               XmlNode rowNode = new XmlNode();
               rowNode.setName(NameDecoder.decodeCached(reader.getLocalName()));

               DataTable dt = getOrCreateTable(rowNode);
               // a row of a table that may not be created is left out
               if(dt == null) {
                  // With allowCreate off, an element whose table does not exist is skipped
                  // together with its content.
                  DataSet.skipElement(reader);
                  break;
               }

               // create the row node from attributes
               for(int i = 0; i < reader.getAttributeCount(); i++) {
                  final String name = reader.getAttributeLocalName(i);
                  final String value = reader.getAttributeValue(i);
                  if(allowCreate && !dt.getColumns().contains(name)) {
                     dt.getColumns().addNamed(name);
                  }
                  rowNode.addProperty(name, value);
               }

               if(reader.hasNext()) {
                  // Steps off the row's START_ELEMENT so that readElement starts on its first
                  // child; readElement returns on the row's END_ELEMENT, which the next() at the
                  // end of the loop passes.
                  reader.next();
                  readElement(rowNode, reader);
                  // we are finished with this element, insert the node
                  insertRecord(rowNode);
               }

               break;

            case XMLStreamReader.ATTRIBUTE:
            case XMLStreamReader.COMMENT:
            case XMLStreamReader.SPACE:
            case XMLStreamReader.NAMESPACE:
            case XMLStreamReader.DTD:
            case XMLStreamReader.END_ELEMENT:
               break;
            }
            if(reader.hasNext()) {
               reader.next();
            }
         }
      } // close else
   }


   /**
    * Each simple child element becomes a column and a property of parent. For
    * <Order><Id>5</Id><Line><Qty>2</Qty></Line></Order> read with parent Order, Id gets column Id
    * and property "5"; Line first gets a column too, but reaching <Qty> while still inside Line
    * drops that column, makes Line a table and recurses with Line as parent, so Qty becomes a
    * property of Line. The loop ends at the END_ELEMENT whose decoded name equals parent's name.
    */
   private void readElement(XmlNode parent, XMLStreamReader reader) throws XMLStreamException,SQLException {
      // we are currently at the rowset name
      boolean inChild = false;

      XmlNode child = null;
      XmlNode entity = null;

      loop:
      while(reader.hasNext()) {
         int eventType = reader.getEventType();

         switch(eventType) {
         case XMLStreamReader.START_ELEMENT:

            entity = child != null ? child : parent;
            XmlNode tailParent = entity.getParentOrDefault(parent);
            
            // An element that has attributes, or a second nested level, turns the current entity
            // into a table and flags it for insertion when that table exists or may be created.
            if(inChild || reader.getAttributeCount() > 0 ) {
               // The entity is flagged for insertion only when it differs from its own
               // parent-or-default, and only if its table exists or can be created.
               if(entity != tailParent) {
                  // just added this one
                  entity.setFlag(getOrCreateTable(entity) != null);
               }
             
            }

            // example array element <keywords><keyword/> <keyword/> </keywords>
            if(reader.getAttributeCount() > 0) {
               // readRowElement returns on the array element's END_ELEMENT, and the next() at the
               // bottom of the loop moves past it.
               XmlNode node = readRowElement(reader);
               node.setFlag(dataSet.getTables().containsTable(node.getName()));
               entity.addChild(node);
               break;
            }

            // a nested element inside a child element: the child is a table of its own
            if(inChild) {
               // was a row, finish processing
               dropColumn(parent, entity);
               getOrCreateTable(entity);
               readElement(entity, reader);
               // The recursive call consumed the child's whole content, through its END_ELEMENT,
               // so the child state is reset here.
               inChild = false;
               child = null;
               break;
            }

            inChild = true;
            child = new XmlNode();
            child.setName(NameDecoder.decodeCached(reader.getLocalName()));

            parent.addChild(child);

            addColumn(parent, child.getName());

            break;

         case XMLStreamReader.ATTRIBUTE:
         case XMLStreamReader.SPACE:
         case XMLStreamReader.NAMESPACE:
         case XMLStreamReader.DTD:
         case XMLStreamReader.COMMENT:
            break;

         case XMLStreamReader.CHARACTERS:
            if(child != null) {
               child.setValue(reader.getText());  
            }
            break;

         case XMLStreamReader.END_ELEMENT:
            inChild = false;

            if(child != null) {
               // A child element without text is stored as an empty string rather than null.
               child.getParentOrDefault(parent).addProperty(child.getName(),child.getValue() == null ? "" : child.getValue());
            }

            child = null;

            // An END_ELEMENT of a nested element only resets the child state; only the parent's
            // own end tag stops the loop.
            if(!parent.getName().equals(NameDecoder.decodeCached(reader.getLocalName()))) {
                  break;
            }
               
            break loop;
         }
         
         reader.next();
      
      }
   }


   private boolean addRelation(XmlNode parent, XmlNode child, String fk) {
      DataRelation dr;
      String parentName = parent.getName();
      String childName = child.getName();
      DataTable parentTable = dataSet.getTables().getTable(parentName);
      DataTable childTable = dataSet.getTables().getTable(childName);

      // The relation joins a column of the same name on both sides, and it is added only when
      // allowCreate is set and an equal relation is not already present; the return value says
      // whether it was added.
      dr = new DataRelation(parentName + "_" + childName, parentTable, childTable, new String[] { fk }, new String[] { fk });
      if(!dataSet.getRelations().contains(dr) && allowCreate) {
         dataSet.getRelations().add(dr);
         return true;
      }
      return false;
   }


   private boolean addColumn(XmlNode parent, String column) {
      DataTable table = dataSet.getTables().getTable(parent.getName());

      // The column is added only if the node's table exists, lacks the column and creation is
      // allowed.
      if(table != null && !table.getColumns().contains(column) && allowCreate) {
         table.getColumns().addNamed(column);
         return true;
      }
      return false;
   }


   /**
    * Undoes addColumn for an element that turned out to contain elements, so it is stored as a
    * child table rather than as a column of the parent.
    */
   private boolean dropColumn(XmlNode parent, XmlNode child) {
      String fk = child.getName();
      String parentName = parent.getName();
      DataTable table = dataSet.getTables().getTable(parentName);

      if(table != null && table.getColumns().contains(fk) && allowCreate) {
         table.getColumns().removeByName(fk);
         return true;
      }
      return false;
   }


   /**
    * Returns null for a missing table when creation is not allowed; a newly created table also
    * gets an id counter starting at 0.
    */
   private DataTable getOrCreateTable(XmlNode node) {
      DataTable table = null;

      String tableName = node.getName();

      table = dataSet.getTables().getTable(tableName);

      if(table == null) {
         if(allowCreate) {
            table = new DataTable(tableName);
            dataSet.getTables().addTable(table);
            idCounters.put(tableName, new AtomicInteger(0));
         }
      }

      return table;
   }


   /**
    * Called on an attribute-bearing START_ELEMENT. The first START_ELEMENT seen is the element
    * itself; on a second one, that element's attributes are merged into this node as well and
    * readElement takes over the nested content. For <keyword lang="en">xml</keyword> the node gets
    * lang="en" and keyword_Text="xml"; with no text, keyword_Text is null.
    */
   private XmlNode readRowElement(XMLStreamReader reader) throws XMLStreamException,SQLException {
      final String elementName = reader.getLocalName();

      XmlNode node = new XmlNode();
      node.setName(NameDecoder.decodeCached(elementName));

      getOrCreateTable(node);
      DataTable childTable = dataSet.getTables().getTable(node.getName());

      boolean lookAhead = false;
      
      while(reader.hasNext()) {
         int eventType = reader.getEventType();

         switch(eventType) {
         case XMLStreamReader.START_ELEMENT:

            for(int i = 0; i < reader.getAttributeCount(); i++) {
               final String name = reader.getAttributeLocalName(i);
               final String value = reader.getAttributeValue(i);

               // allowCreate is tested first, so a missing table (null childTable) is never
               // dereferenced when creation is off.
               if(this.allowCreate && !childTable.getColumns().contains(name)) {
                  childTable.getColumns().addNamed(name);

               }
               node.addProperty(name, value);
            } 

            if(lookAhead) {
               lookAhead = false;
               
               readElement(node, reader);
            } else {
               lookAhead = true;
            }
            
            break;

         case XMLStreamReader.ATTRIBUTE:
         case XMLStreamReader.COMMENT:
         case XMLStreamReader.SPACE:
         case XMLStreamReader.NAMESPACE:
         case XMLStreamReader.DTD:
            break;

         case XMLStreamReader.CHARACTERS:
            node.setValue(reader.getText());
            break;
         case XMLStreamReader.END_ELEMENT:
            // we have finished with this array element, store its text in the "_Text" column
            String key = node.getName() + "_Text";

            if(this.allowCreate && !childTable.getColumns().contains(key)) {
               childTable.getColumns().addNamed(key);
            }

            node.addProperty(key, node.getValue());
            return node;

         }
         reader.next();
         
      }
      // Reached only if the stream ends before the element's END_ELEMENT.
      throw new IllegalStateException("can't happen");
   }


   private void insertRecord(XmlNode node) throws SQLException {
      insertRecordWithKey(node, null, null, null);
   }


   /**
    * Called with id and fk set when inserting a child: fk is the parent's "<parent>_Id" column and
    * id is the value it received. The table must already exist, since the lookup result is used
    * without a null check.
    */
   private void insertRecordWithKey(XmlNode node, Integer id, String fk, XmlNode parent) throws SQLException {
      final String tableName = node.getName();

      DataTable table = dataSet.getTables().getTable(tableName);

      // The table stays disabled for the whole insert including its children; a failed insert
      // re-enables it and returns early.
      table.setEnabled(false);

      final boolean addFk = id != null && fk != null;
      final boolean addId = node.hasFlaggedChild();

      // One extra slot is reserved for each key column that addColumn appends after the array is
      // allocated, so the new column's index still fits in the array.
      int size = table.getColumns().size();

      if(addFk && allowCreate && !table.getColumns().contains(fk)) {
         size++;
      }

      if(addId && allowCreate && !table.getColumns().contains(tableName + "_Id")) {
         size++;
      }

      Object[] values = new Object[size];

      Iterator<Map.Entry<String,Object>> i = node.getProperties().entrySet().iterator();
      while(i.hasNext()) {
         Map.Entry<String,Object> entry = i.next();

         setValue(table, entry.getKey(), values, entry.getValue());
      }

      // The child table gets the parent's key column, a relation from the parent, and the parent's
      // id value.
      if(addFk) {
         addColumn(node, fk);
         addRelation(parent, node, fk);

         setValue(table, fk, values, id);
      }

      // A row with any flagged child takes the next id of its own table, and fk and id are
      // replaced, so each child is given this row's key. For example, Order's counter at 3 gives
      // Order_Id=3 to the Order row and to each Line child, and adds relation "Order_Line".
      if(addId) {
         // the table got an identifier

         fk = tableName + "_Id";
         id = idCounters.get(tableName).getAndIncrement();
         addColumn(node, fk);

         setValue(table, fk, values, id);
      }

      try {
         // A ConstraintViolationException re-enables the table and returns without inserting
         // children; a ConstraintException2 is only logged, and the children are still inserted.
         table.getRows().addValues(values);
      } catch (ConstraintViolationException e) {
         e.printStackTrace();
         StringBuilder buf = new StringBuilder("Insertion into " + tableName + " of VALUES(");

         for(Object value : values) {
            buf.append(value).append(", ");
         }
         buf.append(") failed.");
         System.err.println(buf.toString());
         table.setEnabled(true);
         return;
      } catch (ConstraintException2 e) {
         e.printStackTrace();
         StringBuilder buf = new StringBuilder("Insertion into " + tableName + " of VALUES(");

         for(Object value : values) {
            buf.append(value).append(", ");
         }
         buf.append(") failed.");
         System.err.println(buf.toString());

      }
      // now insert all the children nodes
      for (XmlNode child : node.getChildren()) {
         if (!child.isFlag()) {
            continue;
         }
         // is a table, create it

         insertRecordWithKey(child, id, fk, node);
         
      }

      table.setEnabled(true);

   }


   /**
    * Names with no column are ignored, as when allowCreate is off and no column was added; strings
    * are parsed to the column's class, while other values such as the Integer ids are stored as
    * given.
    */
   private void setValue(DataTable table, String name, Object[] values, Object value) {
      int idx = table.getColumns().indexOfName(name);
      if(idx >= 0) {
         values[idx] = value instanceof String ? parseValue(table.getColumns().get(idx).getColumnClass(), (String) value) : value;
      }
   }


   /**
    * Get last id.
    * 
    * @param table
    *           Table.
    * @return Stored id of the last row, else its position; <code>0</code> for no rows.
    */
   private int getLastId(DataTable table) {
      // Fallback example: with no "T_Id" column the stored id is "", and a stored null becomes
      // "null"; neither matches the digits-only pattern, so the last row's getRowState() is used.
      // A negative value also falls back, and a digit string beyond int range makes parseInt throw
      // NumberFormatException.
      int lastId;
      if(table == null) {
         lastId = 0;
      } else if(table.getRows().size() == 0) {
         lastId = 0;
      } else {
         Row lastRow = table.getRows().get(table.getRows().size() - 1);
         String idColumn = table.getName() + "_Id";
         // A last row without a stored id falls back to its position.
         String storedId = table.getColumns().contains(idColumn) ? String.valueOf(lastRow.getValue(idColumn)) : "";
         lastId = storedId.matches("\\d+") ? Integer.parseInt(storedId) : lastRow.getRowState();
      }
      return lastId;
   }

   /**
    * Types are matched by identity against both the boxed and the primitive class; a null type,
    * String, or any class not listed returns the text unchanged, and the listed types are
    * converted through XsdParsers or Conversions.
    */
   public static Object parseValue(Class type, String val) {
      if(type == null || type == String.class) {
         return val;
      } else if (type == Byte.class || type == byte.class) {
         return XsdParsers.parseByte(val);
      } else if (type == Short.class || type == short.class) {
         return XsdParsers.parseShort(val);
      } else if (type == Integer.class || type == int.class) {
         return XsdParsers.parseInteger(val);
      } else if (type == Long.class || type == long.class) {
         return XsdParsers.parseLong(val);
      } else if (type == Float.class  || type == float.class) {
         return XsdParsers.parseFloat(val);
      } else if (type == Double.class  || type == double.class) {
         return XsdParsers.parseDouble(val);
      } else if (type == Character.class  || type == char.class) {
         return XsdParsers.parseCharacter(val);
      } else if (type == DateTimeValue.class) {
         return XsdParsers.parseValue(val);
      } else if (type == Boolean.class || type == boolean.class) {
         return XsdParsers.parseBoolean(val);
      } else if (type == UtcOffset.class) {
         return XsdParsers.parseDuration(val);
      } else if (type == ByteEncoder.class) {
         return XsdParsers.parseAnyUri(val);
      } else if (type == byte[].class) {
         return Conversions.toBytes(val);
      }
      return val;
   }
}
