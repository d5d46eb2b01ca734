/*
 * Builds an index result: it validates the field, collects entries from a bookmarked range or the
 * whole document into a SearchTree, then writes them as styled paragraphs through a Section
 * writer. resolveResult drives the work. writeGroup recurses through the tree levels, and
 * writeEntry copies each entry's text and calls writePages, which batches page numbers through
 * flushPending, writePageRange and the StringBuilder helpers before writeCrossReferences ends the
 * entry. The state field holds the options, the writer and the page bookkeeping, and is set only
 * for the duration of writeGroup, so the writer helpers must run only inside that call. The
 * remaining members read and write field-code switches.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.CharUtil;
import imaging.FixedOrder;
import imaging.IndexLookup;
import imaging.StringUtils2;
import imaging.TextBuilders;
import java.util.List;

public class IndexField extends FieldBase implements ResultProvider {
  /**
   * Set just before writeGroup and cleared right after it in resolveResult; the helpers that write
   * pages, headings and entries dereference it, so it is null outside that window.
   */
  private IndexState state;
  /**
   * Order drives classifySwitch: positions 0 and 1 (\r, \y) are the flag switches and map to 1,
   * and all later positions are text switches and map to 2.
   */
  private static final AttributeIndex SWITCHES = new AttributeIndex("\\r", "\\y", "\\b", "\\c", "\\d", "\\e", "\\f", "\\g", "\\h", "\\k", "\\l", "\\p", "\\s", "\\z");

  @Override
  FieldResult resolveResult() throws Exception {
    // A validation error is reported as the field's visible result instead of an exception, so an
    // invalid index still yields a result object.
    IndexCheck check = this.validate(this.getTreeCompiler());
    if (check.hasError()) {
      return new ValueRenderer(this, check.getError());
    } else {
      ListFormat2 options = check.getOptions();
      SearchTree entries;
      // With a bookmark, only the bookmarked range is searched for entries; otherwise the whole
      // document is searched.
      if (options.hasBookmark()) {
        BookmarkRange bookmark = check.getBookmark();
        entries = SearchTree.build(options, new ListItemSource(bookmark.getStart(), false, bookmark.getEnd(), false));
      } else {
        entries = SearchTree.build(options, this.getDocument());
      }

      if (!entries.hasChildren()) {
        return new ValueRenderer(this, "No index entries found.");
      } else {
        // The sequence listener is registered before any entry is written, because writePages
        // reads sequence values through the same dispatch.
        this.attachSequenceListener(options);
        this.getFieldUpdater().beginUpdate(this);
        Section builder = LayoutHelper.buildPage(this);
        // Zero stays as the saved layout when no column switch is given, but it is then never
        // used, because the restore at the end runs only under the same condition.
        int columns = 0;
        int spacing = 0;
        // The current section's column count and gap are saved, so that after the index is written
        // the text following the field can get its original layout back.
        if (options.hasColumns()) {
          DataStyle pageSetup = builder.getCurrentSection().getProperties();
          columns = pageSetup.getColumnCount();
          spacing = pageSetup.getColumnGap();
          // The index gets its own section with the requested column count and a fixed gap of 720.
          applyColumns(builder, options.getColumnCount(), 720);
        }

        this.state = new IndexState(options, builder);
        // Writing starts at the tree root with no parent node and level 1; writeGroup creates
        // paragraph nodes on demand.
        this.writeGroup(null, entries, 1);
        this.state = null;
        if (options.hasColumns()) {
          // A second section break at the field's end returns the following text to the saved
          // column count and gap.
          builder.moveTo(this.getEnd());
          applyColumns(builder, columns, spacing);
        }

        this.getFieldUpdater().endUpdate();
        return new EmptyFieldResult(this);
      }
    }
  }

  /**
   * Checks run in a fixed order and the first failure wins: location in main text, then the letter
   * range, then the bookmark. Options and the bookmark stay null when an earlier check fails.
   */
  private IndexCheck validate(TreeCompiler compiler) throws Exception {
    String error = null;
    ListFormat2 options = null;
    BookmarkRange bookmark = null;
    boolean allowed = isInMainText(this.getStart());
    if (!allowed) {
      error = "Error! Index not allowed in footnote, endnote, header, footer, or comment.";
    } else {
      options = new ListFormat2(this);
      if (options.hasFinalText() && !options.isLetterRangeValid()) {
        error = "Error! Not a valid range of characters.";
      } else if (options.hasBookmark()) {
        bookmark = compiler.resolveName(this.getContext(), options.getBookmarkName());
        // A bookmark that resolves but starts outside main text is treated the same as an
        // undefined one.
        if (bookmark != null && !isInMainText(bookmark.getStart())) {
          bookmark = null;
        }

        if (bookmark == null) {
          error = "Error! Bookmark not defined.";
        }
      }
    }

    return new IndexCheck(error, options, bookmark);
  }

  private static boolean isInMainText(BookmarkElement node) {
    // The result depends only on whether getAncestor(3) finds an ancestor. validate uses a false
    // result to reject the field's position and the bookmark's position.
    return node.getAncestor(3) != null;
  }

  private void attachSequenceListener(ListFormat2 options) throws Exception {
    // Without a sequence switch, nothing is registered, and writePages keeps every sequence number
    // at 0.
    if (options.hasSequence()) {
      ComponentDetacher detacher = new ComponentDetacher(this.getTreeCompiler(), new ReferenceIndexer(this));
      this.getTreeCompiler().addDetacher(detacher);
      this.getTreeCompiler().getDispatch().notifyHandlers(this);
    }
  }

  // Starts a new section and gives it the requested column layout.
  private static void applyColumns(Section builder, int columns, int spacing) throws Exception {
    // Section break type 0 is inserted at the writer's position, and its properties are then set
    // on the new current section.
    builder.insertSectionBreak(0);
    DataStyle pageSetup = builder.getCurrentSection().getProperties();
    pageSetup.setColumnCount(columns);
    pageSetup.setColumnGap(spacing);
  }

  /**
   * Level starts at 1 for the root's children. Children whose text has no letter are not written
   * themselves, but their own children are written one level deeper under the same parent. Letter
   * headings appear only at level 1.
   */
  private void writeGroup(BookmarkElement parent, SearchTree group, int level) throws Exception {
    if (group.hasChildren()) {
      boolean withHeadings = level == 1 && this.state.getOptions().hasLetterHeadings();
      int styleId = getSubentryId(level);
      // 0 means no heading written yet, so the first lettered entry at level 1 always gets a
      // heading.
      char lastHeading = 0;

      for(int index = 0; index < group.getChildCount(); ++index) {
        String text = group.getText(index);
        int letterIndex = Checks.firstLetterIndex(text);
        if (letterIndex == -1) {
          this.writeGroup(parent, group.getChild(index), level + 1);
        } else {
          if (withHeadings) {
            // Headings compare the upper-cased first letter. Example: "apple", "Avocado", "banana"
            // write heading A once before the first two entries and heading B before the third.
            char heading = CharUtil.toUpperChar(text.charAt(letterIndex));
            if (lastHeading != heading) {
              this.writeHeading(heading);
              lastHeading = heading;
            }
          }

          this.writeEntry(parent, group, level, index, styleId);
        }
      }
    }

  }

  /**
   * Maps nesting level to a style id, so level 1 gives 10 and level 9 gives 18. A level above 9,
   * which writeGroup can reach by recursing through letterless groups, throws
   * IllegalArgumentException.
   */
  private static int getSubentryId(int level) {
    switch(level) {
      case 1:
        return 10;
      case 2:
        return 11;
      case 3:
        return 12;
      case 4:
        return 13;
      case 5:
        return 14;
      case 6:
        return 15;
      case 7:
        return 16;
      case 8:
        return 17;
      case 9:
        return 18;
      default:
        throw new IllegalArgumentException("Parameter name: subentryLevel");
    }
  }

  private void writeHeading(char letter) throws Exception {
    // Headings use style id 33 and keep with the next paragraph, so a heading does not sit alone
    // at a column or page end.
    LayoutHelper.applyStyles(this, this.state.getWriter(), 33);
    LayoutHelper.adjustColumnWidth(this.state.getWriter());
    Document3 format = this.state.getWriter().getFormat();
    LayoutHelper.copyFormat(this.state.getWriter().getCurrentParagraph(), format);
    format.getFormat().setKeepWithNext(true);
    String heading = this.state.getOptions().getHeadingText(letter);
    TextInserter.insertText(this, this.state.getWriter(), heading);
  }

  /**
   * With a null parent, a new styled group node is inserted to hold this entry. In run-in mode, a
   * level-1 entry's node also receives all of its subentries, separated by ": " or "; ".
   */
  private void writeEntry(BookmarkElement parent, SearchTree group, int level, int index, int styleId) throws Exception {
    if (parent == null) {
      LayoutHelper.applyStyles(this, this.state.getWriter(), styleId);
      LayoutHelper.adjustColumnWidth(this.state.getWriter());
      parent = LayoutHelper.newGroupNode(this.state.getWriter());
      this.state.getWriter().insertNode(parent);
    }

    SearchTree child = group.getChild(index);
    if (this.state.getOptions().isRunIn()) {
      // In run-in mode, the first level-2 subentry follows its heading with ": " when the parent
      // group has no page entries of its own. Every other subentry below level 1 is preceded by ";
      // ".
      if (index == 0 && level == 2 && !group.hasEntries()) {
        TextInserter.insertText(this, this.state.getWriter(), ": ");
      } else if (level != 1) {
        TextInserter.insertText(this, this.state.getWriter(), "; ");
      }
    }

    // The last child is remembered before copying, so the nodes added by copyRange can be found:
    // they start after it, or at the first child when the parent was empty.
    BookmarkElement lastBefore = ((BookmarkSource) parent).getLastChild();
    this.copyRange(child.getTextRange(), parent, styleId);
    BookmarkElement firstCopied;
    if (lastBefore != null) {
      firstCopied = lastBefore.getNextSibling();
    } else {
      firstCopied = ((BookmarkSource) parent).getFirstChild();
    }

    BookmarkElement lastCopied = ((BookmarkSource) parent).getLastChild();
    // Blank text runs are trimmed from both ends of the copied text only, not from text that was
    // already in the parent.
    trimText(firstCopied, lastCopied, true);
    trimText(lastCopied, firstCopied, false);
    this.writePages(parent, child, styleId);
    // Without run-in, parent becomes null, so each subentry written by writeGroup starts its own
    // node.
    if (!this.state.getOptions().isRunIn()) {
      parent.remove();
      parent = null;
    }

    this.writeGroup(parent, child, level + 1);
    // In run-in mode, only the level-1 call removes the shared node, after all its subentries have
    // been written into it.
    if (level == 1 && this.state.getOptions().isRunIn()) {
      parent.remove();
    }

  }

  private void copyRange(ListItemSource range, BookmarkElement target, int styleId) throws Exception {
    // The copy passes through the text-sequence filter and then the style filter, which carries
    // styleId and the document's styles.
    FilterChain filters = new FilterChain();
    filters.addFilter(new TextSequenceWriter(range));
    filters.addFilter(new AnnotationFilter(styleId, this.getDocument().getStyles()));
    SubtreeRebuilder.rebuildWithContext(range, target, filters, null, true);
  }

  // Removes blank text runs from one end of the copied text and trims the first run that has text.
  private static void trimText(BookmarkElement start, BookmarkElement end, boolean fromStart) throws Exception {
    BookmarkElement node = start;
    while (node.getNodeType() == 21) {
      TextElement2 run = (TextElement2)node;
      // The next sibling is fetched before the run may be removed, so the walk can continue past a
      // removed node.
      node = node.getSibling(fromStart);
      if (!Checks.isBlank(run.getText())) {
        if (fromStart) {
          run.setText(StringUtils2.trimLeft(run.getText()));
        } else {
          run.setText(StringUtils2.trimRight(run.getText()));
        }
        break;
      }

      run.remove();
      if (run == end) {
        break;
      }
    }

  }

  /**
   * Walks the page entries of one index entry in order. Cross-reference entries are skipped here
   * and written after the page numbers. The first entry on a page is kept pending, and a change of
   * page or sequence flushes it. Page-range entries are written at once.
   */
  private void writePages(BookmarkElement parent, SearchTree group, int styleId) throws Exception {
    if (group.hasEntries()) {
      this.state.resetPages();
      // -1 never matches a real page or sequence, so the first entry always takes the flush
      // branch, which writes nothing while no entry is pending.
      int lastPage = -1;
      int lastSequence = -1;

      for (MatchLocation entry : (List<MatchLocation>)group.getEntries()) {
        if (!entry.getField().isCrossReference()) {
          int sequence = 0;
          int endSequence = 0;
          if (this.state.getOptions().hasSequence()) {
            FormatBase value = this.getTreeCompiler().getDispatch().getSequenceValue(entry.getPageInfo());
            // A range entry's sequence value is a pair giving the start and end sequence numbers.
            // Other entries give a single number, which is cast to int.
            if (entry.isRange()) {
              IntPair pair = (IntPair)value;
              sequence = pair.getFirst();
              endSequence = pair.getSecond();
            } else {
              sequence = (int)value.getNumber();
            }
          }

          // Example: entries on pages 3, 3 and 5 with no sequence switch. The second entry matches
          // lastPage 3 and causes no flush, and the third flushes the pending page-3 entry.
          if (entry.getStartPage() != lastPage || sequence != lastSequence) {
            // The flush uses lastSequence, the sequence number of the page group being closed, not
            // the new entry's number.
            this.flushPending(lastSequence);
            lastPage = entry.getStartPage();
            lastSequence = sequence;
          }

          // A range switch on an entry that is not on a single page produces either a full page
          // range or, when the entry is not a range, a flush followed by an error message.
          if (entry.getField().hasRangeSwitch() && !entry.isSinglePage()) {
            if (entry.isRange()) {
              this.writePageRange(entry, sequence, endSequence);
            } else {
              this.flushPending(sequence);
              this.writeBookmarkError(entry, sequence);
            }
          } else if (!this.state.hasPendingEntry()) {
            this.state.setPendingEntry(entry);
          }
        }
      }

      // Writes whatever is still pending after the last entry. Cross-references then follow all
      // the page numbers.
      this.flushPending(lastSequence);
      this.writeCrossReferences(parent, group, styleId);
    }

  }

  private void flushPending(int sequence) throws Exception {
    if (this.state.hasPendingEntry()) {
      StringBuilder text = this.newPageBuilder();
      MatchLocation entry = this.state.getPendingEntry();
      this.appendPage(text, null, entry, entry.getStartPage(), sequence);
      this.finishEntry(text, entry);
    }

  }

  private void writePageRange(MatchLocation entry, int startSequence, int endSequence) throws Exception {
    // A range starts from the pending entry when one exists. Example: pending page 4, this entry
    // ending on page 7, range separator "–", giving "4–7" after the list or entry separator.
    MatchLocation first = this.state.hasPendingEntry() ? this.state.getPendingEntry() : entry;
    StringBuilder text = this.newPageBuilder();
    this.appendPage(text, null, first, first.getStartPage(), startSequence);
    this.appendText(text, this.state.getOptions().getPageRangeSeparator(), first.getField(), null);
    this.appendPage(text, null, entry, entry.getEndPage(), endSequence);
    this.finishEntry(text, entry);
  }

  private void writeBookmarkError(MatchLocation entry, int sequence) throws Exception {
    StringBuilder text = this.newPageBuilder();
    // Writes the pending separator without formatting before the error text, since a null field is
    // neither bold nor italic.
    this.flushText(text, (IndexEntryField)null);
    RunFormatting formatting = this.state.getWriter().saveFormatting();
    Section writer = this.state.getWriter();
    // Key 60 is the same key that flushText toggles for its bold case. Key 250 is also set when
    // the paragraph's isNoAutoHyphen flag is true. The saved formatting is restored before the
    // page number is added.
    writer.storeAt(60, FontSupport.TRUE);
    if (this.state.getWriter().getCurrentParagraph().getParagraphFormat().isNoAutoHyphen()) {
      writer.storeAt(250, FontSupport.TRUE);
    }

    TextInserter.insertText(this, this.state.getWriter(), "Error! Not a valid bookmark in entry on page ");
    this.state.getWriter().restoreFormatting(formatting, false);
    this.appendPage(text, null, entry, entry.getStartPage(), sequence);
    this.finishEntry(text, entry);
  }

  private StringBuilder newPageBuilder() {
    String separator;
    // The first page number after resetPages is preceded by the entry separator, and each later
    // one by the page-list separator, once markPageWritten has run.
    if (this.state.hasWrittenPage()) {
      separator = this.state.getOptions().getPageListSeparator();
    } else {
      separator = this.state.getOptions().getEntrySeparator();
    }

    return new StringBuilder(separator);
  }

  private void finishEntry(StringBuilder text, MatchLocation entry) throws Exception {
    this.flushText(text, entry.getField());
    this.state.markPageWritten();
  }

  /**
   * With the sequence switch, the text becomes sequence, sequence separator, page. Example:
   * sequence 2, separator "-", page "14" give "2-14". Null parts are skipped by appendIfNotNull.
   */
  private void appendPage(StringBuilder text, IndexEntryField current, MatchLocation entry, int page, int sequence) throws Exception {
    String pageText = entry.getPageInfo().formatPage(page);
    this.appendText(text, this.state.getOptions().hasSequence() ? Integer.toString(sequence) : pageText, current, entry.getField());
    if (this.state.getOptions().hasSequence()) {
      TextBuilders.appendIfNotNull(text, this.state.getOptions().getSequenceSeparator());
      TextBuilders.appendIfNotNull(text, pageText);
    }

  }

  // Writes out the buffered text first when the bold or italic formatting changes.
  private void appendText(StringBuilder text, String value, IndexEntryField current, IndexEntryField next) throws Exception {
    // Callers pass null as current, so a bold or italic entry field flushes the buffered separator
    // unformatted. Only the page text then gets the field's formatting in finishEntry.
    if (isBold(next) != isBold(current) || isItalic(next) != isItalic(current)) {
      this.flushText(text, current);
    }

    TextBuilders.appendIfNotNull(text, value);
  }

  private void flushText(StringBuilder text, IndexEntryField field) throws Exception {
    // An empty buffer writes nothing. The buffer is cleared before inserting, so the same
    // StringBuilder can collect the next segment.
    if (text.length() != 0) {
      String value = text.toString();
      text.setLength(0);
      boolean bold = isBold(field);
      boolean italic = isItalic(field);
      if (!bold && !italic) {
        TextInserter.insertText(this, this.state.getWriter(), value);
      } else {
        RunFormatting formatting = this.state.getWriter().saveFormatting();
        // Keys 250 and 260 are toggled in addition to 60 and 70 only when this paragraph flag is
        // true.
        boolean bidi = this.state.getWriter().getCurrentParagraph().getParagraphFormat().isNoAutoHyphen();
        if (bold) {
          applyCharFormat(this.state.getWriter(), 60);
        }

        if (italic) {
          applyCharFormat(this.state.getWriter(), 70);
        }

        if (bold && bidi) {
          applyCharFormat(this.state.getWriter(), 250);
        }

        if (italic && bidi) {
          applyCharFormat(this.state.getWriter(), 260);
        }

        TextInserter.insertText(this, this.state.getWriter(), value);
        // Restoring the saved formatting keeps the toggles from spreading to text written
        // afterwards.
        this.state.getWriter().restoreFormatting(formatting, false);
      }
    }

  }

  /**
   * A null field, as passed for separators and error text, counts as neither bold nor italic.
   */
  private static boolean isBold(IndexEntryField field) throws Exception {
    return field != null && field.hasBookmarkSwitch();
  }

  private static boolean isItalic(IndexEntryField field) throws Exception {
    return field != null && field.hasItalicSwitch();
  }

  private static void applyCharFormat(Section writer, int key) throws Exception {
    // The resolved value is negated rather than set to true, so the formatting toggles relative to
    // what the writer already has.
    FontSupport value = (FontSupport)ValueResolver.getProperty(writer, key);
    writer.storeAt(key, value.negate());
  }

  private void writeCrossReferences(BookmarkElement parent, SearchTree group, int styleId) throws Exception {
    if (group.hasCrossReferences()) {
      // Entries are visited from last to first, so cross-references are written in reverse of
      // their order in the entry list.
      for(int index = group.getEntries().size() - 1; index >= 0; --index) {
        MatchLocation entry = (MatchLocation)group.getEntries().get(index);
        if (entry.getField().isCrossReference()) {
          this.writeCrossReference(parent, entry.getField(), styleId);
        }
      }

    }
  }

  private void writeCrossReference(BookmarkElement parent, IndexEntryField field, int styleId) throws Exception {
    String separator;
    // Uses the page-list separator after a page or an earlier cross-reference has been written.
    // Otherwise it uses the entry separator when this index has the \e switch, and the
    // cross-reference separator when it does not.
    if (this.state.hasWrittenPage()) {
      separator = this.state.getOptions().getPageListSeparator();
    } else if (this.hasLevelFormat()) {
      separator = this.state.getOptions().getEntrySeparator();
    } else {
      separator = this.state.getOptions().getCrossReferenceSeparator();
    }

    TextInserter.insertText(this, this.state.getWriter(), separator);
    this.copyRange(field.getTextSwitchNode(), parent, styleId);
    // Marking a page as written makes any further cross-reference on the same entry use the
    // page-list separator.
    this.state.markPageWritten();
  }

  @Override
  IndexLookup getOrder() throws Exception {
    // The sort order comes from the locale id in the settings of the field start's level-2
    // ancestor.
    ElementWrapper container = (ElementWrapper)this.getStart().getAncestor(2);
    return FixedOrder.of(container.getSettings().getLocaleId());
  }

  /**
   * Returns true when validation finds an error, so a true result means the field is not valid.
   */
  boolean checkRange(TreeCompiler compiler) throws Exception {
    return this.validate(compiler).hasError();
  }

  /** Whether validation finds no error: the opposite of checkRange. */
  boolean hasValidRange(TreeCompiler compiler) throws Exception {
    return !this.checkRange(compiler);
  }

  @Override
  @Unstable
  @Deprecated
  public int classifySwitch(String value) {
    // Example: "\y" is at index 1 and gives 1, "\k" is at index 9 and gives 2, and an unlisted
    // name gives 0.
    switch(SWITCHES.indexOf(value)) {
      case 0:
      case 1:
        return 1;
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
        return 2;
      default:
        return 0;
    }
  }

  @Override
  @Unstable
  @Deprecated
  public int classifyArgument(int value) {
    // Every argument position gets 0.
    return 0;
  }

  public String getBookmark() throws Exception {
    return this.getFieldCode().getSwitchText("\\b");
  }

  public void setBookmark(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\b", value);
  }

  public String getColumns() throws Exception {
    return this.getFieldCode().getSwitchText("\\c");
  }

  public void setColumns(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\c", value);
  }

  /**
   * Reads the \c switch as an integer, where getColumns returns its raw text.
   */
  int getColumnsCount() throws Exception {
    return this.getFieldCode().getSwitchInt("\\c");
  }

  public String getSeparatorText() throws Exception {
    return this.getFieldCode().getSwitchText("\\d");
  }

  public void setSeparator(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\d", value);
  }

  public String getLevelFormat() throws Exception {
    return this.getFieldCode().getSwitchText("\\e");
  }

  public void setLevelFormat(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\e", value);
  }

  /**
   * Tests only whether \e is present. writeCrossReference uses this to choose its separator.
   */
  public boolean hasLevelFormat() throws Exception {
    return this.getFieldCode().hasSwitch("\\e");
  }

  public String getFormat() throws Exception {
    return this.getFieldCode().getSwitchText("\\f");
  }

  public void setFormat(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\f", value);
  }

  public String getGroup() throws Exception {
    return this.getFieldCode().getSwitchText("\\g");
  }

  public void setGroup(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\g", value);
  }

  public String getHeading() throws Exception {
    return this.getFieldCode().getSwitchText("\\h");
  }

  public void setHeading(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\h", value);
  }

  public String getKey() throws Exception {
    return this.getFieldCode().getSwitchText("\\k");
  }

  public void setKey(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\k", value);
  }

  public String getLetterRange() throws Exception {
    return this.getFieldCode().getSwitchText("\\l");
  }

  public void setLetterRange(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\l", value);
  }

  public String getPageRange() throws Exception {
    return this.getFieldCode().getSwitchText("\\p");
  }

  public void setPageRange(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\p", value);
  }

  public boolean isRunIn() throws Exception {
    return this.getFieldCode().hasSwitch("\\r");
  }

  public void setRunIn(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\r", value);
  }

  public String getSequence() throws Exception {
    return this.getFieldCode().getSwitchText("\\s");
  }

  public void setSequence(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\s", value);
  }

  public boolean hasSequence() throws Exception {
    return this.getFieldCode().hasSwitch("\\s");
  }

  public boolean isAllCaps() throws Exception {
    return this.getFieldCode().hasSwitch("\\y");
  }

  public void setAllCaps(boolean value) throws Exception {
    this.getFieldCode().setSwitchBoolean("\\y", value);
  }

  public String getTemplate() throws Exception {
    return this.getFieldCode().getSwitchText("\\z");
  }

  public void setTemplate(String value) throws Exception {
    this.getFieldCode().setSwitchText("\\z", value);
  }
}
