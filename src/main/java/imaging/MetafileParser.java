/*
 * Reads a record-based metafile from its byte stream and hands each record, chosen by function
 * number, to a record handler that either collects bounds or builds drawing output. readBounds and
 * readState each install their own handler. processRecords then walks the stream from the start
 * offset: it reads a header, checks that the record fits, dispatches through processRecord and
 * seeks to the next record. The handler's state stack supplies the current drawing state through
 * its renderer. It also supplies the object table, where pens, brushes, regions and bitmaps are
 * stored for later records to select or delete by index. Block-transfer records are handled by
 * raster code, and unsupported cases are reported through the paint source.
 */
package imaging;

class MetafileParser extends BaseParser {
  public MetafileParser(MetafileStream metafile) {
    // Uses a fresh DefaultPaintSource as the parent state.
    this(metafile, new DefaultPaintSource());
  }

  public MetafileParser(MetafileStream metafile, DefaultPaintSource parentState) {
    super(metafile, parentState);
  }

  //Reads metafile bounds
  public Bounds readBounds() throws Exception {
    // The handler must be assigned before processRecords, since every record method reaches state
    // through recordHandler; the cast on return relies on this assignment.
    recordHandler = new BoundsRecordHandler(getMetafile(), false);
    recordHandler.begin();
    processRecords();
    return ((BoundsRecordHandler)recordHandler).getBounds();
  }

  @Override
  protected Descriptor readState() throws Exception {
    // The text painter's newLayer() supplies the descriptor built from the records just walked.
    recordHandler = new TextPainter(getMetafile(), false);
    recordHandler.begin();
    processRecords();
    return ((TextPainter)recordHandler).newLayer();
  }

  /** Reads the records; rasterOperations tells whether the target combines bitmaps by raster operation. */
  Descriptor readRecords(boolean stopOnUnsupported, boolean rasterOperations) throws Exception {
    // Stored before reading because drawBitmap consults it through supportsRasterOperations; the
    // flag stays set for later reads on this parser.
    this.rasterOperations = rasterOperations;
    return readRecords(stopOnUnsupported);
  }

  private boolean supportsRasterOperations() {
    return rasterOperations;
  }

  private void processRecords() throws Exception {
    // Restarts at the metafile's start offset on every call, so readBounds and readState can each
    // walk the same stream.
    ByteSink s = getMetafile().getByteStream();
    s.seek(getMetafile().getStartOffset());
    stream = new BinaryReader2(s);
    recordReader = new SizedRecordReader(stream);
    // Until the paint source is enabled, only the end of the stream stops the loop; once it is
    // enabled, which reportUnsupportedRaster does, the loop goes on only while shouldContinue()
    // returns false.
    while ((s.getPosition() < s.getLength()) && (!getPaintSource().isEnabled() ||
      !shouldContinue())) {
      // Fewer than 6 bytes left cannot hold a record header, so reading stops instead of failing.
      if (s.getPosition() + 6 > s.getLength()) {
        break;
      }
      recordReader.readHeader();
      // A record whose declared length runs past the stream end ends the walk, e.g. at position
      // 100 a length of 40 in a 120-byte stream.
      if (s.getPosition() + recordReader.getLength() > s.getLength()) {
        break;
      }
      // processRecord returns false only for function number 0, which ends the record list.
      if (!processRecord()) {
        break;
      }
      // Seeking by the header's length keeps the walk aligned even when a handler reads fewer
      // bytes than the record holds, as with reported or skipped records.
      recordReader.seekNext();
    }
  }

  /**
   * Every branch except 0 returns true, so unknown or unsupported records are reported and skipped
   * rather than stopping the walk.
   */
  protected boolean processRecord() throws Exception {
    // Dispatches on the record function number.
    switch (recordReader.getCount()) {
      case 0: {
        return false;
      }
      case 30: {
        // Pairs with 295, which restores the state saved here.
        recordHandler.getStateStack().save();
        break;
      }
      case 53:
      case 55:
      case 261:
      case 263:
      case 313:
      case 329:
      case 522:
      case 561:
      case 564:
      case 1049:
      case 1078:
      case 1352:
      case 3379: {
        // These numbers are only reported by name; their bodies are skipped by seekNext.
        reportUnsupported(recordReader.getCount());
        break;
      }
      case 247: {
        addPenObject();
        break;
      }
      case 258: {
        currentState().setBackgroundMode(stream.readShort());
        break;
      }
      case 259: {
        short value = stream.readShort();
        currentState().getTransformState().setMapMode(value);
        break;
      }
      case 260: {
        setRop2();
        break;
      }
      case 262: {
        setPolyFillMode();
        break;
      }
      case 264: {
        setExtraSpacing();
        break;
      }
      case 295: {
        recordHandler.getStateStack().restore();
        break;
      }
      case 298: {
        invertRegion();
        break;
      }
      case 299: {
        paintRegion();
        break;
      }
      case 300: {
        selectClipRegion();
        break;
      }
      case 301: {
        // The mask keeps the table index in 0..65535.
        int index = stream.readUnsignedShort() & 0xffff;
        currentState().selectObject(index);
        break;
      }
      case 302: {
        currentState().setTextAlign(stream.readUnsignedShort() & 0xffff);
        break;
      }
      case 322: {
        addDibRecord();
        break;
      }
      case 496: {
        int index = stream.readUnsignedShort() & 0xffff;
        // Entries are addressed by table index, the same index that 301 selects.
        objectTable().delete(index);
        break;
      }
      case 505: {
        addBitmapRecord();
        break;
      }
      case 513: {
        ArgbColor value = stream.readColor();
        currentState().setBackColor(value);
        break;
      }
      case 521: {
        currentState().setTextColor(stream.readColor());
        break;
      }
      case 523: {
        // Origins are read as packed points, while extents and offsets are read as float pairs;
        // each updates the mapping held in the current state's transform state.
        currentState().getTransformState().setWindowOrigin(stream.readPoint());
        break;
      }
      case 524: {
        currentState().getTransformState().setWindowExtent(stream.readFloatPair());
        break;
      }
      case 525: {
        currentState().getTransformState().setViewportOrigin(stream.readPoint());
        break;
      }
      case 526: {
        currentState().getTransformState().setViewportExtent(stream.readFloatPair());
        break;
      }
      case 527: {
        currentState().getTransformState().offsetWindowOrigin(stream.readFloatPair());
        break;
      }
      case 529: {
        currentState().getTransformState().offsetViewportOrigin(stream.readFloatPair());
        break;
      }
      case 531: {
        applyLongState();
        break;
      }
      case 532: {
        setOffsetValueFromStream();
        break;
      }
      case 544: {
        // The clip offset goes to the renderer directly, not through the transform state.
        recordHandler.getStateStack().getRenderer().offsetClip(stream.readFloatPair());
        break;
      }
      case 552: {
        fillRegion();
        break;
      }
      case 762: {
        addPenFromStream();
        break;
      }
      case 763: {
        addImageRecord();
        break;
      }
      case 764: {
        addStyleRecord();
        break;
      }
      case 804: {
        drawPolygon();
        break;
      }
      case 805: {
        drawPolyline();
        break;
      }
      case 1040: {
        currentState().getTransformState().scaleWindowExtent(stream.readScale());
        break;
      }
      case 1042: {
        currentState().getTransformState().scaleViewportExtent(stream.readScale());
        break;
      }
      case 1045: {
        // Both clip-rectangle records read their rectangle in reversed field order.
        recordHandler.getStateStack().getRenderer().excludeClipRect(stream.readRectReversed());
        break;
      }
      case 1046: {
        recordHandler.getStateStack().getRenderer().intersectClipRect(stream.readRectReversed());
        break;
      }
      case 1048: {
        drawEllipse();
        break;
      }
      case 1051: {
        recordHandler.drawRect(stream.readRectReversed());
        break;
      }
      case 1055: {
        setPixel();
        break;
      }
      case 1065: {
        frameRegion();
        break;
      }
      case 1313: {
        drawText();
        break;
      }
      case 1336: {
        drawPolyPolygon();
        break;
      }
      case 1564: {
        drawRoundRect();
        break;
      }
      case 1565: {
        drawPatBlt();
        break;
      }
      case 1574: {
        skipReservedRecord();
        break;
      }
      case 1791: {
        addRegionObject();
        break;
      }
      case 2071: {
        drawArc();
        break;
      }
      case 2074: {
        drawPie();
        break;
      }
      case 2096: {
        drawChord();
        break;
      }
      case 2368: {
        // The record length is passed on so the block transfer can tell from its size whether a
        // bitmap follows and how many bytes it has.
        readBitBlt(recordReader.getLength());
        break;
      }
      case 2610: {
        drawExtText();
        break;
      }
      case 2881: {
        readStretchBlt(recordReader.getLength());
        break;
      }
      case 3907: {
        readStretchDib(recordReader.getLength());
        break;
      }
      default: {
        // Unknown numbers are reported by number rather than by name, and the walk continues.
        reportUnsupportedType(recordReader.getCount());
        break;
      }
    }
    return true;
  }

  private void reportUnsupported(int recordNumber) throws Exception {
    // The report carries the record's name, looked up from its number.
    String s = GdiNames.wmfRecordName(recordNumber);
    getPaintSource().getPaint().report(0, 3,
      "'{0}' record is not supported.", s);
  }

  private void reportUnsupportedType(int type) throws Exception {
    getPaintSource().getPaint().report(4, 3, "Record with '{0}' type is not supported.", 
      type);
  }

  private void setOffsetValueFromStream() throws Exception {
    currentState().setOffsetValue(stream.readPoint());
  }

  private void applyLongState() throws Exception {
    // Draws a line to the point, then stores that point as the same offset value that
    // setOffsetValueFromStream sets.
    long pxy = stream.readPoint();
    recordHandler.lineTo(pxy);
    currentState().setOffsetValue(pxy);
  }

  private void fillRegion() throws Exception {
    // Both values are table indexes; the brush index goes to buildPen rather than being looked up
    // here.
    int regionIndex = stream.readUnsignedShort() & 0xffff;
    int brushIndex = stream.readUnsignedShort() & 0xffff;
    Indexed indexed = objectTable().get(regionIndex);
    // A missing or non-region entry at the index makes the record a no-op, with no report.
    if (!(indexed instanceof RegionRecord)) {
      return;
    }
    RegionRecord region = (RegionRecord)indexed;
    recordHandler.addLayer(region, null, currentState().buildPen(brushIndex));
  }

  private void frameRegion() throws Exception {
    int regionIndex = stream.readUnsignedShort() & 0xffff;
    int brushIndex = stream.readUnsignedShort() & 0xffff;
    // A short before the scaling value is read and discarded.
    stream.readShort();
    short scaling = stream.readShort();
    Indexed indexed = objectTable().get(regionIndex);
    if (!(indexed instanceof RegionRecord)) {
      return;
    }
    // The outline pen combines the brush built from brushIndex with the scaling short.
    Pen pen = new Pen(currentState().buildPen(brushIndex), scaling);
    RegionRecord region = (RegionRecord)indexed;
    recordHandler.addLayer(region, pen, null);
  }

  private void invertRegion() throws Exception {
    int regionIndex = stream.readUnsignedShort() & 0xffff;
    Indexed indexed = objectTable().get(regionIndex);
    if (!(indexed instanceof RegionRecord)) {
      return;
    }
    RegionRecord region = (RegionRecord)indexed;
    // The region is added with a black Pen in the same argument slot that frameRegion uses for its
    // outline.
    recordHandler.addLayer(region, new Pen(ArgbColor.BLACK), null);
  }

  private void paintRegion() throws Exception {
    int regionIndex = stream.readUnsignedShort() & 0xffff;
    Indexed indexed = objectTable().get(regionIndex);
    if (!(indexed instanceof RegionRecord)) {
      return;
    }
    RegionRecord region = (RegionRecord)indexed;
    // The currently selected pen object goes in the third slot, where fillRegion puts the brush
    // built from its index.
    recordHandler.addLayer(region, null, currentState().getPenObject());
  }

  private void addPenObject() {
    // Adds an empty PenObject without reading the stream, so the record still takes a table slot
    // and later indexes stay in step.
    PenObject pen = new PenObject();
    objectTable().add(pen);
  }

  private void addRegionObject() throws Exception {
    RegionRecord region = new RegionRecord();
    region.readRegionFromStream(stream);
    objectTable().add(region);
  }

  private void addPenFromStream() throws Exception {
    PenObject pen = new PenObject();
    pen.readFromStream(stream);
    objectTable().add(pen);
  }

  private void addStyleRecord() throws Exception {
    // An unknown style yields a black solid fill; see RecordFactory.
    IndexedFactory fill = RecordFactory.readStyleFromStream(stream);
    objectTable().add(fill);
  }

  private void addImageRecord() throws Exception {
    FontRecord image = new FontRecord();
    image.readFromStream(stream);
    objectTable().add(image);
  }

  private void addBitmapRecord() throws Exception {
    IndexedFactory record = RecordFactory.readBitmapFromStream(stream);
    objectTable().add(record);
  }

  private void addDibRecord() throws Exception {
    // The DIB reader is given the record length to size its pixel data.
    IndexedFactory record = RecordFactory.readDibRecord(stream, recordReader.getLength());
    objectTable().add(record);
  }

  private void setPolyFillMode() throws Exception {
    currentState().setPolyFillMode(stream.readUnsignedShort() & 0xffff);
  }

  private void setRop2() throws Exception {
    currentState().setRop2(stream.readUnsignedShort() & 0xffff);
  }

  private void setExtraSpacing() throws Exception {
    short value = stream.readShort();
    currentState().setExtraSpacing(value);
  }

  private void drawText() throws Exception {
    int count = stream.readUnsignedShort() & 0xffff;
    // The text is decoded with the selected brush object's decoder, so the selected object sets
    // the code page.
    String text = stream.readString(count, currentState().getBrushObject().getDecoder());
    // An odd character count leaves a pad byte, which is skipped so the point after it is read
    // from the right offset; e.g. count 5 reads 5 bytes and skips 1.
    if (Checks.isOdd((long)count)) {
      stream.getStream().setPosition(stream.getStream().position() + 1L);
    }
    emitText(stream.readPoint(), text, null, null);
  }

  private void emitText(long p, String s, PointList intervals, Path path) throws Exception {
    recordHandler.drawText(p, s, intervals, 1, currentState().getScaleX(),
      currentState().getScaleY(), path);
  }

  private void drawExtText() throws Exception {
    long location = stream.readPoint();
    int count = stream.readUnsignedShort() & 0xffff;
    short options = stream.readShort();
    // Stays EMPTY unless option 2 or 4 is set.
    Bounds rect = Bounds.EMPTY;
    // opaque or clipped text carries a rectangle
    if (((options & 2) != 0) || ((options & 4) != 0)) {
      rect = stream.readRect();
    }
    String text = null;
    // glyph indices instead of characters
    if ((options & 0x10) != 0) {
      int[] glyphIndexes = stream.readIntList(count);
      text = decodeGlyphs(glyphIndexes);
    } else {
      text = stream.readString(count, currentState().getBrushObject().getDecoder());
    }
    // Same padding rule as drawText, here by reading the byte.
    if (Checks.isOdd((long)count)) {
      stream.readUnsignedByte();
    }
    // The spacing array follows the text and its padding, so it can only be read after them.
    PointList intervals = readDxArray(count, options);
    if ((options & 2) != 0) {
      // Clipping is set before the text is emitted so that it applies to this text.
      recordHandler.clipRect(rect);
    }
    Path textOutline = null;
    if ((options & 4) != 0) {
      // With option 4 the rectangle goes to the text handler as an outline path.
      textOutline = Path.fromBounds(rect);
    }
    emitText(location, text, intervals, textOutline);
  }

  private String decodeGlyphs(int[] glyphIndexes) {
    // A missing font object, font or glyph table yields an empty string rather than an error.
    if (currentState().getFontObject() == null) {
      return "";
    }
    if (currentState().getFontObject().getFont() == null) {
      return "";
    }
    if (currentState().getFontObject().getFont().getGlyphTable() == null) {
      return "";
    }
    GlyphMapper mapper = currentState().getFontObject().getFont().getGlyphTable();
    StringBuilder s = new StringBuilder(glyphIndexes.length);
    for (int glyphIndex : glyphIndexes) {
      Glyph glyph = mapper.glyphFor(glyphIndex);
      // Each glyph is mapped back to its code point; appendIfNotNull skips glyphs whose code gives
      // no character.
      TextBuilders.appendIfNotNull(s, CodePointUtil.fromCodePoint(glyph.getCode()));
    }
    return s.toString();
  }

  private PointList readDxArray(int count, int options) throws Exception {
    // Spacing is read only for single-byte decoders; SymbolByteDecoder always reports false, so
    // symbol text gets null intervals.
    if (!(currentState().getBrushObject().getDecoder().isSingleByte())) {
      return null;
    }
    // vertical offsets double the entry size
    int expectedSize = (options & 0x2000) != 0 ? count * 4 : count * 2;
    // If the record has fewer bytes left than the array needs, the array is taken as absent, e.g.
    // count 5 needs 10 bytes, or 20 with 0x2000.
    if (recordReader.remaining() < expectedSize) {
      return null;
    }
    PointList intervals = new PointList(count);
    for (int k = 0; k < count; k++) {
      long interval = readDx(options);
      intervals.add(interval);
    }
    return intervals;
  }

  private long readDx(int options) throws Exception {
    // Option 0x80 negates the horizontal value; with 0x2000 a second short gives the vertical
    // value, which is always negated. Both are packed as floats.
    int x = (int)stream.readShort();
    if ((options & 0x80) != 0) {
      x = -x;
    }
    int y = 0;
    if ((options & 0x2000) != 0) {
      y = -((int)stream.readShort());
    }
    return PackedPointF.pack((float)x, (float)y);
  }

  private void setPixel() throws Exception {
    ArgbColor color = stream.readColor();
    long point = stream.readPoint();
    // Fills the single point with the color read before it.
    recordHandler.fillWithPaint(point, color);
  }

  private void drawPolyline() throws Exception {
    recordHandler.drawPolyline(stream.readPointList());
  }

  private void drawPolygon() throws Exception {
    recordHandler.fillPolygon(stream.readPointList());
  }

  private void drawPolyPolygon() throws Exception {
    recordHandler.fillPolygons(stream.readPointListTable());
  }

  private void drawArc() throws Exception {
    // The end point comes before the start point, then the bounding rectangle; drawPie and
    // drawChord read the same order.
    long endPoint = stream.readPoint();
    long startPoint = stream.readPoint();
    Bounds rect = stream.readRectReversed();
    recordHandler.drawArc(rect, startPoint, endPoint);
  }

  private void drawEllipse() throws Exception {
    recordHandler.drawEllipse(stream.readRectReversed());
  }

  private void drawPie() throws Exception {
    long endPoint = stream.readPoint();
    long startPoint = stream.readPoint();
    Bounds rect = stream.readRectReversed();
    recordHandler.drawPie(rect, startPoint, endPoint);
  }

  private void drawChord() throws Exception {
    long endPoint = stream.readPoint();
    long startPoint = stream.readPoint();
    Bounds rect = stream.readRectReversed();
    recordHandler.drawChord(rect, startPoint, endPoint);
  }

  private void drawRoundRect() throws Exception {
    // The corner size comes before the rectangle.
    long corner = stream.readFloatPair();
    Bounds rect = stream.readRectReversed();
    recordHandler.drawRoundRect(rect, corner);
  }

  private void readStretchDib(int length) throws Exception {
    // The fixed fields take 22 bytes: the raster code and an ignored short (6), then the source
    // and target rectangles (16). The rest is bitmap data.
    int consumed = 0;
    int rop = stream.readInt();
    stream.readUnsignedShort();
    consumed += 6;
    Bounds source = stream.readRectRaw();
    Bounds target = stream.readRectRaw();
    consumed += 16;
    // This record is always treated as carrying a bitmap.
    drawBitmap(rop, source, target, true, length - consumed);
  }

  private void readStretchBlt(int length) throws Exception {
    int consumed = 0;
    // The size is checked before reading because it decides the layout: without a bitmap an extra
    // short sits before the target rectangle.
    boolean hasBitmap = isExtendedRecord(length, 2881);
    int rop = stream.readInt();
    Bounds source = stream.readRectRaw();
    consumed += 12;
    if (!hasBitmap) {
      stream.readShort();
      consumed += 2;
    }
    Bounds target = stream.readRectRaw();
    consumed += 8;
    // E.g. a 22-byte record without a bitmap consumes 12+2+8 = 22 bytes, leaving 0 bytes of data.
    drawBitmap(rop, source, target, hasBitmap, length - consumed);
  }

  private void readBitBlt(int length) throws Exception {
    int consumed = 0;
    boolean hasBitmap = isExtendedRecord(length, 2368);
    int rop = stream.readInt();
    // Source Y is stored before source X; the source size is taken from the target rectangle, so
    // the copy is unscaled.
    float sourceY = stream.readUnsignedShort() & 0xffff;
    float sourceX = stream.readUnsignedShort() & 0xffff;
    consumed += 8;
    if (!hasBitmap) {
      stream.readShort();
      consumed += 2;
    }
    Bounds target = stream.readRectRaw();
    consumed += 8;
    drawBitmap(rop, new Bounds(sourceX, sourceY, target.getWidth(), target.getHeight()), target,
      hasBitmap, length - consumed);
  }

  // Handles the block transfer according to its raster operation code.
  private void drawBitmap(int rop, Bounds source, Bounds target, boolean hasBitmap, int dataSize)
    throws Exception {
    switch (rop) {
      case 4457256:
      case 6684742:
      case 8913094:
      case 12255782:
      // When raster operations are supported, a bitmap is drawn with its code, and a missing
      // bitmap is only reported. Otherwise a bitmap is drawn without the code, and the code is
      // reported either way.
      case 15597702: {
        if (supportsRasterOperations()) {
          if (hasBitmap) {
            recordHandler.drawImage(source, target, readBitmap(dataSize), rop);
            break;
          }
          reportUnsupportedRaster(rop);
          break;
        }
        if (hasBitmap) {
          recordHandler.drawImage(source, target, readBitmap(dataSize));
        }
        reportUnsupportedRaster(rop);
        break;
      }
      case 5898313:
      case 10485961: {
        // These codes fill the target rectangle and are reported.
        recordHandler.fillRect(target);
        reportUnsupportedRaster(rop);
        break;
      }
      case 11141161: {
        // This code neither draws nor reports.
        break;
      }
      case 13369376: {
        if (hasBitmap) {
          // The bitmap is drawn without a raster code; only a missing bitmap is reported.
          recordHandler.drawImage(source, target, readBitmap(dataSize));
          break;
        }
        reportUnsupportedRaster(rop);
        break;
      }
      case 15728673: {
        // Fills the target rectangle with no report.
        recordHandler.fillRect(target);
        break;
      }
      default: {
        reportUnsupportedRaster(rop);
        break;
      }
    }
  }

  private byte[] readBitmap(int dataSize) throws Exception {
    // The start position is kept so the stream can be rewound for the raw path.
    long startPos = stream.getStream().position();
    BitmapInfoHeader info = BinaryRecord.readRecord(stream);
    // Only 1-bit images with an 8-byte color table have their two colors read and replaced by the
    // renderer's colors; the pixel byte count excludes the header and the table.
    if ((info.getBitCount() & 0xffff) == 1 && info.getColorTableSize() == 8) {
      return ImageFormats.decodeBitmapBits(info, orderColors(stream.readColor(), stream.readColor()),
        stream, dataSize - info.recordSize() - info.getColorTableSize());
    }
    // Other formats are rewound and read as dataSize raw bytes, header included.
    stream.getStream().setPosition(startPos);
    return ImageFormats.readRawBits(stream, dataSize);
  }

  ArgbColor[] orderColors(ArgbColor color1, ArgbColor color2) {
    // The darker stored color (lower red+green+blue sum) maps to the back color, e.g. black then
    // white gives [back, text], white then black gives [text, back]; equal sums give [text, back].
    return RecordFactory.isDarker(color1, color2)
      ? new ArgbColor[] { recordHandler.getStateStack().getRenderer().getBackColor(),
        recordHandler.getStateStack().getRenderer().getTextColorValue() }
      : new ArgbColor[] { recordHandler.getStateStack().getRenderer().getTextColorValue(),
        recordHandler.getStateStack().getRenderer().getBackColor() };
  }

  private void reportUnsupportedRaster(int rop) throws Exception {
    // Enabling the paint source also changes the loop condition in processRecords, which from then
    // on consults shouldContinue().
    getPaintSource().getPaint().report(4, 3, "{0} raster operation is not supported.",
      GdiNames.rasterOpName(rop));
    getPaintSource().setEnabled(true);
  }

  private void skipReservedRecord() throws Exception {
    // Both values are read and discarded.
    stream.readShort();
    stream.readUnsignedShort();
  }

  private void drawPatBlt() throws Exception {
    // The raster code is read and ignored; the rectangle is always filled.
    stream.readInt();
    Bounds rect = stream.readRectRaw();
    recordHandler.fillRect(rect);
  }

  private void selectClipRegion() throws Exception {
    int index = stream.readUnsignedShort() & 0xffff;
    Indexed indexed = objectTable().get(index);
    if (!(indexed instanceof RegionRecord)) {
      return;
    }
    RegionRecord region = (RegionRecord)indexed;
    // The region's rectangles are copied into a fresh clip definition, which is then passed to the
    // renderer; a missing or non-region entry leaves the clip unchanged.
    ClipRegion definition = new ClipRegion();
    definition.reset();
    for (int k = 0; k < region.getRectangles().size(); k++) {
      definition.addRect(region.getRectangles().get(k));
    }
    recordHandler.getStateStack().getRenderer().drawShape(definition, 5);
  }

  protected BinaryReader2 getStream() {
    return stream;
  }

  // Tells whether the record size differs from the size without a bitmap.
  private static boolean isExtendedRecord(int recordLength, int size) {
    // E.g. for 2368, 2368 >> 8 = 9 and 9 + 3 = 12, so only a length of 18 or 19 counts as
    // bitmap-free; for 2881 the bitmap-free length is 22 or 23.
    return (recordLength + 6) / 2 != (size >> 8) + 3;
  }

  private RenderContext2 currentState() {
    // The current state is always the state stack's renderer, so a restore changes what later
    // records see.
    return recordHandler.getStateStack().getRenderer();
  }

  private ObjectTable objectTable() {
    // The object table lives in the state stack's options.
    return recordHandler.getStateStack().getOptions();
  }

  protected SizedRecordReader getRecordReader() {
    return recordReader;
  }

  private BinaryReader2 stream;
  private PaintBase recordHandler;
  private SizedRecordReader recordReader;
  private boolean rasterOperations;
}
