/*
 * Per-save state for one export: the owning context, target sink, name and ExportSource kind, plus
 * buffers, lists and flags filled while writing. Shapes are registered with addNode into a before
 * list or an after list. numberShapes, normalizeShapes or resetShapes then sorts each list and
 * records an int per shape in idTracker, which getShapeId reads back. toBytes builds a
 * summary-information stream from the owner's built-in properties once and caches it.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteSink;
import imaging.DictStore;
import imaging.ListUtils;
import imaging.ObjectIntHashMap;
import imaging.ObjectSet;
import imaging.OleStorage;
import imaging.PdfDict;
import imaging.PropertyStreamWriter;
import imaging.SparseArray;
import imaging.SummaryInfoWriter;
import java.util.ArrayList;
import java.util.HashMap;

class ImageOptions {

  /**
   * Supplies the built-in document properties that toBytes reads.
   */
  Context owner;

  ByteSink stream;

  String name;

  OleStorage textBuffer = new OleStorage();

  OleStorage fieldBuffer = new OleStorage();

  /** The OLE object storages by entry name that a WordML save packs into oledata.mso (WordmlImageExporter). */
  OleStorage collected = new OleStorage();

  /**
   * getKind and the kind tests read its save-format code.
   */
  ExportSource kind;

  boolean inPicture;

  boolean inTable;

  boolean inField;

  PdfDict paraList = new PdfDict();

  SparseArray shapeList = new SparseArray();

  PdfDict pendingRuns = new PdfDict();

  PdfDict pendingPics = new PdfDict();

  ObjectSet tableState;

  DictStore headerStyles = new DictStore();
  DictStore footerStyles = new DictStore();

  boolean titlePage;

  boolean evenPage;

  ArrayList headers = new ArrayList();

  ArrayList footers = new ArrayList();

  HashMap bookmarks = new HashMap();

  /**
   * Per-shape number written by the numbering passes; getShapeId reports 0 for a shape that has no
   * entry.
   */
  private ObjectIntHashMap idTracker = new ObjectIntHashMap();

  /**
   * Shapes added with after set to false; shapesAfter takes the rest, and the two lists are
   * numbered independently of each other.
   */
  private ArrayList shapesBefore = new ArrayList();

  private ArrayList shapesAfter = new ArrayList();

  /**
   * Filled on the first toBytes call; later calls return the same array without reading the
   * owner's properties again.
   */
  private byte[] cachedBytes;

  private boolean trackMovesOverride;

  private boolean writeColorScheme;

  private boolean includeSubdocsInStats;

  ImageOptions(Context context, ByteSink stream, String name, ExportSource kind) {
    this.owner = context;
    this.stream = stream;
    this.name = name;
    this.kind = kind;
  }

  int getKind() {
    return kind.getSaveFormat();
  }

  boolean isPictureKind() {
    return getKind() == 10
      || getKind() == 11
      || getKind() == 31
      || getKind() == 30;
  }

  /** When set, w:doNotTrackMoves follows the document setting; otherwise it is always written. */
  public boolean isTrackMovesOverride() {
    return trackMovesOverride;
  }

  public void setTrackMovesOverride(boolean value) {
    trackMovesOverride = value;
  }

  /** Whether the settings part carries the colour scheme mapping (w:clrSchemeMapping). */
  public boolean shouldWriteColorScheme() {
    return writeColorScheme;
  }

  public void setWriteColorScheme(boolean value) {
    writeColorScheme = value;
  }

  /** Whether the settings part carries w:doNotIncludeSubdocsInStats. */
  public boolean shouldIncludeSubdocsInStats() {
    return includeSubdocsInStats;
  }

  public void setIncludeSubdocsInStats(boolean value) {
    includeSubdocsInStats = value;
  }

  boolean hasFields() {
    return fieldBuffer.size() > 0;
  }

  byte[] toBytes() throws Exception {
    if (cachedBytes == null) {
      ByteBuffer2 bytes = new ByteBuffer2();
      PropertyStreamWriter output = new PropertyStreamWriter(bytes, true);
      Builder info = owner.getBuiltInProperties();
      // The revision number is passed as its decimal string, and all other values are passed as
      // the owner returns them.
      SummaryInfoWriter.write(output, info.getTitle(), info.getSubject(), info.getAuthor(),
                                         info.getKeywords(), info.getComments(), info.getTemplate(),
                                         Integer.toString(info.getRevisionNumber()), info.getLastModifiedBy(),
                                         info.getApplicationName(), info.getCategory(), info.getCompany(),
                                         info.getManager());
      cachedBytes = bytes.toArray();
    }
    return cachedBytes;
  }

  int getShapeId(Container container) {
    int id = idTracker.get(container);
    // A missing key yields the map's no-entry value, which is reported as 0.
    return ObjectIntHashMap.isNoEntryValue(id) ? 0 : id;
  }

  void addNode(BookmarkElement node, boolean after) {
    // Nodes whose parent has node type 17 are not registered; nodes with no parent are.
    if (node.getParent() == null || node.getParent().getNodeType() != 17) {
      ListUtils.addAndGetIndex(selectList(after), node);
    }
  }

  private ArrayList selectList(boolean after) {
    return after ? shapesAfter : shapesBefore;
  }

  void numberShapes() {
    numberList(shapesBefore);
    numberList(shapesAfter);
  }

  private void numberList(ArrayList shapes) {
    if (shapes.size() == 0) {
      return;
    }
    // Sorting first makes the ids follow StableComparator's key order rather than the order of
    // addNode calls.
    StableComparator.sortByKey(shapes);
    int inc = 1;
    int dec = 0;
    // Shapes in front of text get 1, 2, 3 in order. Shapes behind text get negative ids from minus
    // their count up to -1. For example, sorted front, behind, front, behind, inline gives 1, -2,
    // 2, -1, and the inline shape gets no id.
    for (int i = 0; i < shapes.size(); i++) {
      Container shape = (Container) shapes.get(i);
      if (shape.isInline()) {
        continue;
      }
      // shapes behind text are numbered in a second pass with negative ids
      if (shape.isBehindText()) {
        dec++;
      }
      else {
        idTracker.put(shape, inc++);
      }
    }
    // Starting at minus the behind-text count makes the last behind-text shape end at -1.
    inc = -dec;
    for (int i = 0; i < shapes.size(); i++) {
      Container shape = (Container) shapes.get(i);
      if (shape.isInline()) {
        continue;
      }
      if (shape.isBehindText()) {
        idTracker.put(shape, inc++);
      }
    }
  }

  void normalizeShapes() {
    assignZOrderTo(shapesBefore);
    assignZOrderTo(shapesAfter);
  }

  /**
   * zOrder counts only non-inline shapes. encodeOffset combines it with a flag that is set for
   * behind-text shapes whose wrap type is not INLINE. The value is stored with add rather than
   * put.
   */
  private void assignZOrderTo(ArrayList shapes) {
    if (shapes.size() == 0) {
      return;
    }
    StableComparator.sortByKey(shapes);
    int zOrder = 0;
    for (int i = 0; i < shapes.size(); i++) {
      Container shape = (Container) shapes.get(i);
      if (shape.isInline()) {
        continue;
      }
      idTracker.add(shape, OfficeValueFormat.encodeOffset(zOrder,
        shape.isBehindText() && shape.getWrapType() != WrapType.INLINE));
      zOrder++;
    }
  }

  void resetShapes() {
    resetList(shapesBefore);
    resetList(shapesAfter);
  }

  /**
   * True for the eight kind codes 20 through 27.
   */
  boolean isHeaderKind() {
    return getKind() == 20 || getKind() == 21
      || getKind() == 22 || getKind() == 23
      || getKind() == 24 || getKind() == 25
      || getKind() == 26 || getKind() == 27;
  }

  /**
   * Numbers from 0 in sorted order, including inline shapes that report needsNumbering. Other
   * inline shapes are not touched and keep any id they already had.
   */
  private void resetList(ArrayList shapes) {
    if (shapes.size() == 0) {
      return;
    }
    StableComparator.sortByKey(shapes);
    int zOrder = 0;
    for (int i = 0; i < shapes.size(); i++) {
      Container shape = (Container) shapes.get(i);
      if (shape.isInline() && !shape.needsNumbering()) {
        continue;
      }
      idTracker.put(shape, zOrder++);
    }
  }

} // class
