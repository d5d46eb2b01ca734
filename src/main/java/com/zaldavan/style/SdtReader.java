/*
 * Reads a structured document tag element from the XML stream into a Frame node and registers that
 * frame with the parse context. Each SdtReader is built by one of four factories that fix its type
 * code. read() walks the tag's children and sends matched ones to readPart, readProperties or
 * readContentBlock; readPart uses the type code to pick a content parser. readProperties fills the
 * frame's scalar settings and attaches a properties object for each recognised control element,
 * handing nested elements to the small helpers below. All of these helpers pull from the context's
 * shared XmlReader, and several of them mark the context options as pending.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.NumberFormat2;

class SdtReader {

  /**
   * Style passed to the table and row content parsers. It is set only by createBlockFrom and
   * createRunFrom, so it stays null for types 1 and 2, whose readPart branches do not use it.
   */
  private TableStyle source;
  /**
   * Type code from 1 to 4, chosen by the factories. It is passed to the Frame and selects the
   * content parser in readPart, and only type 2 forwards unrecognised children of the tag to
   * ContentReader.
   */
  private int type;

  /**
   * Element names whose positions match the case numbers in every switch below: for example, 4 is
   * alias, 26 is repeatingSection and 48 is docPart. Inserting or reordering entries would shift
   * which case handles which element.
   */
  private static final AttributeIndex tagNames = new AttributeIndex("sdtContent",
  "",
  "",
  "",
  "alias",
  "bibliography",
  "citation",
  "comboBox",
  "dataBinding",
  "date",
  "docPartList",
  "docPartObj",
  "dropDownList",
  "equation",
  "group",
  "",
  "label",
  "lock",
  "picture",
  "placeholder",
  "richText",
  "",
  "tabIndex",
  "tag",
  "temporary",
  "text",
  "repeatingSection",
  "repeatingSectionItem",
  "sectionTitle",
  "doNotAllowInsertDeleteSection",
  "checked",
  "checkedState",
  "uncheckedState",
  "lastValue",
  "listItem",
  "displayText",
  "value",
  "prefixMappings",
  "storeItemID",
  "xpath",
  "fullDate",
  "calendar",
  "dateFormat",
  "",
  "storeMappedDataAs",
  "docPartCategory",
  "docPartGallery",
  "docPartUnique",
  "docPart"
  );


  /**
   * Type 1 is a block-level tag whose content is read by ContentReader2.readContent.
   */
  static SdtReader createBlock() {
    return new SdtReader(1);
  }

  static SdtReader createRun() {
    return new SdtReader(2);
  }

  /**
   * Type 3 keeps the given style so that readPart can pass it to TableParser.writeTableContent.
   */
  static SdtReader createBlockFrom(TableStyle style) {
    SdtReader reader = new SdtReader(3);
    reader.source = style;
    return reader;
  }

  /**
   * Type 4 keeps the given style for RowPropertyParser.parseTagSequence.
   */
  static SdtReader createRunFrom(TableStyle style) {
    SdtReader reader = new SdtReader(4);
    reader.source = style;
    return reader;
  }

  private SdtReader(int type) {
    this.type = type;
  }

  /**
   * The frame is added to the context before its children are read. It is added again through
   * addNodeWithRuns, with the reader's context, once its properties and content are known.
   */
  void read(ParseContext context) throws Exception {
    Frame frame = new Frame(context.getRoot(), type);
    context.addNode(frame);
    XmlReader reader = context.getReader();
    while (reader.seekElement("")) {
      switch(tagNames.indexOf(reader.getName())) {
        case 0:
          readPart(context);
          break;
        case 1:
          readProperties(context, frame);
          break;
        case 2:
          readContentBlock(context, frame, reader);
          break;
        // Other children go to ContentReader.readElement only for run tags; for the other types
        // this switch does nothing with them.
        default:
          if (type == 2) {
            ContentReader.readElement(context);
          }
        
      }
    }
    context.addNodeWithRuns(frame, reader.getContext());
  }

  /**
   * Reads the children of the case 2 element. Only case 3 children are parsed, into the frame's
   * end run properties, and the rest are skipped.
   */
  private static void readContentBlock(ParseContext context, Frame frame, XmlReader reader)
  throws Exception {

    while (reader.seekElement("")) {
      switch(tagNames.indexOf(reader.getName())) {
        case 3:
          LevelTextReader.parseRunProperties(context, frame.getEndRunProperties());
          break;
        default:
          reader.skipElement();
      }
    }
  }

  private static void readProperties(ParseContext context, Frame frame) throws Exception {
    XmlReader reader = context.getReader();
    while (reader.seekElement("")) {
      // A checkbox element is recognised by its namespace as well as its name. It creates
      // CheckBoxProperties, marks the options pending, and reads the checked flag and the symbols.
      if (imaging.StringUtils2.equals(reader.getRawText(), XmlNamespaces.lookupUri(20, false)) && "checkbox".equals(reader.getName())) {
        CheckBoxProperties checkBox = new CheckBoxProperties();
        context.getOptions().setPending(true);
        frame.setProperties(checkBox);
        readCheckbox(context, checkBox);
      }
      switch(tagNames.indexOf(reader.getName())) {
        case 3:
          LevelTextReader.parseRunProperties(context, frame.getRunProperties());
          break;
        case 4:
          frame.setAlias(reader.readValString());
          break;
        case 5:
          frame.setProperties(new FixedLevelRule());
          break;
        case 6:
          frame.setProperties(new SdtPlainTextProperties());
          break;
        case 7:
          SdtDropDownProperties dropDown = new SdtDropDownProperties();
          frame.setProperties(dropDown);
          readDropDownItems(context, dropDown);
          break;

        // The dataBinding entry is read by readDateTag, which attaches a binding only when both
        // xpath and storeItemID are present.
        case 8:
          readDateTag(context, frame, reader.getRawText());
          break;
        // The date entry is read by readComboBox, which fills a ListNode3 from the fullDate
        // attribute and the calendar, dateFormat and storeMappedDataAs children.
        case 9:
          readComboBox(context, frame);
          break;
        case 10:
          SdtPictureProperties picture = new SdtPictureProperties();
          frame.setProperties(picture);
          readSettingsItems(context, picture);
          break;

        // docPartList and docPartObj share readSettingsItems and differ only in the properties
        // class they attach.
        case 11:
          TypeEightNode eight = new TypeEightNode();
          frame.setProperties(eight);
          readSettingsItems(context, eight);
          break;
        case 12:
          TypeFourNode four = new TypeFourNode();
          frame.setProperties(four);
          readDropDownItems(context, four);
          break;
        case 13:
          frame.setProperties(new TypeThreeNode());
          break;
        case 14:
          frame.setProperties(new TypeNineNode());
          break;
        case 15:
          frame.setId(reader.readInt());
          break;
        case 16:
          frame.setLabel(reader.readInt());
          break;
        case 17:
          readAppearance(reader, frame);
          break;
        case 18:
          frame.setProperties(new TypeTenNode());
          break;
        case 19:
          readPlaceholderText(context, frame);
          break;
        case 20:
          readTextTag(context, frame, true);
          break;
        case 21:
          frame.setShowingPlaceholder(reader.readBool());
          break;
        case 22:
          frame.setTabIndex(reader.readInt());
          break;
        // An empty or missing tag value leaves the frame's tag as it was.
        case 23:
          String text = reader.readValString();
          if (Checks.hasText(text)) {
            frame.setTag(text);
          }
          break;
        case 24:
          frame.setTemporary(reader.readBool());
          break;
        // text and richText share readTextTag. richText starts multi-line and text starts
        // single-line, and a multiLine attribute overrides either.
        case 25:
          readTextTag(context, frame, false);
          break;
        case 26:
          readRepeatingSection(context, frame);
          break;
        case 27:
          context.getOptions().setPending(true);
          frame.setRepeatingSectionItem(true);
          break;
        default:
          reader.skipElement();
      }
    }

    // Without an explicit type the content control is treated as rich text
    if (frame.getSdtType() == 0) {
      frame.setProperties(new BoolTypedNode(true));
    }
  }

  /**
   * Marks the options pending and attaches NamedFlags. It then reads the sectionTitle text and the
   * doNotAllowInsertDeleteSection flag into the frame's repeating section until the
   * repeatingSection element ends.
   */
  private static void readRepeatingSection(ParseContext context, Frame frame) {
    context.getOptions().setPending(true);
    XmlReader reader = context.getReader();
    frame.setProperties(new NamedFlags());
    while (reader.seekElement("repeatingSection")) {
      switch (tagNames.indexOf(reader.getName())) {
        case 28:
          frame.getRepeatingSection().setText(reader.readValString());
          break;
        case 29:
          frame.getRepeatingSection().setEnabled(reader.readBool());
          break;
        default:
          reader.skipElement();
      }
    }

  }

  /**
   * Maps the lock value to two flags. Code 2 sets both, 3 sets only content locked, 1 sets only
   * tag locked, and any other code clears both.
   */
  private static void readAppearance(XmlReader reader, Frame frame) {
    int code = NumberingValues.parseLock(reader.readValString());
    frame.setContentLocked(code == 3 || code == 2);
    frame.setSdtLocked(code == 1 || code == 2);
  }

  /**
   * Chooses the content parser from the type code. The factories only create types 1 to 4, so the
   * default branch is not reached through them.
   */
  private void readPart(ParseContext context) throws Exception {
    switch(type) {
      case 1:
        ContentReader2.readContent(context);
        break;

      case 2:
        ContentReader.readContent(context);
        break;

      case 3:
        TableParser.writeTableContent(context, source);
        break;

      case 4:
        RowPropertyParser.parseTagSequence(context, source);
        break;
      default:
        throw new IllegalStateException("Please report exception.");
    }
  }

  /**
   * checked sets the state. checkedState and uncheckedState share one branch that builds a
   * CheckSymbol from the font attribute and the hex val, then uses the element name to decide
   * which symbol it becomes.
   */
  private static void readCheckbox(ParseContext context, CheckBoxProperties checkBox) {
    XmlReader reader = context.getReader();
    while (reader.seekElement("checkbox")) {
      switch(tagNames.indexOf(reader.getName())) {
        case 30:
          checkBox.setChecked(reader.readBool());
          break;
        case 31:
        case 32:
          String font = reader.getAttributeValue("font", "");
          int value = NumberFormat2.parseHex(reader.readValString());
          if ("checkedState".equals(reader.getName())) {
            checkBox.setCheckedSymbol(new CheckSymbol(font, value));
          } else {
            checkBox.setUncheckedSymbol(new CheckSymbol(font, value));
          }
          break;
        default:
          reader.skipElement();
      }
    }
  }

  /**
   * Reads the lastValue attribute first, then the listItem children. Afterwards it selects the
   * first item whose value equals lastValue, but only if lastValue is non-empty.
   */
  private static void readDropDownItems(ParseContext context, CloneableBorderNode node) {
    XmlReader reader = context.getReader();

    String lastValue = "";

    while (reader.hasAttributesExcludingXmlns()) {
      switch(tagNames.indexOf(reader.getName())) {
        case 33:

          lastValue = reader.getValue();
          break;
      }
    }

    // The element name read after hasNext marks where the child loop stops.
    reader.hasNext();
    String name = reader.getName();
    while (reader.seekElement(name)) {

      switch(tagNames.indexOf(reader.getName())) {
        case 34:
          readListItem(context, node);
          break;
        default:
          reader.skipElement();
      }
    }

    if (Checks.hasText(lastValue)) {
      removeMatchingItem(lastValue, node.getBorders());
    }
  }

  /**
   * Scans in order and selects only the first item whose value equals lastValue; with no match
   * nothing is selected.
   */
  private static void removeMatchingItem(String lastValue, ItemCollection collection) {
    for (int i = 0; i < collection.getCount(); i++) {
      if (imaging.StringUtils2.equals(collection.get(i).getValue(), lastValue)) {
        collection.setSelectedItem(collection.get(i));
        break;
      }
    }
  }

  /**
   * Builds an item from the displayText and value attributes. An item with an empty value is
   * dropped even if it has display text, so a listItem with displayText A and no value adds
   * nothing.
   */
  private static void readListItem(ParseContext context, CloneableBorderNode node) {
    XmlReader reader = context.getReader();
    String text = "";
    String storeItemID = "";
    while (reader.hasAttributesExcludingXmlns()) {
      switch(tagNames.indexOf(reader.getName())) {
        case 35:

          text = reader.getValue();
          break;
        case 36:

          storeItemID = reader.getValue();
          break;
        default:

      }
    }

    if (Checks.hasText(storeItemID)) {
      node.getBorders().add(new DataBinding2(text, storeItemID));
    }
  }

  /**
   * Collects the prefixMappings, storeItemID and xpath attributes, and marks the options pending
   * when the tag's namespace URI equals lookupUri(21, false). A binding needs both xpath and
   * storeItemID, while prefixMappings only chooses which constructor is used.
   */
  private static void readDateTag(ParseContext context, Frame frame, String URI) {
    XmlReader reader = context.getReader();
    String prefixMappings = "";
    String storeItemID = "";
    String xpathValue = "";

    while (reader.hasAttributesExcludingXmlns()) {
      switch(tagNames.indexOf(reader.getName())) {
        case 37:
          prefixMappings = reader.getValue();
          break;
        case 38:
          storeItemID = reader.getValue();
          break;
        case 39:
          xpathValue = reader.getValue();
          break;
      }
    }
    if (imaging.StringUtils2.equals(URI, XmlNamespaces.lookupUri(21, false))) {
      context.getOptions().setPending(true);
    }
    if (Checks.hasText(xpathValue) && Checks.hasText(storeItemID)) {
      frame.setProperties(Checks.hasText(prefixMappings) ? new DataBinding(prefixMappings, xpathValue, storeItemID, URI) : new DataBinding(
          xpathValue,
          storeItemID,
          URI));
    }
  }

  /**
   * The fullDate attribute becomes the node's number format via parseDate. The children are then
   * read until the element named after hasNext ends: calendar, dateFormat, case 43 and
   * storeMappedDataAs.
   */
  private static void readComboBox(ParseContext context, Frame frame) {
    XmlReader reader = context.getReader();
    ListNode3 listNode = new ListNode3();
    frame.setProperties(listNode);
    while (reader.hasAttributesExcludingXmlns()) {
      switch(tagNames.indexOf(reader.getName())) {

        case 40:

          listNode.setNumberFormat(NumberFormat2.parseDate(reader.getValue()));
          break;
      }
    }
    reader.hasNext();
    String name = reader.getName();
    while (reader.seekElement(name)) {
      switch(tagNames.indexOf(reader.getName())) {
        case 41:
          listNode.setLevel(NumberingValues.parseCalendar(reader.readValString()));
          break;

        case 42:
          listNode.setListName(reader.readValString());
          break;

        case 43:
          listNode.setListId(XmlValueMapper.parseLocaleId(reader.readValString(), true));
          break;
        case 44:
          listNode.setStartValue(NumberingValues.parseStoreMappedDataAs(reader.readValString()));
          break;

        default:
          reader.skipElement();
      }
    }

    // Restart is cleared after reading, whatever the children contained.
    listNode.setRestart(false);
  }

  /**
   * Uses the current element's name as the stop point, so it must be called while the reader sits
   * on the docPartList or docPartObj element. It reads docPartCategory, docPartGallery and
   * docPartUnique.
   */
  private static void readSettingsItems(ParseContext context, CloneableStringNode props) {
    XmlReader reader = context.getReader();
    String name = reader.getName();
    while (reader.seekElement(name)) {

      switch(tagNames.indexOf(reader.getName())) {
        case 45:
          props.setTextValue(reader.readValString());
          break;
        case 46:
          props.setLabel(reader.readValString());
          break;
        case 47:
          props.setAuto(reader.readBool());
          break;
        default:
          reader.skipElement();
      }

    }
  }

  /**
   * Only the docPart child is used, and it supplies the placeholder name.
   */
  private static void readPlaceholderText(ParseContext context, Frame frame) {
    XmlReader reader = context.getReader();
    while (reader.seekElement("placeholder")) {
      switch(tagNames.indexOf(reader.getName())) {
        case 48:
          frame.setPlaceholderName(reader.readValString());
          break;
        default:
          reader.skipElement();
      }
    }
  }

  /**
   * The multiLine argument gives the starting flag, and a multiLine attribute, if present,
   * replaces it.
   */
  private static void readTextTag(ParseContext context, Frame frame, boolean multiLine) {
    BoolTypedNode node = new BoolTypedNode(multiLine);
    frame.setProperties(node);
    XmlReader reader = context.getReader();
    while (reader.hasAttributesExcludingXmlns()) {
      if ("multiLine".equals(reader.getName())) {
        node.setFlag(reader.getValueAsBoolean());
      }
    }
  }
}
