package com.zaldavan.style;

import imaging.BinaryReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Reads the text of a binary Word document after its tables are loaded: the characters come from
 * the pieces of the piece table (8-bit cp1252 or 16-bit Unicode in the WordDocument stream), the
 * paragraph and run properties from the formatted disk pages at each character's file position,
 * and the nodes go to the converter's DocOleWriter.
 */
class PostLoadProcessor {
    private static final Charset COMPRESSED = Charset.forName("windows-1252");

    private DocumentConverter converter;
    private DocOleWriter writer;
    private Document2 document;
    private char[] text;
    private int lastPiece;
    /** The story being read; a note or text box story is read inside another. */
    private Story story;
    /** The smart tag starts and ends and the subdocument starts as tables for the visitors' cursors. */
    private PlcfBase smartTagStarts;
    private PlcfBase smartTagEnds;
    private PlcfBase subdocuments;

    /**
     * One story being read: its character range, its field table area, its open fields and its
     * bookmark and commented range cursors.
     */
    private static final class Story {
        int start;
        int end;
        int area;
        /** A row end mark whose bookmarks go in at the start of the next paragraph, or -1. */
        int pendingMarks = -1;
        ArrayList<OpenField> fields = new ArrayList<>();
        LoopVisitor bookmarkStarts = new BulletStyler();
        LoopVisitor bookmarkEnds = new BookmarkEndWriter();
        LoopVisitor commentStarts = new XOffsetApplier();
        LoopVisitor commentEnds = new YOffsetApplier();
        LoopVisitor editableStarts = new NodeApplier();
        LoopVisitor editableEnds = new EntryAdder();
        LoopVisitor subdocuments = new TextAppender();
        LoopVisitor smartTagStarts = new StyleRunApplier();
        LoopVisitor smartTagEnds = new StateResetHandler();

        /**
         * The visitors in the order their nodes go in at one position: starts first, so that an
         * empty bookmark, editable or commented range starts before it ends; then the smart tags
         * that end here close before those that start here open.
         */
        LoopVisitor[] marks() {
            return new LoopVisitor[]{this.bookmarkStarts, this.editableStarts, this.commentStarts, this.commentEnds, this.editableEnds, this.bookmarkEnds, this.smartTagEnds, this.smartTagStarts, this.subdocuments};
        }

        /** The visitors whose ends may fall at the story's end, after its last paragraph mark. */
        LoopVisitor[] ends() {
            return new LoopVisitor[]{this.commentEnds, this.editableEnds, this.bookmarkEnds};
        }
    }

    /** A field whose end is still to come. */
    private static final class OpenField {
        CellField begin;
        int type;
        boolean separated;
    }

    /**
     * Ends the bookmarks whose end falls at the position.
     */
    private static final class BookmarkEndWriter extends LoopVisitor {
        @Override
        protected void processItem(DocumentConverter converter, int index) {
            converter.getOleWriter().add(new BookmarkEnd(converter.getDocument(), converter.getBookmarkTable().getBookmarkLabel(index).getLabel()));
        }
    }

    PostLoadProcessor(DocumentConverter converter) {
        this.converter = converter;
        this.writer = (DocOleWriter) converter.getOleWriter();
        this.document = converter.getDocument();
    }

    void process() throws Exception {
        this.readText();
        TagIndexMap tagStarts = this.converter.getSmartTagTable().getSmartTagIndex();
        TagIndexMap tagEnds = this.converter.getSmartTagTable().getLevelIndex();
        HeaderList subdocuments = this.converter.getAuthorList().entryList();
        this.smartTagStarts = starts(tagStarts.getItemCount(), tagStarts::getPosition);
        this.smartTagEnds = starts(tagEnds.getItemCount(), tagEnds::getPosition);
        this.subdocuments = starts(subdocuments.getItemCount(), subdocuments::getPosition);
        StreamContext fib = this.converter.getFib();
        this.readStory(0, Math.min(fib.mainTextLength, this.text.length), 0);
        this.writer.finish();
        if (this.converter.isConverted()) {
            this.readPictureBullets();
        }
    }

    /**
     * The inline pictures inside the hidden "_PictureBullets" bookmark are the list picture
     * bullets, in their order (a list level names one by its index); they move to the list table.
     */
    private void readPictureBullets() throws Exception {
        ArrayList<Block> bullets = new ArrayList<>();
        boolean inside = false;
        for (BookmarkElement node = this.document; node != null; node = node.nextPreOrder(null)) {
            if (node instanceof NamedNode && "_PictureBullets".equals(((NamedNode) node).getName())) {
                inside = true;
            } else if (node instanceof BookmarkEnd && "_PictureBullets".equals(((BookmarkEnd) node).getName())) {
                break;
            } else if (inside && node instanceof Block && node.getParent() instanceof Document3) {
                bullets.add((Block) node);
            }
        }
        for (Block bullet : bullets) {
            bullet.remove();
            this.document.getLists().addPictureBullet(bullet);
        }
    }

    /**
     * The positions where the entries of a table start, each entry keeping its index, and a
     * closing position after the last, so that no entry starts where the table's last one ends.
     */
    private static PlcfBase starts(int count, java.util.function.IntUnaryOperator position) {
        PlcfBase table = new PlcfBase(0);
        for (int i = 0; i < count; ++i) {
            table.add(position.applyAsInt(i), null);
        }
        table.addPosition(Integer.MAX_VALUE);
        return table;
    }

    /**
     * Decodes every piece into one array indexed by character position.
     */
    private void readText() throws Exception {
        PieceTable pieces = this.converter.getPieceTable();
        BinaryReader stream = this.converter.getWordStream();
        int length = 0;
        for (int i = 0; i < pieces.size(); ++i) {
            length = Math.max(length, pieces.getPiece(i).getStream().getEnd());
        }
        this.text = new char[length];
        for (int i = 0; i < pieces.size(); ++i) {
            Piece piece = pieces.getPiece(i);
            int start = piece.getStream().getStart();
            int count = piece.getStream().length();
            if (count <= 0) {
                continue;
            }
            stream.getStream().seek(piece.start, 0);
            boolean wide = piece.fromLeft;
            byte[] bytes = stream.readBytes(wide ? count * 2 : count);
            String chars = new String(bytes, wide ? java.nio.charset.StandardCharsets.UTF_16LE : COMPRESSED);
            chars.getChars(0, Math.min(count, chars.length()), this.text, start);
        }
    }

    private int pieceIndex(int cp) {
        PieceTable pieces = this.converter.getPieceTable();
        if (this.lastPiece < pieces.size() && pieces.getPiece(this.lastPiece).getStream().contains(cp)) {
            return this.lastPiece;
        }
        this.lastPiece = Math.max(0, pieces.findPiece(cp));
        return this.lastPiece;
    }

    /**
     * The file position of the character: pieces of compressed text take one byte a character.
     */
    private int fcAt(int cp) {
        Piece piece = this.converter.getPieceTable().getPiece(this.pieceIndex(cp));
        return piece.start + (cp - piece.getStream().getStart()) * (piece.fromLeft ? 2 : 1);
    }

    private ByteBlock modifiersAt(int cp) {
        return this.converter.getPieceTable().getPiece(this.pieceIndex(cp)).getBlock();
    }

    /**
     * Reads the story [start, end) paragraph by paragraph; area is the story's field table. The
     * main text (area 0) opens a section, with its headers and footers, where each section starts.
     */
    private void readStory(int start, int end, int area) throws Exception {
        Story outer = this.story;
        this.story = new Story();
        this.story.start = start;
        this.story.end = end;
        this.story.area = area;
        this.story.bookmarkStarts.bind(this.converter, this.converter.getBookmarkTable().getStarts(), start);
        this.story.bookmarkEnds.bind(this.converter, this.converter.getBookmarkTable().getEnds(), start);
        this.story.commentStarts.bind(this.converter, this.converter.getFontTable().getListEntries(), start);
        this.story.commentEnds.bind(this.converter, this.converter.getFontTable().getExtras(), start);
        this.story.editableStarts.bind(this.converter, this.converter.getProtectionTable().getEntries(), start);
        this.story.editableEnds.bind(this.converter, this.converter.getProtectionTable().getProtections(), start);
        this.story.subdocuments.bind(this.converter, this.subdocuments, start);
        this.story.smartTagStarts.bind(this.converter, this.smartTagStarts, start);
        this.story.smartTagEnds.bind(this.converter, this.smartTagEnds, start);
        LevelList sections = this.converter.getLevelList();
        boolean hasSections = area == 0 && sections.getItemCount() > 0;
        int sectionEnd = -1;
        // The entries of a glossary document: each starts at a paragraph and holds its sections.
        LoopVisitor entries = new AttributeCopier();
        entries.bind(this.converter, this.converter.getTableStreams().charTable, start);
        for (int cp = start; cp < end; ) {
            int paraEnd = cp;
            while (paraEnd < end - 1 && !this.isParagraphEnd(paraEnd, hasSections)) {
                ++paraEnd;
            }
            if (area == 0 && entries.currentKey() == cp) {
                entries.runWhileKey(cp);
                sectionEnd = -1;
            }
            if (area == 0 && cp >= sectionEnd) {
                int index = hasSections ? sections.findIndex(cp) : 0;
                DataStyle section = hasSections ? this.converter.getSubdocumentSource(cp) : null;
                this.writer.startSection(section != null ? section : new DataStyle());
                this.readHeaders(index);
                this.writer.startBody();
                sectionEnd = hasSections ? sections.getPosition(index + 1) : end;
            }
            this.readParagraph(cp, paraEnd);
            cp = paraEnd + 1;
        }
        this.story = outer;
    }

    /**
     * The six header and footer stories of a section, in the order of their types (even header,
     * odd header, even footer, odd footer, first header, first footer); the six before the first
     * section are the note separators. An empty story links to the previous section's.
     */
    private void readHeaders(int section) throws Exception {
        int base = this.converter.getFib().offsetByType(2, 0);
        for (int type = 0; type < 6; ++type) {
            IntRange2 range = this.converter.getRangeTable().getEntryRange(section, type);
            if (range == null) {
                return;
            }
            if (range.length() > 0) {
                this.writer.startStory(new CellRange(this.document, type));
                this.readStory(base + range.getStart(), Math.min(base + range.getEnd(), this.text.length), 2);
                this.writer.endStory();
            }
        }
    }

    /**
     * Emits the bookmark and commented range starts, then their ends, at the position.
     */
    private void readMarks(int cp) throws Exception {
        for (LoopVisitor marks : this.story.marks()) {
            marks.runWhileKey(cp);
        }
    }

    /**
     * The next position after cp where a bookmark or commented range starts or ends, or end.
     */
    private int nextMark(int cp, int end) {
        int next = end;
        for (LoopVisitor marks : this.story.marks()) {
            int key = marks.currentKey();
            if (key > cp && key < next) {
                next = key;
            }
        }
        return next;
    }

    /**
     * Paragraph marks, cell marks, and the page break that ends a section.
     */
    private boolean isParagraphEnd(int cp, boolean hasSections) {
        char c = this.text[cp];
        return c == '\r' || c == '\u0007' || (c == '\f' && hasSections && this.converter.getLevelList().indexOfPosition(cp + 1) > 0);
    }

    private void readParagraph(int start, int paraEnd) throws Exception {
        ParagraphBundle props = this.converter.getStyleList().getItemCount() > 0
            ? this.converter.getParagraphProps(this.fcAt(paraEnd), this.modifiersAt(paraEnd))
            : new ParagraphBundle(new CharacterRun(), new StyleFlags2(), null);
        StyleFlags2 flags = props.flags;
        // The flags carry sprmPFInTable/sprmPItap as the nesting level, sprmPFTtp, and the inner
        // cell and row marks of nested tables.
        int level = flags.spacing;
        boolean rowEnd = level > 1 ? flags.struck : flags.underlined;
        if (level > 0 && rowEnd) {
            this.story.pendingMarks = paraEnd;
            this.writer.endRow(level, props.tableState);
            return;
        }
        boolean cellEnd = level > 0 && (level > 1 ? flags.italic : this.text[paraEnd] == '\u0007');
        BorderProperties[] run = new BorderProperties[1];
        CharToken[] tokens = new CharToken[1];
        this.readCharProps(paraEnd, run, tokens);
        this.writer.startParagraph(level, props.paragraph, run[0]);
        if (this.story.pendingMarks >= 0) {
            this.readMarks(this.story.pendingMarks);
            this.story.pendingMarks = -1;
        }
        for (int cp = start; cp < paraEnd; ) {
            this.readMarks(cp);
            int runEnd = this.readCharProps(cp, run, tokens);
            char c = this.text[cp];
            if (this.isSpecial(c, tokens[0])) {
                this.readSpecial(cp, c, run[0], tokens[0]);
                ++cp;
                continue;
            }
            if (this.isNoteRef(cp) && this.readNotes(cp, run[0])) {
                ++cp;
                continue;
            }
            int pieceEnd = this.converter.getPieceTable().getPiece(this.pieceIndex(cp)).getStream().getEnd();
            int end = this.nextMark(cp, Math.min(Math.min(runEnd, pieceEnd), paraEnd));
            int next = cp + 1;
            while (next < end && !this.isSpecial(this.text[next], tokens[0]) && !this.isNoteRef(next)) {
                ++next;
            }
            this.writer.addRun(new String(this.text, cp, next - cp), run[0]);
            cp = next;
        }
        this.readMarks(paraEnd);
        if (paraEnd + 1 == this.story.end) {
            for (LoopVisitor marks : this.story.ends()) {
                marks.runWhileKey(this.story.end);
            }
        }
        this.writer.endParagraph(cellEnd);
    }

    /**
     * Reads the run properties at the character into run and tokens; returns the character
     * position where the run ends (within the character's piece).
     */
    private int readCharProps(int cp, BorderProperties[] run, CharToken[] tokens) throws Exception {
        if (this.converter.getBorderList().getItemCount() == 0) {
            run[0] = new BorderProperties();
            tokens[0] = new CharToken();
            return Integer.MAX_VALUE;
        }
        Piece piece = this.converter.getPieceTable().getPiece(this.pieceIndex(cp));
        int fc = this.fcAt(cp);
        int fcEnd = this.converter.readCharProps(fc, piece.getBlock(), run, tokens);
        int size = piece.fromLeft ? 2 : 1;
        return fcEnd > fc ? cp + (fcEnd - fc + size - 1) / size : cp + 1;
    }

    /**
     * Field characters, and the picture, drawn object, note and comment marks when the run says
     * they stand for something.
     */
    private boolean isSpecial(char c, CharToken tokens) {
        switch (c) {
            case '\u0013':
            case '\u0014':
            case '\u0015':
                return true;
            case '\u0001':
            case '\u0002':
            case '\u0005':
            case '\u0008':
            case '\u0028':
                return tokens.isSpecial;
            default:
                return false;
        }
    }

    private void readSpecial(int cp, char c, BorderProperties run, CharToken tokens) throws Exception {
        int area = this.story.area;
        ArrayList<OpenField> fields = this.story.fields;
        switch (c) {
            case '\u0013': {
                CellBorderFlags descriptor = this.converter.getFieldTables().getFieldAt(area, cp - this.storyStart(area));
                OpenField field = new OpenField();
                field.type = descriptor != null ? descriptor.getFlags() : FieldType.FIELD_NONE;
                field.begin = new CellField(this.document, run, field.type);
                fields.add(field);
                this.writer.add(field.begin);
                break;
            }
            case '\u0014': {
                if (fields.isEmpty()) {
                    break;
                }
                OpenField field = fields.get(fields.size() - 1);
                field.separated = true;
                // The separator of an embedded object (sprmCFObj or sprmCFOle2) names its storage
                // in the object pool by its picture location.
                OleEmbeddingHandler ole = (tokens.isPinned || tokens.isHidden) && tokens.index >= 0 ? this.converter.findOleObject(tokens.index) : null;
                this.writer.add(ole != null ? new NestedField(this.document, run, field.type, ole) : new NestedField(this.document, run, field.type));
                break;
            }
            case '\u0015': {
                if (fields.isEmpty()) {
                    break;
                }
                OpenField field = fields.remove(fields.size() - 1);
                // The end's descriptor holds the field flags: 0x04 results dirty, 0x10 locked.
                CellBorderFlags descriptor = this.converter.getFieldTables().getFieldAt(area, cp - this.storyStart(area));
                if (descriptor != null) {
                    field.begin.setEnabled((descriptor.getFlags() & 0x04) != 0);
                    field.begin.setLocked((descriptor.getFlags() & 0x10) != 0);
                }
                this.writer.add(new Drawable(this.document, run, field.type, field.separated));
                break;
            }
            case '\u0001':
                // Form field data (sprmCFData): the field's properties lie in the Data stream at the
                // picture location, and go in the field code, where the field start reads them.
                if (tokens.isMarked && tokens.index >= 0 && this.converter.getDataStream() != null) {
                    this.converter.getDataStream().getStream().setPosition(tokens.index);
                    FormFieldProperties data = FormFieldCodec.read(this.converter.getDataStream());
                    if (data != null) {
                        this.writer.add(new FormFieldEnd(this.document, data, run));
                    }
                }
                // An inline picture: its data lies in the Data stream at the picture location.
                if (!tokens.isMarked && tokens.index >= 0 && this.converter.getDataStream() != null) {
                    Block picture = this.converter.getCharacterProps(tokens.index);
                    if (picture != null) {
                        this.writer.add(picture);
                    }
                }
                break;
            case '\u0008': {
                // A floating shape, anchored here by the shape address table.
                boolean main = area == 0 || area == 1 || area == 3 || area == 4 || area == 5;
                SubDocumentTables tables = this.converter.getSubdocument(main ? 0 : 2);
                ShapeRecord2 anchor = tables.findByIndex(cp - this.storyStart(main ? 0 : 2));
                Container shape = anchor != null ? this.converter.takeShape(anchor.kind, main ? 0 : 1) : null;
                if (shape == null) {
                    break;
                }
                // A text box: its text is a story of its own, found by the shape id.
                StyledRange box = tables.findNoteByTag(shape.getShapeId());
                if (box != null && shape instanceof Block && box.length() > 0 && this.story.area != 5 && this.story.area != 6) {
                    int base = this.storyStart(main ? 5 : 6);
                    this.writer.startStory(shape);
                    this.readStory(base + box.getStart(), Math.min(base + box.getEnd(), this.text.length), main ? 5 : 6);
                    this.writer.endStory();
                } else {
                    this.writer.add(shape);
                }
                break;
            }
            case '\u0028':
                // A symbol: the character in its own font.
                if (tokens.text != null) {
                    run.setFontName(tokens.text);
                    this.writer.addRun(String.valueOf(tokens.ch), run);
                } else {
                    this.writer.addRun("(", run);
                }
                break;
            case '\u0002':
                if (this.readNotes(cp, run)) {
                    break;
                }
                // The number mark at the start of a note's own text keeps its mark.
                this.writer.add(new ContentItem(this.document, c, run));
                break;
            default:
                if (area != 0 || !this.readComment(cp)) {
                    // The reference mark at the start of a comment's own text stays.
                    this.writer.add(new ContentItem(this.document, c, run));
                }
                break;
        }
    }

    /**
     * A footnote or endnote referenced at cp of the main text. A note with a custom mark has the
     * mark for its reference character, in place of the special character 2.
     */
    private boolean readNotes(int cp, BorderProperties run) throws Exception {
        return this.story.area == 0 && (this.readNote(cp, run, this.converter.getFootnoteProps(), 0, 1) || this.readNote(cp, run, this.converter.getEndnoteProps(), 1, 4));
    }

    private boolean isNoteRef(int cp) {
        return this.story.area == 0 && (noteIndex(this.converter.getFootnoteProps(), cp) >= 0 || noteIndex(this.converter.getEndnoteProps(), cp) >= 0);
    }

    private static int noteIndex(NoteProperties notes, int cp) {
        return notes.getRefs().getCount() > 1 ? notes.getRefs().findExactIndex(cp) : -1;
    }

    /**
     * A footnote (type 0) or endnote (type 1) referenced at cp: the note goes in with its text,
     * read from the note story (area) at the range that the note's index gives.
     */
    private boolean readNote(int cp, BorderProperties run, NoteProperties notes, int type, int area) throws Exception {
        int index = noteIndex(notes, cp);
        if (index < 0 || index + 1 >= notes.getTexts().getCount()) {
            return false;
        }
        boolean auto = notes.getRefs().getEntry(index).autoNumbered;
        int base = this.storyStart(area);
        // The flag that ListItem3 names customMarkEnabled is the automatic numbering (writers read
        // it as "is auto").
        this.writer.startStory(new ListItem3(this.document, type, auto, auto ? "" : String.valueOf(this.text[cp]), run));
        this.readStory(base + notes.getTexts().positionAt(index), Math.min(base + notes.getTexts().positionAt(index + 1), this.text.length), area);
        this.writer.endStory();
        return true;
    }

    /**
     * A comment referenced at cp: its author, initials and date come from its descriptor, its
     * text from the comment story; its id is the tag of its commented range.
     */
    private boolean readComment(int cp) throws Exception {
        FontTable4 comments = this.converter.getFontTable();
        int index = comments.getStyles().getCount() > 1 ? comments.getStyles().findExactIndex(cp) : -1;
        if (index < 0 || index + 1 >= comments.getNumbers().getCount()) {
            return false;
        }
        TableRecord descriptor = (TableRecord) comments.getStyles().getItem(index);
        FieldNode comment = new FieldNode(this.document, comments.nameAt(descriptor.charset), descriptor.name, descriptor.panose);
        if (descriptor.family != -1) {
            comment.setOrdinal(descriptor.family);
        }
        int base = this.storyStart(3);
        this.writer.startStory(comment);
        this.readStory(base + comments.getNumbers().positionAt(index), Math.min(base + comments.getNumbers().positionAt(index + 1), this.text.length), 3);
        this.writer.endStory();
        return true;
    }

    /**
     * The first character position of the story that the field table area belongs to.
     */
    private int storyStart(int area) {
        return area == 0 ? 0 : this.converter.getFib().offsetByType(area, 0);
    }
}
