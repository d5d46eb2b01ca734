/*
 * Copies nodes from a source document into a destination document and adjusts their formatting,
 * ids, bookmarks and numbering for the destination. Each copy runs in two phases. First,
 * copyNodeTree clones nodes and copyNodeFormatting adapts each clone by type; during this phase
 * shapes are registered in shapesById and paragraphsById, and renamed _GoBack bookmarks are
 * queued. When the outermost copyNode or package copyChildren call ends, fixupShapeIds,
 * fixupParagraphIds and releaseBookmarkPairs use what was gathered and then empty those
 * collections for the next copy. Style and default-property choices depend on the pair's index and
 * on flags computed once in the constructor.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DocumentMerger 
  {
  /**
   * Holds both documents. getLeft is the source and getRight the destination, as the ownership
   * checks in copyChildren show. It also holds the flipped flag, the two style pools and the
   * numbering change map.
   */
  private DocumentPair pair;
  /**
   * True only when the pair's index is 1 and the two documents' default character properties
   * differ. It gates the filling and resolution of paragraph and border properties in copySection,
   * copyRangeFormatting and copyParagraphProps.
   */
  private boolean numberingDiffers;
  /**
   * True only when the pair's index is 1 and the default paragraph properties differ. It gates the
   * filling of run properties from the source defaults in copyRangeFormatting.
   */
  private boolean fontsDiffer;
  /**
   * Destination shape containers collected during one copy, keyed by their shape id before
   * shifting. fixupShapeIds reads this map and clears it.
   */
  private imaging.DictStore shapesById;
  /**
   * Destination containers of drawing kind 8, keyed by their attribute 4124 value before shifting
   * (0 when the attribute is absent). fixupParagraphIds reads this map and clears it.
   */
  private imaging.DictStore paragraphsById;

  /**
   * Names of the destination's bookmarks. bookmarkNameSet builds the set lazily, and it grows with
   * every name a copy adds, so it persists across all copies made by this merger.
   */
  private imaging.KeyedObjectSet bookmarkNames;
  /**
   * Maps a source bookmark name to the unique name given to its copied start, until the matching
   * end is copied.
   */
  private HashMap renamedBookmarks;
  /**
   * Renamed _GoBack starts and ends from the current copy, paired by list position.
   * releaseBookmarkPairs removes them from their trees.
   */
  private ArrayList bookmarkStarts;
  private ArrayList bookmarkEnds;

  /**
   * Rejects a null document with IllegalArgumentException before the pair is built. Both
   * default-property flags stay false for any pair index other than 1.
   */
  public DocumentMerger(Document2 srcDoc, Document2 dstDoc, int mode) throws Exception 
    {
    this.shapesById = new imaging.DictStore();
    this.paragraphsById = new imaging.DictStore();

    this.renamedBookmarks = new HashMap();
    this.bookmarkStarts = new ArrayList();
    this.bookmarkEnds = new ArrayList();

    if (srcDoc == null) 
      throw new IllegalArgumentException("srcDoc");
    if (dstDoc == null) 
      throw new IllegalArgumentException("dstDoc");
    this.pair = new DocumentPair(srcDoc, dstDoc, mode);
    if (this.pair.getIndex() == 1) 
      {
      this.numberingDiffers = !srcDoc.getStyles().getDefaultCharProps().isEqualIgnoring(dstDoc.getStyles().getDefaultCharProps(), null);
      this.fontsDiffer = !srcDoc.getStyles().getDefaultParagraphProps().isEqualIgnoring(dstDoc.getStyles().getDefaultParagraphProps(), null);
      }
    copyMissingSettings();
    // The font comparison runs after copyMissingSettings, so a destination that had no layout is
    // compared against the copy it just received. When either side is a DocumentPart2, the flag is
    // cleared whatever the comparison says.
    this.pair.setFlipped(!FontScheme.sameFonts(srcDoc.getLayout(), dstDoc.getLayout()));
    if ((srcDoc instanceof DocumentPart2) || (dstDoc instanceof DocumentPart2)) 
      this.pair.setFlipped(false);
    // The destination settings are overwritten from the source only after every comparison above
    // has run.
    dstDoc.getSettings().copyFrom(srcDoc.getSettings());
    }

  public BookmarkElement copyNode(BookmarkElement srcNode, boolean shallow) throws Exception 
    {
    return copyNode(srcNode, shallow, null);
    }

  /**
   * Clones srcNode into the destination, and after the whole subtree is cloned, shifts ids and
   * drops queued bookmark pairs. The fixups must follow the walk: a reference is kept only if its
   * target was also copied, and that is known only once every node has been registered.
   */
  BookmarkElement copyNode(BookmarkElement srcNode, boolean shallow, CopyOptions listener) throws Exception 
    {
    BookmarkElement copy = copyNodeTree(srcNode, shallow, listener);
    fixupShapeIds();
    fixupParagraphIds();
    releaseBookmarkPairs();
    return copy;
    }

  // Shifts the ids of the copied shapes past the destination document's current ids.
private void fixupShapeIds() 
    {
    // allocateId gives the offset added to every collected id. Example: with offset 100, a shape
    // with id 3 that refers to id 5 becomes id 103. If id 5 was also copied, the reference becomes
    // 105; otherwise it is cleared to 0.
    int counter = this.pair.getRight().allocateId();
    int maxId = counter;

    Iterator itr = this.shapesById.values().iterator();
    while (itr.hasNext()) 
      {
      Container container = (Container)itr.next();
      container.setShapeId(container.getShapeId() + counter);
      maxId = Math.max(maxId, container.getShapeId());
      if (container.getRefId() != 0) 
        {
        if (this.shapesById.get(container.getRefId()) == null) 
          {
          container.setRefId(0);
          }
        else 
          {
          container.setRefId(container.getRefId() + counter);
          maxId = Math.max(maxId, container.getRefId());
          }
        }
      }
    // The highest id written, or the offset itself when nothing was collected, is stored as the
    // destination's id counter. Clearing the map keeps one copy's shapes out of the next copy's
    // fixup.
    this.pair.getRight().setIdCounter(maxId);
    this.shapesById.clear();
    }
  /**
   * Uses the same shifting scheme as fixupShapeIds, but the offset comes from allocateShapeId. It
   * applies to attribute 4124, the range start and end, and attribute 138 of each kind 8
   * container, and it mirrors the attribute values onto the fallback when one exists.
   */
  private void fixupParagraphIds() 
    {
    int counter = this.pair.getRight().allocateShapeId();
    int maxId = counter;

    Iterator itr = this.paragraphsById.values().iterator();
    while (itr.hasNext()) 
      {
      Container container = (Container)itr.next();
      int shapeId = 0;
      // A container without attribute 4124 is treated as 0, so its new value is exactly the
      // offset.
      if (container.getAttributes().getObject(4124) != null) 
        {
        shapeId = (Integer)container.getAttributes().getObject(4124);
        }
      int newShapeId = shapeId + counter;
      container.getAttributes().setValue(4124, newShapeId);
      if (container.getFallback() != null) 
        {
        container.getFallback().getAttributes().setValue(4124, newShapeId);
        }
      maxId = Math.max(maxId, newShapeId);
      // Only positive range bounds are shifted; zero or negative bounds are left unchanged.
      if (container.getRangeStart() > 0) 
        {
        container.setRangeStart(container.getRangeStart() + counter);
        }
      if (container.getRangeEnd() > 0) 
        {
        container.setRangeEnd(container.getRangeEnd() + counter);
        }
      if (container.getAttributes().getObject(138) != null) 
        {
        int columnId = (Integer)container.getAttributes().getObject(138);
        // Attribute 138 is kept only if it names a key also collected in this copy, and is then
        // shifted by the same offset. Otherwise it is reset to 0 on the container and on its
        // fallback.
        if (this.paragraphsById.get(columnId) == null) 
          {
          container.getAttributes().setValue(138, 0);
          if (container.getFallback() != null) 
            {
            container.getFallback().getAttributes().setValue(138, 0);
            }
          }
        else 
          {
          columnId += counter;
          container.getAttributes().setValue(138, columnId);
          if (container.getFallback() != null) 
            {
            container.getFallback().getAttributes().setValue(138, columnId);
            }
          maxId = Math.max(maxId, columnId);
          }
        }
      }
    this.pair.getRight().setShapeIdCounter(maxId);
    this.paragraphsById.clear();
    }

  /**
   * Removes the queued _GoBack starts and ends, pairing them by list position, but only when both
   * lists have the same length. With unequal counts nothing is removed. Both lists are emptied
   * either way.
   */
  private void releaseBookmarkPairs() 
    {
    if (this.bookmarkStarts.size() == this.bookmarkEnds.size()) 
      {
      for (int i = 0; i < this.bookmarkStarts.size(); i++) 
        {
        NamedNode start = (NamedNode)this.bookmarkStarts.get(i);
        BookmarkEnd end = (BookmarkEnd)this.bookmarkEnds.get(i);
        start.remove();
        end.remove();
        }
      }
    this.bookmarkStarts.clear();
    this.bookmarkEnds.clear();
    }

  /**
   * Clones one node without its children and assigns the clone to the destination document. When
   * the flag is true and the node is composite, it copies the children recursively before adapting
   * the node's own formatting. It runs no fixups, so nested copies such as frame parts join the
   * outer copy's collections.
   */
  private BookmarkElement copyNodeTree(BookmarkElement srcNode, boolean shallow, CopyOptions listener) throws Exception 
    {
    if (srcNode == null) 
      throw new IllegalArgumentException("srcNode");
    BookmarkElement copy = srcNode.cloneNode(false, listener);
    copy.setDocument(this.pair.getRight());
    if (shallow && srcNode.isComposite()) 
      {
      copyChildren((BookmarkSource)srcNode, (BookmarkSource)copy, listener);
      }
    copyNodeFormatting(srcNode, copy, listener);
    return copy;
    }

  /**
   * Package entry point that copies all children of one container into another. Like copyNode, it
   * runs the id fixups and the bookmark release after the walk.
   */
  void copyChildren(BookmarkSource srcContainer, BookmarkSource dstContainer) throws Exception 
    {
    copyChildren(srcContainer, dstContainer, null);
    fixupShapeIds();
    fixupParagraphIds();
    releaseBookmarkPairs();
    }

  private void copyChildren(BookmarkSource srcContainer, BookmarkSource dstContainer, CopyOptions listener) throws Exception 
    {
    if (srcContainer == null) 
      throw new IllegalArgumentException("srcContainer");
    // Both containers must belong to the pair's documents in the right roles, or
    // IllegalArgumentException is thrown. Children are copied in order and appended, so any
    // existing destination children stay in front.
    if (srcContainer.getDocument() != this.pair.getLeft()) 
      throw new IllegalArgumentException("srcContainer should belong to the source document.");
    if (dstContainer == null) 
      throw new IllegalArgumentException("dstContainer");
    if (dstContainer.getDocument() != this.pair.getRight()) 
      throw new IllegalArgumentException("dstContainer should belong to the destination document.");
    for (BookmarkElement child = srcContainer.getFirstChild(); child != null; child = child.getNextSibling()) 
      {
      dstContainer.appendChild(copyNodeTree(child, true, listener));
      }
    }
/**
 * Dispatches on the source node's type, and only the first matching branch of the chain runs. A
 * NumberingRef is handled afterwards whichever branch it took.
 */
private void copyNodeFormatting(BookmarkElement srcNode, BookmarkElement dstNode, CopyOptions listener) throws Exception 
    {
    if (srcNode instanceof Container) 
      {
      // Shape type 0 goes through copyShape. Other Block containers are only registered for id
      // shifting, and the first clone seen for an id is the one kept.
      if (((Container)srcNode).getShapeType() == 0) 
        {
        copyShape((Container)srcNode, (Container)dstNode);
        }
      else if (srcNode instanceof Block) 
        {
        int id = ((Block)dstNode).getShapeId();
        if (this.shapesById.get(id) == null) 
          {
          this.shapesById.put(id, dstNode);
          }
        }
      }
    else if (srcNode instanceof BaseLayoutEntity) 
      {
      copySection((BaseLayoutEntity)srcNode, (BaseLayoutEntity)dstNode);
      }
    else if (srcNode instanceof Document3) 
      {
      copyRangeFormatting((Document3)srcNode, (Document3)dstNode);
      }
    else if (srcNode instanceof FieldNode3)
      {
      // Remaps the style index in the field's property 4005 through copyStyleProperty, using style
      // type 0x0B.
      FieldNode3 field3 = (FieldNode3)dstNode;
      copyStyleProperty(field3.getProperties(), 4005, 0x0B);
      }
    else if (srcNode instanceof Frame) 
      {
      copyFrame((Frame)srcNode, (Frame)dstNode, listener);
      }
    else if (srcNode instanceof NamedNode) 
      {
      renameBookmarkStart((NamedNode)srcNode, (NamedNode)dstNode);
      }
    else if (srcNode instanceof BookmarkEnd) 
      {
      renameBookmarkEnd((BookmarkEnd)srcNode, (BookmarkEnd)dstNode);
      }
    if (srcNode instanceof NumberingRef) 
      {
      copyNumberingId((NumberingRef)srcNode, (NumberingRef)dstNode);
      }
    }

  /**
   * Adapts a cloned container according to its drawing node kind, then copies the linked formula
   * held in border property 790. The first parameter is the source container and the second is its
   * clone.
   */
  private void copyShape(Container container, Container container1) throws Exception 
    {
    ChartSeries series;
    int shapeId;

    // A kind 9 clone loses its fallback before the switch runs.
    if ((container1.getDmlNode().getKind() == 9) && (container1.getFallback() != null)) 
      {
      container1.setFallback(null);
      }
    switch (container1.getDmlNode().getKind()) 
      {
      // Kind 8 clones are registered for fixupParagraphIds under their 4124 value, or 0 when it is
      // absent. A later clone with the same value is not registered.
      case 8:
        shapeId = 0;
        if (container1.getAttributes().getObject(4124) != null) 
          {
          shapeId = (Integer)container1.getAttributes().getObject(4124);
          }
        if (this.paragraphsById.get(shapeId) == null)
          {
          this.paragraphsById.put(shapeId, container1);
          }
        break;
      case 6:
        series = (ChartSeries)container1.getDmlNode();
        // A chart series with no axis takes the source document's layout, but only when the pair's
        // index is 1 and that layout exists.
        if ((this.pair.getIndex() == 1) && (series.getAxis() == null) && (container.getDocument().getLayout() != null)) 
          {
          series.setAxis(container.getDocument().getLayout());
          }
        break;
      }
    container.resetState();
    ContentValue linked = (ContentValue)container.getBorderProperties().getObject(790);
    if (linked != null) 
      {
      // The formula is copied as part of the outer copy, so the id fixups and bookmark release run
      // once, when the outer copy ends.
      BookmarkElement formulaClone = copyNodeTree(linked.getFormula(), true, null);
      ((ContentValue)container1.getBorderProperties().getObject(790)).setFormula((BookmarkSource)formulaClone);
      }
    }
  
/**
 * Adapts the attributes of a copied layout entity, and also its revision attributes when the
 * source has revision content. Resolved source values are computed only when numberingDiffers is
 * set. Otherwise null is passed, which copyParagraphProps does not read in that case.
 */
private void copySection(BaseLayoutEntity srcNode, BaseLayoutEntity dstNode) throws Exception 
    {
    BorderProperties resolvedProps = null;
    if (this.numberingDiffers) 
      {
      resolvedProps = srcNode.getAttributeForIndex(0);
      }
    copyParagraphProps(resolvedProps, dstNode.getAttributes());
    if (srcNode.getAttributes().hasContent()) 
      {
      BorderProperties srcContent = (BorderProperties)srcNode.getAttributes().getRevisionProps().getRevisionProps();
      BorderProperties dstContent = (BorderProperties)dstNode.getAttributes().getRevisionProps().getRevisionProps();
      BorderProperties resolvedContent = null;
      if (this.numberingDiffers) 
        {
        // To resolve the revision attributes, the source's attributes are swapped for them only
        // for the getAttributeForIndex call and restored right after. Without the restore, the
        // source node would be left altered.
        BorderProperties savedProps = srcNode.getAttributes();
        srcNode.setAttributesDeprecated(srcContent);
        resolvedContent = srcNode.getAttributeForIndex(0);
        srcNode.setAttributesDeprecated(savedProps);
        }
      copyParagraphProps(resolvedContent, dstContent);
      }
    }

  /**
   * Adapts a copied range in two parallel passes: one over its run format (getParagraphFormat) and
   * one over its break font. Each pass handles the live properties first, then the revision ones
   * when the source has revision content. Source values are resolved by temporarily swapping the
   * source's properties for the revision copy and restoring a snapshot afterwards.
   */
  private void copyRangeFormatting(Document3 rangeNode, Document3 rangeNode1) throws Exception 
    {
    if (this.fontsDiffer) 
      {
      copyCharacterDefaults(rangeNode.getRun(4), rangeNode1.getParagraphFormat());
      }
    copyCharacterProperties(rangeNode.getParagraphFormat(), rangeNode1.getParagraphFormat(), rangeNode.getDocument() == rangeNode1.getDocument());
    if (rangeNode.getParagraphFormat().hasContent()) 
      {
      CharacterRun srcRun = (CharacterRun)rangeNode.getParagraphFormat().getRevisionProps().getRevisionProps();
      CharacterRun dstRun = (CharacterRun)rangeNode1.getParagraphFormat().getRevisionProps().getRevisionProps();
      if (this.fontsDiffer) 
        {
        CharacterRun savedRun = (CharacterRun)rangeNode.getParagraphFormat().copyAttributes();
        rangeNode.setParagraphFormat(srcRun);
        copyCharacterDefaults(rangeNode.getRun(4), dstRun);
        rangeNode.setParagraphFormat(savedRun);
        }
      copyCharacterProperties(srcRun, dstRun, rangeNode.getDocument() == rangeNode1.getDocument());
      if (rangeNode1.getParagraphFormat().getStyleIndex() == dstRun.getStyleIndex()) 
        {
        dstRun.setFrameWidth(1000);
        }
      }
    BorderProperties resolvedProps = null;
    if (this.numberingDiffers) 
      {
      resolvedProps = rangeNode.getBorder(0);
      }
    copyParagraphProps(resolvedProps, rangeNode1.getBreakFont());
    if (rangeNode.getBreakFont().hasContent()) 
      {
      BorderProperties srcContent = (BorderProperties)rangeNode.getBreakFont().getRevisionProps().getRevisionProps();
      BorderProperties dstContent = (BorderProperties)rangeNode1.getBreakFont().getRevisionProps().getRevisionProps();
      BorderProperties resolvedContent = null;
      if (this.numberingDiffers) 
        {
        BorderProperties savedProps = (BorderProperties)rangeNode.getBreakFont().copyAttributes();
        rangeNode.setBreakFont(srcContent);
        resolvedContent = rangeNode.getBorder(0);
        rangeNode.setBreakFont(savedProps);
        }
      copyParagraphProps(resolvedContent, dstContent);
      }
    }

  /**
   * Maps the run's style (property 1000, style type 0) into the destination pool, then carries
   * over a nonzero left indent. Within one document the indent is copied unchanged; across
   * documents it is resolved through the destination store's resolveList. A zero indent leaves the
   * destination untouched.
   */
  private void copyCharacterProperties(CharacterRun srcRun, CharacterRun dstRun, boolean isSameDocument) throws Exception
    {
    copyStyleProperty(dstRun, 1000, 0);
    int indent = srcRun.getLeftIndent();
    if (indent != 0) 
      {
      int value = (isSameDocument ? srcRun.getLeftIndent() : this.pair.getRightStore().resolveList(this.pair, indent));
      dstRun.setLeftIndent(value);
      }
    }


/**
 * Copies a frame's id, header and footer parts, placeholder and data-binding parts. Header and
 * footer go through the private copyChildren, so their shapes join the outer copy's id fixups.
 */
private void copyFrame(Frame frame1, Frame frame2, CopyOptions listener) throws Exception 
    {
    // The id is copied only when the two frames belong to different documents.
    if (frame1.getDocument() != frame2.getDocument()) 
      {
      frame2.setId(frame1.getId());
      }
    if (frame1.getHeaderPart().countChildren() != 0) 
      {
      copyChildren(frame1.getHeaderPart(), frame2.getHeaderPart(), listener);
      }
    if (frame1.getFooterPart().countChildren() != 0) 
      {
      copyChildren(frame1.getFooterPart(), frame2.getFooterPart(), listener);
      }
    attachRelationship(frame2, frame2.getPlaceholder());
    copyFrameStyleNames(frame2);
    }

  /**
   * When canAttachRelationship allows it, appends a copy of the placeholder shape to the main
   * document part. A non-null shape marks the frame as attached in both outcomes, and a null shape
   * leaves the frame unchanged.
   */
  private static void attachRelationship(Frame frame, Shape2 shape) throws Exception 
    {
    if (shape != null) 
      {
      DocumentPart2 part1 = getMainDocument(frame.getDocument());
      if (canAttachRelationship(part1, shape)) 
        {
        Shape2 content = (Shape2)part1.copyNode(shape, true);
        part1.appendChild(content);
        frame.setAttached(true);
        }
      else 
        {
        frame.setAttached(true);
        }
      }
    }
/**
 * Refuses a shape already owned by the main part. For position 2 it also refuses a shape whose
 * guid bytes match a shape listed by buildText, or whose name PlaceholderManager treats as a
 * placeholder name. Any other shape is accepted.
 */
private static boolean canAttachRelationship(DocumentPart2 main, Shape2 node) 
    {
    if (node.getDocument() == main) 
      {
      return false;
      }
    if (node.getPosition() == 2) 
      {
      Iterator iterator = main.buildText().iterator();
      while (iterator.hasNext()) 
        {
        Shape2 existing = (Shape2)iterator.next();
        if (imaging.ByteEncoder.sameBytes(node.getGuidValue(), existing.getGuidValue())) 
          {
          return false;
          }
        }
      if (PlaceholderManager.isPlaceholderName(node.getName())) 
        {
        return false;
        }
      }
    return true;
    }

  /**
   * Brings custom XML parts over for a bound frame. Nothing happens when there is no binding, or
   * when the destination already holds a part with the binding's store item id. Otherwise every
   * source part whose id the destination lacks is copied, not only the bound one.
   */
  private void copyFrameStyleNames(Frame frame1) 
    {
    if (frame1.getDataBinding() == null)
      return;
    ResourceList relations = this.pair.getRight().getRelationHolder().getCustomXmlParts();
    if (hasRelation(relations, frame1.getDataBinding().getStoreItemId()))
      return;
    ResourceList sourceRelations = this.pair.getLeft().getRelationHolder().getCustomXmlParts();
    Iterator itr = sourceRelations.iterator();
    while (itr.hasNext()) 
      {
      Resource rel = (Resource)itr.next();
      if (!hasRelation(relations, rel.getResourceId())) 
        {
        Resource newRel = rel.copy();
        relations.add(newRel);
        }
      }
    }

  /**
   * Linear scan comparing ids with StringUtils2.equals; an empty list gives false.
   */
  private static boolean hasRelation(ResourceList relations, String resourceId) 
    {
    Iterator itr = relations.iterator();
    while (itr.hasNext()) 
      {
      Resource rel = (Resource)itr.next();
      if (imaging.StringUtils2.equals(rel.getResourceId(), resourceId)) 
        {
        return true;
        }
      }
    return false;
    }

  /**
   * A document of node type 0x1D is its own main part. Any other document is treated as a Context
   * and uses its glossary document, and an empty DocumentPart2 is created the first time one is
   * needed.
   */
  private static DocumentPart2 getMainDocument(Document2 doc) 
    {
    DocumentPart2 part1 = doc.getNodeType() == 0x1D ? (DocumentPart2)doc : ((Context)doc).getGlossaryDocument();
    if (part1 == null)
      {
      ((Context)doc).setGlossaryDocument(new DocumentPart2());
      part1 = ((Context)doc).getGlossaryDocument();
      }
    return part1;
    }

  /**
   * Gives each source numbering ordinal a single destination id per pair. The first time an
   * ordinal is seen, the destination supplies nextSequence and the id is recorded in the pair's
   * change map; later references reuse it. Example: ordinals 3, 3, 7 get a new id for the first 3,
   * the same id for the second 3, and another new id for 7.
   */
  private void copyNumberingId(NumberingRef srcRef, NumberingRef dstRef) 
    {
    int numberingId = this.pair.getChanges().get(srcRef.getOrdinal());
    if (imaging.CffOperatorTable.isMissingValue(numberingId))
      {
      numberingId = this.pair.getRight().nextSequence();
      this.pair.getChanges().put(srcRef.getOrdinal(), numberingId);
      }
    dstRef.setOrdinal(numberingId);
    }

  /**
   * Runs only when both documents are Context instances. A source layout is copied into a
   * destination that has none, and an existing destination layout is kept.
   */
  private void copyMissingSettings() throws Exception 
    {
    Context document1 = imaging.Cast.cast(this.pair.getLeft(), Context.class);
    if (document1 == null)
      return;
    Context document2 = imaging.Cast.cast(this.pair.getRight(), Context.class);
    if (document2 == null)
      return;
    if ((document1.getLayout() != null) && (document2.getLayout() == null)) 
      {
      document2.setLayout(document1.getLayout().copy());
      }
    }

  /**
   * Applies three steps in order. When numberingDiffers is set, keys missing from srcProps are
   * filled from the source character defaults. When the pair is flipped, the source layout's fonts
   * are applied. Finally the paragraph style in property 50 is remapped with style type 10.
   * srcProps is read only in the first step, so it may be null when that flag is off.
   */
  private void copyParagraphProps(BorderProperties srcProps, BorderProperties dstProps) throws Exception
    {
    if (this.numberingDiffers) 
      {
      copyUnchangedParagraphProps(srcProps, dstProps);
      }
    if (this.pair.isFlipped())
      FontScheme.applyFonts(this.pair.getLeft().getLayout(), dstProps);
    copyStyleProperty(dstProps, 50, 10);
    }

  /**
   * For each key in the source pool's paragraph defaults that srcRun lacks, writes the default
   * value into dstRun, replacing any value already there. Keys that srcRun sets are left alone.
   */
  private void copyCharacterDefaults(CharacterRun srcRun, CharacterRun dstRun) 
    {
    CharacterRun defaultsSection = this.pair.getLeftPool().getParagraphDefaults();
    for (int i = 0; i < defaultsSection.size(); i++) 
      {
      int key = defaultsSection.keyAt(i);
      if(!srcRun.containsKey(key))
        dstRun.setValue(key, defaultsSection.valueAt(i));
      }
    }

  /**
   * Same fill as copyCharacterDefaults, but it draws from the source pool's character defaults
   * into border properties.
   */
  private void copyUnchangedParagraphProps(BorderProperties srcProps, BorderProperties dstProps)
    {
    BorderProperties defaultProps = this.pair.getLeftPool().getCharacterDefaults();
    for (int i = 0; i < defaultProps.size(); i++) 
      {
      int key = defaultProps.keyAt(i);
      if(!srcProps.containsKey(key))
        dstProps.setValue(key, defaultProps.valueAt(i));
      }
    }

  /**
   * Looks up the style named by the property's index, or by its default, in the source pool and
   * resolves its counterpart in the destination pool. It writes the counterpart's index back into
   * the property, then copies style properties. Only ids 50, 4005 and 1000 are accepted; any other
   * id throws before copyStyle runs.
   */
  private void copyStyleProperty(PropertyCollection props, int propId, int styleType) throws Exception 
    {
    int styleIndex = (Integer)props.getOrDefault(propId);
    ListNode2 style = pair.getLeftPool().getByIndex(styleIndex, styleType);
    ListNode2 dstStyle = pair.getRightPool().resolveStyle(pair, style);
    switch (propId) 
      {
      case 50:
        // For property 50, a resolved style of type 1 is replaced by its following style. The
        // index is written only if a style remains and either the property was set explicitly or
        // the pair's index is 1.
        if (dstStyle.getType() == 1)
          dstStyle = dstStyle.getFollowingStyle();
        if ((dstStyle != null) && (props.containsKey(50) || (pair.getIndex() == 1)))
            {
            props.setValue(propId, dstStyle.getIndexValue());
            }
        break;
      case 4005:
      case 1000:
        props.setValue(propId, dstStyle.getIndexValue());
        break;
      default:
        throw new IllegalStateException("Unexpected istdKey value.");
      }
    copyStyle(style, dstStyle);
    }

  /**
   * Copies the paragraph side first and the character side second. Nothing is done when no
   * destination style was resolved.
   */
  private void copyStyle(ListNode2 srcStyle, ListNode2 dstStyle) throws Exception 
    {
    if (dstStyle != null)
      {
      copyStyleProperties(srcStyle, dstStyle, false);
      copyStyleProperties(srcStyle, dstStyle, true);
      }
    }

  /**
   * For each key the destination style does not resolve itself, writes a value when the
   * destination defaults give something different from what the source side supplies. It runs only
   * for pair index 1 and skips source styles with built-in index 0x41 or 0x69. The flag selects
   * character collections when true and paragraph collections when false. Example: a key absent
   * from the style, 12 in the destination defaults and 10 in the source defaults is written as 10;
   * if both were 12, nothing is written.
   */
  private void copyStyleProperties(ListNode2 srcStyle, ListNode2 dstStyle, boolean typeFilter) throws Exception
    {
    if(pair.getIndex() != 1)
      return;
    int builtinIndex = srcStyle.getBuiltinIndex();
    if ((builtinIndex == 0x41) || (builtinIndex == 0x69)) 
      {
      return;
      }
    PropertyCollection srcDefaults = typeFilter ? pair.getLeftPool().getCharacterDefaults() : pair.getLeftPool().getParagraphDefaults();
    PropertyCollection dstDefaults = typeFilter ? pair.getRightPool().getCharacterDefaults() : pair.getRightPool().getParagraphDefaults();
    PropertyCollection dstProps = typeFilter ? dstStyle.getCharProps() : dstStyle.getParagraphProps();
    PropertyCollection dstResolved = typeFilter ? dstStyle.getCharPropsFor(0) : dstStyle.getParagraphPropsFor(0);
    PropertyCollection baseProps = typeFilter ? pair.getLeftPool().styleAt(0).getCharProps() : pair.getLeftPool().styleAt(0).getParagraphProps();
    // Source styles work on a snapshot of the source defaults, with the pool's style 0 props laid
    // over it for non-type-1 styles, so the pool's defaults stay untouched.
    srcDefaults = srcDefaults.copyAttributes();
    if (srcStyle.getType() != 1) 
      {
      baseProps.copyTo(srcDefaults);
      }
    if (typeFilter && this.pair.isFlipped())
      {
      FontScheme.applyFonts(this.pair.getLeft().getLayout(), (BorderProperties)srcDefaults);
      }
    for (int i = 0; i < dstDefaults.size(); i++) 
      {
      int key = dstDefaults.keyAt(i);
      if(!dstResolved.containsKey(key))
        {
        Object dstValue = dstDefaults.getObject(key);
        if(srcDefaults.containsKey(key))
          {
          Object srcValue = srcDefaults.getObject(key);
          if(!srcValue.equals(dstValue))
            dstProps.setValue(key, srcValue);
          }
          else if (typeFilter)
            {
            // When the key is absent from the source defaults, the run pass falls back to the
            // built-in run default. The paragraph pass uses the style's linked value or the
            // paragraph default.
            Object defaultValue = BorderProperties.defaultValue(key);
            if(!defaultValue.equals(dstValue))
              dstProps.setValue(key, defaultValue);
            }
          else
            {
            Object linkedValue = srcStyle.getLinkedValue(key);
            if(linkedValue == null)
              linkedValue = CharacterRun.getDefaultValue(key);
            if(!linkedValue.equals(dstValue))
              dstProps.setValue(key, linkedValue);
            }
          }
      }
    }

  /**
   * Keeps the copied start's name when the destination has no bookmark of that name, and records
   * the name as taken. On a clash, the clone gets a fresh name from uniqueBookmarkName, recorded
   * in both the name set and renamedBookmarks so the matching end follows. A clashing _GoBack
   * start is also queued for removal after the copy.
   */
  private void renameBookmarkStart(NamedNode srcStart, NamedNode dstStart)
    {
    String name = srcStart.getName();
    if (bookmarkNameSet().contains(name)) 
      {
      if("_GoBack".equals(srcStart.getName()))
        imaging.ListUtils.addAndGetIndex(this.bookmarkStarts, dstStart);
      String unique = uniqueBookmarkName(name);
      bookmarkNameSet().add(unique);
      this.renamedBookmarks.put(name,unique);
      dstStart.setName(unique);
      } 
    else 
      {
      bookmarkNameSet().add(name);
      }
    }
  
    /**
     * Renames a copied end only if its start was renamed by this merger, and queues a renamed
     * _GoBack end for removal. The mapping is removed once used, so a later bookmark with the same
     * source name gets its own decision from its start.
     */
    private void renameBookmarkEnd(BookmarkEnd srcEnd, BookmarkEnd dstEnd)
      {
      String newName = (String)this.renamedBookmarks.get(srcEnd.getName());
      if(newName != null) 
        {
        if("_GoBack".equals(srcEnd.getName()))
          imaging.ListUtils.addAndGetIndex(this.bookmarkEnds, dstEnd);
        dstEnd.setName(newName);
        this.renamedBookmarks.remove(srcEnd.getName());
        }
      }

  /**
   * Tries suffixes 0, 1, 2 and so on with the "{0}_{1}" pattern until a candidate is not in the
   * name set. For the name intro, when intro_0 is taken, it returns intro_1. The candidate is not
   * added here; the caller adds it.
   */
  private String uniqueBookmarkName(String name)
    {
    int suffix = 0;
    while (true) 
      {
      String candidate = imaging.StringUtils2.format("{0}_{1}", new Object[] { name, suffix });
      if (!bookmarkNameSet().contains(candidate)) 
        {
        return candidate;
        }
      suffix++;
      }
     }

  /**
   * Built on first use from the NamedNode entries that createRange(9, true) yields for the
   * destination, then reused, so names added by earlier copies stay reserved.
   */
  private imaging.KeyedObjectSet bookmarkNameSet()
    {
    if(bookmarkNames == null)
      {
      bookmarkNames = new imaging.KeyedObjectSet();
      Iterator itr = this.pair.getRight().createRange(9, true).iterator();
      while(itr.hasNext()) 
        bookmarkNames.add(((NamedNode)itr.next()).getName());
      }
    return bookmarkNames;
    }
  }
