/*
 * Writes RTF for shapes and pictures through the context's token and field writers. writeShape
 * opens a shape and writeShapeBody finishes it, so the two are called as a pair on the same shape.
 * Inline shapes are routed by shape type; floating shapes get \shp or \shpgrp groups that the
 * second call closes. writeShapes gives numeric ids to chains of linked shapes in the export
 * state's headerStyles. Braces and run properties around a shape are written only for top-level
 * shapes.
 */
package com.zaldavan.style;

import imaging.DictStore;
import imaging.FloatPairBits;
import imaging.SparseArray;
import imaging.StringUtils2;

class ShapeWriter3 {
  private ShapeRtfWriter pictureWriter;
  private RtfWriterContext context;
  /**
   * Counts chains numbered by assignShapeIds; each chain's first id is derived from it.
   */
  private int pictureIndex;

  ShapeWriter3(RtfWriterContext context) {
    this.context = context;
    pictureWriter = new ShapeRtfWriter(context);
    pictureIndex = 0;
  }

  /**
   * Copies headerStyles into a SparseArray and numbers each shape that hasShapeText accepts;
   * groups and shapes without a textbox or OLE object are skipped.
   */
  void writeShapes(RtfWriterContext context) {
    SparseArray shapes = new SparseArray();
    for (DictStore.IntIterator iterator = context.getExportState().headerStyles.iterator(); iterator.moveNext();) {
      shapes.put(iterator.key(), iterator.value());
    }
    for (int i = 0; i < shapes.size(); i++) {
      Container container = (Container) shapes.valueAt(i);
      if (!hasShapeText(container)) {
        continue;
      }
      assignShapeIds(container);
    }
  }

  void writeShape(Container shape) throws Exception {
    if (shape.isInline()) {
      long adaptedSize = shape.getSize();
      // For top-level shapes the packed size is adjusted for rotation first. Height and width are
      // then taken from its high and low floats.
      if (shape.isTopLevel()) {
        adaptedSize = PictureHeader.swapAxesForRotation(adaptedSize, shape.getRotation());
      }
      shape.setHeight(FloatPairBits.highFloat(adaptedSize));
      shape.setWidth(FloatPairBits.lowFloat(adaptedSize));
      writeShapeByType(shape);
    }
    else {
      writeFloatingShape(shape);
    }
  }

  /**
   * Finishes what writeShape began. For inline shapes only the SHAPE-field case writes anything
   * here. For floating non-OLE shapes it closes the text, instruction and shape groups and the
   * brace.
   */
  void writeShapeBody(Container shape) throws Exception {
    if (shape.isInline()) {
      writeGroupShape(shape);
    }
    else {
      writeInlineShape(shape);
    }
  }

  void writeBackgroundShape(Container shape) throws Exception {
    writeShapeHeader(shape, true);
    writeShapeFooter(shape);
  }

  private void writeShapeByType(Container shape) throws Exception {
    switch (shape.getShapeType()) {
      // Codes 75 and -2 go to writePicture and 201 goes to ObjectWriter. Any other shape either
      // opens a SHAPE field that writeShapeBody closes, or is written whole as a picture.
      case 75:
      case -2:
        writePicture((Block) shape);
        break;

      case 201:
        ObjectWriter.writeObject(context, (Block) shape);
        break;

      default:
        if (shape.needsShapeField()) {
          writeShapeField(shape);
        }
        else {
          new RtfPictureWriter(context, shape).write(true, false, 255);
        }
        break;
    }
  }

  private void writeGroupShape(Container shape) throws Exception {
    switch (shape.getShapeType()) {
      // Pictures and objects were completed by writeShape, so nothing is left to close for them.
      case 201:
      case 75:
      case -2:
        break;

      default:
        if (shape.needsShapeField()) {
          writeGroupedShape(shape);
        }
        break;
    }
  }

  private void writeFloatingShape(Container shape) throws Exception {
    // OLE shapes are written completely here, which is why writeInlineShape returns early for
    // them.
    if (shape.isOleObject()) {
      writePictureShape((Block) shape);
    }
    else {
      beginShapeGroup(shape);
      writeShapeHeader(shape, false);
    }
  }

  private void writeInlineShape(Container shape) throws Exception {
    if (shape.isOleObject()) {
      return;
    }
    writeShapeFooter(shape);
    endShapeGroup(shape);
  }

  private void writePicture(Block block) throws Exception {
    // A linked picture is wrapped in a hyperlink field: the start and separator come before the
    // picture and the field end comes after it.
    if (block.hasLink()) {
      Hyperlink2 hyperlink = new Hyperlink2(block.getHyperlinkAddress(), block.getHyperlinkSubAddress(), block.getLinkTitle(), block.getHyperlinkTarget());
      context.getFieldWriter().writeFieldStart(hyperlink.toString(), block.getBorderProperties(), false);
      context.getFieldWriter().writeFieldSeparator();
    }
    if (block.getShapeType() == 75) {
      if (block.getImageData().hasSourceName()) {
        writeIncludePicture(block);
      }
      else {
        writePlainPicture(block);
      }
    }
    else {
      ObjectWriter.writeObject(context, block);
    }
    if (block.hasLink()) {
      context.getFieldWriter().writeFieldEnd(true);
    }
  }

  private void writeIncludePicture(Block block) throws Exception {
    // When picture fields are suppressed, only the shape group and picture data are written.
    if (!context.isPictureFieldSuppressed()) {
      // The field code reads INCLUDEPICTURE, then the source URL quoted by PathFormatter, then \*
      // MERGEFORMAT; remote-only images also get \d appended.
      String fieldCode = StringUtils2.format(" INCLUDEPICTURE {0} \\* MERGEFORMAT ", new Object[] { PathFormatter.quotePath(block.getImageData().getSourceUrl()) });
      if (block.getImageData().isRemoteOnly()) {
        fieldCode = StringUtils2.concatStrings(fieldCode, "\\d ");
      }
      context.getFieldWriter().writeFieldStart(fieldCode, block.getBorderProperties(), false);
      context.getFieldWriter().writeFieldSeparator();
    }
    beginShapeGroup(block);
    writePictureData(block);
    endShapeGroup(block);
    if (!context.isPictureFieldSuppressed()) {
      context.getFieldWriter().writeFieldEnd(true);
    }
  }

  private void writePlainPicture(Block block) throws Exception {
    beginShapeGroup(block);
    writePictureData(block);
    endShapeGroup(block);
  }

  void writePictureData(Block block) throws Exception {
    // Remote-only images write no picture data; the surrounding field and brace are still written
    // by the caller.
    if (block.getImageData().isRemoteOnly()) {
      return;
    }
    RtfPictureWriter writer = new RtfPictureWriter(context, block);
    // getCount values 2, 3 and 7 are written directly. Other values go inside a \*\shppict group,
    // plus a \nonshppict copy written with the other writer flags when old-reader export is on.
    switch (block.getImageData().getCount()) {
      case 2:
      case 3:
      case 7:
        writer.write(true, false, 255);
        break;
      default:
        RtfTokenWriter tokens = context.getTokenWriter();
        tokens.openGroupWithWord("\\*\\shppict");
        writer.write(true, false, 255);
        tokens.endGroup();
        if (context.getOptions().isExportImagesForOldReaders()) {
          tokens.openGroupWithWord("\\nonshppict");
          writer.write(false, true, 255);
          tokens.endGroup();
        }
        break;
    }
  }

  private void writePictureShape(Block block) throws Exception {
    beginShapeGroup(block);
    writeShapeHeader(block, false);
    ObjectWriter.writeObject(context, block);
    writeShapeFooter(block);
    endShapeGroup(block);
  }

  private void writeShapeField(Container shape) throws Exception {
    context.getFieldWriter().writeFieldStart(" SHAPE  \\* MERGEFORMAT ", shape.getBorderProperties(), true);
    context.getFieldWriter().writeFieldSeparator();
    beginShapeGroup(shape);
    writeShapeHeader(shape, false);
  }

  /**
   * Closes the groups that writeShapeField opened, writes the shape again as a picture in its own
   * brace, and ends the SHAPE field.
   */
  private void writeGroupedShape(Container shape) throws Exception {
    writeShapeFooter(shape);
    endShapeGroup(shape);
    beginShapeGroup(shape);
    RtfPictureWriter pw = RtfPictureWriter.fromShape(context, shape);
    pw.write(true, false, 255);
    endShapeGroup(shape);
    context.getFieldWriter().writeFieldEnd(true);
  }

  /**
   * Opens \shp (or \shpgrp for groups) and \*\shpinst, then \shptxt when hasShapeText is true.
   * writeShapeFooter closes these in reverse, so both must see the same hasShapeText answer.
   */
  private void writeShapeHeader(Container shape, boolean background) throws Exception {
    RtfTokenWriter tokens = context.getTokenWriter();
    tokens.openGroupWithWord(shape.isGroup() ? "\\shpgrp" : "\\shp");
    tokens.openGroupWithWord("\\*\\shpinst");
    if (background) {
      pictureWriter.writeBackgroundShape(shape);
    }
    else {
      pictureWriter.writeProperties(shape, context.isInHeaderFooter());
    }
    if (hasShapeText(shape)) {
      tokens.openGroupWithWord("\\shptxt");
    }
  }

  private void writeShapeFooter(Container shape) throws Exception {
    RtfTokenWriter tokens = context.getTokenWriter();
    if (hasShapeText(shape)) {
      tokens.endGroup();
    }
    tokens.endGroup();
    // With old-reader export, a top-level shape gets a \shprslt group inside the shape group,
    // holding a picture between paragraph marks.
    if (context.getOptions().isExportImagesForOldReaders()) {
      if (shape.isTopLevel()) {
        tokens.openGroupWithWord("\\shprslt");
        tokens.writeControlWord("\\par");
        tokens.writeControlWord("\\pard");
        new RtfPictureWriter(context, shape).write(false, true, 255);
        tokens.writeControlWord("\\par");
        tokens.endGroup();
      }
    }
    // Closes the \shp or \shpgrp group.
    tokens.endGroup();
  }

  private void assignShapeIds(Container shape) {
    // Walks the chain through getLinkedId and gives property 128 consecutive ids starting from
    // toShiftedCode(pictureIndex). A linked id of 0 ends the chain; for example, a chain of three
    // gets n, n+1 and n+2.
    int shapeId = ImageLoader.toShiftedCode(pictureIndex);
    while (shape != null) {
      shape.setProperty(128, shapeId++);
      int nextChildId = shape.getLinkedId();
      shape = (nextChildId != 0) ? (Block) context.getExportState().headerStyles.get(nextChildId) : null;
    }
    pictureIndex++;
  }

  private void beginShapeGroup(Container shape) throws Exception {
    // Only top-level shapes get their own brace and run properties; endShapeGroup applies the same
    // test, so the braces stay balanced.
    if (!shape.isTopLevel()) {
      return;
    }
    context.getTokenWriter().writeOpenBrace();
    context.getRunPropertyWriter().writeRunContent(shape.getBorderProperties(), true);
  }

  private void endShapeGroup(Container shape) throws Exception {
    if (!shape.isTopLevel()) {
      return;
    }
    context.getTokenWriter().writeCloseBrace();
  }

  /**
   * Group shapes never count as having text; other shapes need a textbox or an OLE object.
   */
  private static boolean hasShapeText(Container shape) {
    return !shape.isGroup() && (shape.hasTextbox() || shape.isOleObject());
  }
}
