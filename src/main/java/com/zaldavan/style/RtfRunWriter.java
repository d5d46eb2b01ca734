/*
 * Writes one run's character properties as RTF control words, reading the same numeric attribute
 * keys that RtfControlReader stores. writeRun writes the properties directly or, when revision
 * properties exist, writes a copy after clearFirst and then \crauth, \crdate and an \*\oldcprops
 * group. writeRunContent sets the run and writeCharStyle fields that the private writers read,
 * then writes the font and each attribute. Writing also adds the rsids and revision authors it
 * meets to the context tables that RevisionTableWriter emits.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import imaging.ArgbColor;
import imaging.Conversions;

class RtfRunWriter {
  private RtfWriterContext context;
  private RtfTokenWriter output;
  /**
   * Replaced by each writeRunContent call, including the nested one in writeRevisionInfo, and read
   * by writeFontByIndex and writeAttributes.
   */
  private SectionProperties2 run;
  /**
   * When false, the \cs attribute under key 50 is left out; every call in this class passes true.
   */
  private boolean writeCharStyle;
  private RunLanguageWriter charWriter;
  private RunCharsetWriter borderWriter;

  RtfRunWriter(RtfWriterContext context) {
    this.context = context;
    this.output = context.getTokenWriter();
    this.charWriter = new RunLanguageWriter(context);
    this.borderWriter = new RunCharsetWriter(context);
  }

  void writeRun(ElementContainer properties) throws Exception  {
    // With revision properties the run is written twice: first as a copy with clearFirst applied,
    // then as the revision info holding the properties merged with that copy.
    if (properties.getRevisionProps() != null) {
      ElementContainer baseProperties = (ElementContainer)properties.copyAttributes();
      baseProperties.clearFirst();

      writeRunContent(baseProperties, true);

      // Keep the revision and rsid attributes across the merge
      ElementContainer revisedProperties = (ElementContainer)properties.copyAttributes();

      Object insRev = revisedProperties.getObject(14);
      Object delRev = revisedProperties.getObject(12);
      Object moveDel = revisedProperties.getObject(13);
      Object moveIns = revisedProperties.getObject(15);
      Object insRsid = revisedProperties.getObject(40);
      Object charRsid = revisedProperties.getObject(30);

      // mergeFrom can overwrite the six keys saved above, so each one is put back afterwards; a
      // key that was absent before the merge stays as the merge left it.
      revisedProperties.mergeFrom(baseProperties);

      if (insRev != null) { revisedProperties.setValue(14, insRev); }
      if (delRev != null) { revisedProperties.setValue(12, delRev); }
      if (moveDel != null) { revisedProperties.setValue(13, moveDel); }
      if (moveIns != null) { revisedProperties.setValue(15, moveIns); }
      if (insRsid != null) { revisedProperties.setValue(40, insRsid); }
      if (charRsid != null) { revisedProperties.setValue(30, charRsid); }

      writeRevisionInfo(revisedProperties);
    }
    else {
      writeRunContent(properties, true);
    }
  }

  void writeRunContent(PropertyCollection properties, boolean charStyle) throws Exception  {
    this.run = new SectionProperties2((BorderProperties)properties, context.getDocument().getLayout());
    this.writeCharStyle = charStyle;

    // Compact export resets the charset writer instead of writing a charset, but in both branches
    // the font written below is picked from that writer's state.
    if (context.getOptions().isExportCompactSize()) {
      charWriter.writeRunProperties(run, true);
      borderWriter.reset();
    }
    else {
      charWriter.writeRunProperties(run, false);
      borderWriter.writeFontCharset(run);
    }

    writeFontByIndex(borderWriter.getState());
    writeAttributes();
  }

  /**
   * Writes \af for a complex script font and \f otherwise, followed by the encoded name; a null
   * name writes nothing.
   */
  static void writeFontName(RtfWriterContext context, boolean complex, String fontName) throws Exception  {
    if (fontName == null) {
      return;
    }
    context.getTokenWriter().writeControlWithText((complex) ? "\\af" : "\\f", context.encodeFontName(fontName));
  }

  private void writeFontByIndex(int index) throws Exception  {
    String fontName = run.lookupText(index);

    writeFontName(context, false, fontName);
    // The context font name is set to the lookup result even when it is null and nothing was
    // written.
    context.setFontName(fontName);
  }

  private void writeRevisionInfo(ElementContainer properties) throws Exception  {
    RevisionProperties props = properties.getRevisionProps();

    // indexOfAuthor adds an author not seen before to the shared table, so the index written here
    // matches an entry in the later \revtbl.
    output.writeControlWithValue("\\crauth", context.getAuthors().indexOfAuthor(props.getAuthor()));
    output.writeControlWithValue("\\crdate", RtfKeywordTables2.packDate(props.getDate()));
    output.lineBreak();
    output.openGroupWithWord("\\*\\oldcprops");
    // Reuses writeRunContent inside the group, which replaces this.run before writeAttributes
    // reads it.
    writeRunContent(properties, true);
    output.endGroup();
  }

  private void writeAttributes() throws Exception  {
    // Items are written in the order getMainItems returns them, and each index needs a case below.
    for (IndexedValue2 item: (ArrayList<IndexedValue2>)run.getMainItems()) {
      Object value = item.getValue();

      switch (item.getIndex()) {
      case 10:
        {
          output.writeControlWord("\\spv");
        }

        break;

      case 12:
      case 14:
        // Keys 12 and 14 hold deletion and insertion objects; the index stored in each object, not
        // the key, picks the words that are written.
        writeRevision((IndexedClone)value);
        break;

      case 13:
      case 15:
        writeMoveRevision((CloneableNode)value);
        break;

      case 20:
        {
          // The color is mapped to a palette index and back, so the color table receives the
          // palette color for that index rather than the stored color.
          ArgbColor highlight = ColorPalette.toColor(ColorPalette.toPaletteIndex((ArgbColor)value));
          output.writeControlWithValue("\\highlight", context.getColorIndex(highlight));
        }

        break;

      case 30:
        {
          int intValue = (Integer)value;

          // Added to the rsid table before it is written, so \rsidtbl lists it; addRsid ignores
          // repeats.
          context.getRsids().addRsid(intValue);
          output.writeControlWithValue("\\charrsid", intValue);

        }

        break;

      case 40:
        {
          int intValue = (Integer)value;

          context.getRsids().addRsid(intValue);
          output.writeControlWithValue("\\insrsid", intValue);
        }

        break;

      case 45:
        output.writeControlIfDiff("\\lbr", Conversions.toInt(value), 0);
        break;

      case 50:
        // Only writes \cs when writeRunContent was called with charStyle true.
        if (writeCharStyle) {
          output.writeControlWithValue("\\cs", (Integer)value);
        }

        break;
      case 80:
        output.writeToggle("\\strike", ((FontSupport)value).toBoolean());
        break;

      case 90:
        output.writeToggle("\\outl", ((FontSupport)value).toBoolean());
        break;

      case 100:
        output.writeToggle("\\shad", ((FontSupport)value).toBoolean());
        break;

      case 110:
        output.writeToggle("\\scaps", ((FontSupport)value).toBoolean());
        break;

      case 120:
        output.writeToggle("\\caps", ((FontSupport)value).toBoolean());
        break;

      case 130:
        output.writeToggle("\\v", ((FontSupport)value).toBoolean());
        break;

      case 132:
        output.writeFlag("\\webhidden", ((FontSupport)value).toBoolean());
        break;

      case 140:
        output.writeControlWord(RtfAttributeTable.underlineName((Integer)value));
        break;

      case 150:
        {
          int intValue = (Integer)value;
          // Key 150 holds the \expndtw value; \expnd is derived from it with fromQuarterPoints and
          // cast to int, which drops any fraction.
          output.writeControlWithValue("\\expnd", (int)RtfKeywordTables2.fromQuarterPoints(intValue));
          output.writeControlWithValue("\\expndtw", intValue);
        }

        break;

      case 160:
        output.writeControlWithValue("\\cf", context.getColorIndex((ArgbColor)value));
        break;

      case 170:
        output.writeToggle("\\embo", ((FontSupport)value).toBoolean());
        break;

      case 180:
        output.writeToggle("\\impr", ((FontSupport)value).toBoolean());
        break;

      case 200:
        {
          int intValue = (Integer)value;

          // Zero writes nothing; for example -6 writes \dn6, which undoes the negation
          // RtfControlReader applies to \dn.
          if (intValue > 0) {
            output.writeControlWithValue("\\up", intValue);
          }
          else if (intValue < 0) {
            output.writeControlWithValue("\\dn", -intValue);
          }
        }

        break;

      case 210:
        writeScript((Integer)value);
        break;

      case 220:
        output.writeControlWithValue("\\kerning", (Integer)value);
        break;

      case 290:
        output.writeControlWithValue("\\charscalex", (Integer)value);
        break;

      case 300:
        output.writeBool("\\striked", ((FontSupport)value).toBoolean());
        break;

      case 310:
        output.writeControlWithValue("\\animtext", Conversions.toInt(value));
        break;

      case 360:
        output.writeControlWord("\\chbrdr");
        BorderWriter2.writeBorder(context, (LineFormat2)value);
        break;

      case 370:
        {
          BackgroundInfo shading = (BackgroundInfo)value;
          RtfBorderWriter.writeBorder(
            context, shading,
            "\\chshdng",
            "\\chcbpat",
            "\\chcfpat",
            RtfAttributeTable.shadingName(shading.getPattern()));
        }

        break;

      case 440:
        output.writeFlag("\\noproof", ((FontSupport)value).toBoolean());
        break;

      case 450:
        output.writeControlWithValue("\\ulc", context.getColorIndex((ArgbColor)value));
        break;

      case 770:
        output.writeControlWord(RtfAttributeTable.accentName((Integer)value));
        break;

      case 780:
        output.writeControlWord(RtfAttributeTable.borderName((PageState)value));
        break;

      case 880:
        // In text-box mode -1 is written in place of the stored X value.
        output.writeControlIfDiff("\\fittext",
          (context.isTextBoxMode()) ? -1 : ((Point3)value).getX(), 0);
        break;

      default:
        // Any key without a case above stops the whole write with this exception.
        throw new IllegalStateException("Unexpected attribute is encountered.");
      }
    }
  }

  private void writeScript(int script) throws Exception  {
    // Write script attributes ... Ignore default state
    switch (script) {
    // 1 and 2 are the codes RtfControlReader stores for \super and \sub.
    case 1:
      output.writeControlWord("\\super");
      break;

    case 2:
      output.writeControlWord("\\sub");
      break;
    }
  }

  /**
   * Index 0 writes the insertion words and 1 the deletion words; any other index writes nothing.
   * Author numbers come from indexOfAuthor, which registers authors not seen before.
   */
  private void writeRevision(IndexedClone revision) throws Exception  {
    if (revision == null) { return; }

    switch (revision.getIndex()) {
    case 0:

      // Inserted revision
      output.writeControlWord("\\revised");
      output.writeControlWithValue("\\revauth", context.getAuthors().indexOfAuthor(revision.getAuthor()));
      output.writeControlWithValue("\\revdttm", RtfKeywordTables2.packDate(revision.getDate()));

      break;

    case 1:

      // Deleted revision
      output.writeControlWord("\\deleted");
      output.writeControlWithValue("\\revauthdel", context.getAuthors().indexOfAuthor(revision.getAuthor()));
      output.writeControlWithValue("\\revdttmdel", RtfKeywordTables2.packDate(revision.getDate()));
      break;
    }
  }

  private void writeMoveRevision(CloneableNode move) throws Exception  {
    if (move == null) { return; }

    // Author and date are resolved once and each written twice. Index 0 is the move-from node that
    // RtfControlReader builds for \mvf, and 1 is the move-to node for \mvt.
    int author = context.getAuthors().indexOfAuthor(move.getAuthor());
    int date = RtfKeywordTables2.packDate(move.getDate());

    switch (move.getIndex()) {
    case 0:

      // Deleted revision
      output.writeControlWord("\\deleted");
      output.writeControlWithValue("\\mvauth", author);
      output.writeControlWithValue("\\mvdate", date);
      output.writeControlWord("\\mvf");
      output.writeControlWithValue("\\revauthdel", author);
      output.writeControlWithValue("\\revdttmdel", date);
      break;

    case 1:

      // Inserted revision
      output.writeControlWord("\\revised");
      output.writeControlWithValue("\\revauth", author);
      output.writeControlWithValue("\\revdttm", date);
      output.writeControlWithValue("\\mvauth", author);
      output.writeControlWithValue("\\mvdate", date);
      output.writeControlWord("\\mvt");
      break;
    }
  }
}
