/*
 * Finds, creates and prunes default placeholder shapes (order 33, position 2) in a document part,
 * which is the glossary part when the source is a Context. If a part exists, the constructor scans
 * it for shapes with one of four default names and indexes them in placeholders, an array keyed by
 * SDT type, and in byName. Lookups go by the placeholder name of a frame first and its SDT type
 * second, and a missing default shape is built on demand. Pruning runs as clearPending, then
 * markPlaceholder or markAll for each name in use, then removeUnused.
 */
package com.zaldavan.style;

import imaging.ArgbColor;
import imaging.AttributeIndex;
import imaging.IdUtil;
import imaging.ObjectUtil;
import java.util.HashMap;

class PlaceholderManager {
   private ListNode2 placeholderStyle;
   private DocumentPart2 documentPart;
   private Context context;
   private Shape2[] placeholders;
   private HashMap byName;
   private ReferenceCounter references;
   private static int slotCount;
   private static final AttributeIndex placeholderNames;

   /**
    * A source that is not a Context is cast to DocumentPart2, so any other Document2 type throws
    * ClassCastException. A Context without a glossary part leaves documentPart null and skips the
    * scan.
    */
   PlaceholderManager(Document2 source) {
      this.placeholders = new Shape2[slotCount];
      this.byName = new HashMap<>();
      this.references = new ReferenceCounter();
      if(source instanceof Context) {
         this.context = (Context)source;
         this.documentPart = this.context.getGlossaryDocument();
      } else {
         this.documentPart = (DocumentPart2)source;
         this.context = null;
      }

      if(!this.isEmpty()) {
         this.registerPlaceholders();
      }

   }

   Shape2 getPlaceholderById(int id) {
      // Returns the cached shape if there is one; otherwise calls createPlaceholder, which returns
      // null for ids 8, 10 and any id it does not handle, so those ids give null on every call.
      Shape2 shape = this.placeholders[id];
      return shape != null?shape:this.createPlaceholder(id);
   }

   Shape2 findPlaceholder(Frame frame, boolean createIfMissing) {
      Shape2 shape = null;
      // An empty placeholder name skips the name lookup, and with createIfMissing false the result
      // may then be null.
      if(!"".equals(frame.getPlaceholderName())) {
         shape = this.lookupPlaceholder(frame);
      }

      if(createIfMissing && shape == null) {
         shape = this.getPlaceholderById(frame.getSdtType());
      }

      return shape;
   }

   void clearPending() {
      this.references.clear();
   }

   void markPlaceholder(Frame frame) {
      if(frame.getPlaceholder() != null) {
         this.references.increment(frame.getPlaceholder().getName());
      }

   }

   void markAll(Iterable items) {
      for(Object item : items) {
         this.references.increment(item);
      }

   }

   /**
    * Removes every shape that has a parent, passes isPlaceholderShape and has a name not counted
    * since the last clearPending; returns true if any shape was removed.
    */
   boolean removeUnused() {
      boolean removed = false;

      for(Shape2 shape : this.getDocumentPart().buildText()) {
         if(shape.getParent() != null && isPlaceholderShape(shape) && !this.references.contains(shape.getName())) {
            shape.remove();
            removed = true;
         }
      }

      return removed;
   }

   static boolean isPlaceholderName(String name) {
      // True only when placeholderNames puts the name at 0-3, the positions of the four names
      // listed in the static block.
      switch(placeholderNames.indexOf(name)) {
      case 0:
      case 1:
      case 2:
      case 3:
         return true;
      default:
         return false;
      }
   }

   private Shape2 lookupPlaceholder(Frame frame) {
      String name = frame.getPlaceholderName();
      // byName is checked first. On a miss, findByKey(33, null, name) searches the part, and a
      // shape found there is cached by name and also in the slot for the frame's type if that slot
      // is empty.
      Shape2 shape = this.byName.containsKey(name)?(Shape2)this.byName.get(name):null;
      if(shape == null) {
         shape = this.getDocumentPart().findByKey(33, null, name);
         if(shape != null) {
            this.putByName(name, shape);
            this.setSlotIfEmpty(frame.getSdtType(), shape);
         }
      }

      return shape;
   }

   private void registerPlaceholders() {
      for(Shape2 shape : this.getDocumentPart()) {
         if(shape.getOrder() == 33) {
            switch(placeholderNames.indexOf(shape.getName())) {
            case 0:
               this.registerTextPlaceholder(shape);
               break;
            case 1:
               this.registerChoicePlaceholder(shape);
               break;
            case 2:
               this.registerDatePlaceholder(shape);
               break;
            case 3:
               this.registerBuildingBlockPlaceholder(shape);
            }
         }
      }

   }

   private void registerTextPlaceholder(Shape2 shape) {
      // setSlotIfEmpty and putByName keep the first shape registered for a slot or name, so an
      // earlier scanned or found shape wins.
      this.setSlotIfEmpty(11, shape);
      this.setSlotIfEmpty(12, shape);
      this.setSlotIfEmpty(9, shape);
      this.putByName("DefaultPlaceholder_22675703", shape);
   }

   private void registerChoicePlaceholder(Shape2 shape) {
      this.setSlotIfEmpty(5, shape);
      this.setSlotIfEmpty(4, shape);
      this.putByName("DefaultPlaceholder_22675704", shape);
   }

   private void registerDatePlaceholder(Shape2 shape) {
      // Unlike the text and choice registrations, the date and building-block ones overwrite the
      // slot and name entry, so the last shape registered wins.
      this.placeholders[6] = shape;
      this.byName.put("DefaultPlaceholder_22675705", shape);
   }

   private void registerBuildingBlockPlaceholder(Shape2 shape) {
      this.placeholders[7] = shape;
      this.byName.put("DefaultPlaceholder_22675706", shape);
   }

   private Shape2 createPlaceholder(int id) {
      Shape2 shape;
      // Ids map to the same groups registerPlaceholders uses: 4-5 choice, 6 date, 7 building
      // block, and 9, 11 and 12 text.
      switch(id) {
      case 4:
      case 5:
         shape = this.buildPlaceholder("DefaultPlaceholder_22675704", "Choose an item.");
         this.registerChoicePlaceholder(shape);
         break;
      case 6:
         shape = this.buildPlaceholder("DefaultPlaceholder_22675705", "Click here to enter a date.");
         this.registerDatePlaceholder(shape);
         break;
      case 7:
         shape = this.buildPlaceholder("DefaultPlaceholder_22675706", "Choose a building block.");
         this.registerBuildingBlockPlaceholder(shape);
         break;
      case 8:
      case 10:
      default:
         shape = null;
         break;
      case 9:
      case 11:
      case 12:
         shape = this.buildPlaceholder("DefaultPlaceholder_22675703", "Click here to enter text.");
         this.registerTextPlaceholder(shape);
      }

      return shape;
   }

   private Shape2 buildPlaceholder(String name, String text) {
      // buildBareShape runs first and calls ensurePlaceholderStyle, which is why placeholderStyle
      // is non-null when attribute 50 of the run is set below.
      Shape2 shape = this.buildBareShape(name);
      this.getDocumentPart().appendChild(shape);
      ElementWrapper section = new ElementWrapper(this.getDocumentPart());
      shape.appendChild(section);
      RangeHolder content = new RangeHolder(this.getDocumentPart());
      section.appendChild(content);
      Document3 frame = new Document3(this.getDocumentPart());
      content.appendChild(frame);
      TextElement2 run = new TextElement2(this.getDocumentPart(), text);
      run.getAttributes().setValue(50, Integer.valueOf(this.placeholderStyle.getIndexValue()));
      frame.appendChild(run);
      return shape;
   }

   private Shape2 buildBareShape(String name) {
      this.ensurePlaceholderStyle();
      Shape2 shape = new Shape2(this.getDocumentPart());
      shape.setCategory("General");
      shape.setOrder(33);
      shape.setPosition(2);
      shape.setRank(0);
      shape.setNameIfValid(IdUtil.fromName(name));
      shape.setName(name);
      return shape;
   }

   private void ensurePlaceholderStyle() {
      // Looked up or created once per manager and then cached; an existing "Placeholder Text"
      // style is reused unchanged.
      if(this.placeholderStyle == null) {
         this.placeholderStyle = this.getDocumentPart().getStyles().getByName("Placeholder Text", false);
         if(this.placeholderStyle == null) {
            this.placeholderStyle = this.getDocumentPart().getStyles().add(2, "Placeholder Text");
            this.placeholderStyle.setNextIndex(10);
            this.placeholderStyle.setOutlineLevelValue(99);
            this.placeholderStyle.setAutoRedefine(true);
            this.placeholderStyle.getCharProps().setColor(ArgbColor.fromArgb(0, 128, 128, 128));
         }
      }

   }

   private void putByName(String name, Shape2 shape) {
      if(!this.byName.containsKey(name)) {
         this.byName.put(name, shape);
      }

   }

   private void setSlotIfEmpty(int id, Shape2 shape) {
      if(this.placeholders[id] == null) {
         this.placeholders[id] = shape;
      }

   }

   private static boolean isPlaceholderShape(Shape2 shape) {
      // Matches the order and position that buildBareShape sets, so built shapes pass the
      // removeUnused filter.
      return shape.getOrder() == 33 && shape.getPosition() == 2;
   }

   Iterable getPending() {
      return this.references.getItems();
   }

   boolean isEmpty() {
      // True while a Context source has no glossary part yet; getDocumentPart can later make this
      // false.
      return this.documentPart == null;
   }

   private DocumentPart2 getDocumentPart() {
      if(this.documentPart == null) {
         if(this.context == null) {
            // Reached only when the constructor was given null.
            throw new IllegalStateException("Please report exception.");
         }

         if(this.context.getGlossaryDocument() == null) {
            // Creates and installs an empty glossary part, after which isEmpty reports false.
            this.context.setGlossaryDocument(new DocumentPart2());
         }

         this.documentPart = this.context.getGlossaryDocument();
      }

      return this.documentPart;
   }

   static {
      slotCount = ObjectUtil.identity(14);
      placeholderNames = new AttributeIndex("DefaultPlaceholder_22675703", "DefaultPlaceholder_22675704", "DefaultPlaceholder_22675705", "DefaultPlaceholder_22675706");
   }
}
