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
    /** The open fields: field type and whether the separator was met. */
    private ArrayList<int[]> fields = new ArrayList<>();

    PostLoadProcessor(DocumentConverter converter) {
        this.converter = converter;
        this.writer = (DocOleWriter) converter.getOleWriter();
        this.document = converter.getDocument();
    }

    void process() throws Exception {
        this.readText();
        int end = Math.min(this.converter.getFib().mainTextLength, this.text.length);
        this.readStory(0, end, 0);
        this.writer.finish();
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
     * Reads the story [start, end) paragraph by paragraph; area is the story's field table.
     */
    private void readStory(int start, int end, int area) throws Exception {
        LevelList sections = this.converter.getLevelList();
        boolean hasSections = area == 0 && sections.getItemCount() > 0;
        int sectionEnd = -1;
        this.fields.clear();
        for (int cp = start; cp < end; ) {
            int paraEnd = cp;
            while (paraEnd < end - 1 && !this.isParagraphEnd(paraEnd, hasSections)) {
                ++paraEnd;
            }
            if (area == 0 && cp >= sectionEnd) {
                DataStyle section = hasSections ? this.converter.getSubdocumentSource(cp) : null;
                this.writer.startSection(section != null ? section : new DataStyle());
                sectionEnd = hasSections ? sections.getPosition(sections.findIndex(cp) + 1) : end;
            }
            this.readParagraph(cp, paraEnd, area);
            cp = paraEnd + 1;
        }
    }

    /**
     * Paragraph marks, cell marks, and the page break that ends a section.
     */
    private boolean isParagraphEnd(int cp, boolean hasSections) {
        char c = this.text[cp];
        return c == '\r' || c == '\u0007' || (c == '\f' && hasSections && this.converter.getLevelList().indexOfPosition(cp + 1) > 0);
    }

    private void readParagraph(int start, int paraEnd, int area) throws Exception {
        ParagraphBundle props = this.converter.getParagraphProps(this.fcAt(paraEnd), this.modifiersAt(paraEnd));
        StyleFlags2 flags = props.flags;
        // The flags carry sprmPFInTable/sprmPItap as the nesting level, sprmPFTtp, and the inner
        // cell and row marks of nested tables.
        int level = flags.spacing;
        boolean rowEnd = level > 1 ? flags.struck : flags.underlined;
        if (level > 0 && rowEnd) {
            this.writer.endRow(level, props.tableState);
            return;
        }
        boolean cellEnd = level > 0 && (level > 1 ? flags.italic : this.text[paraEnd] == '\u0007');
        BorderProperties[] run = new BorderProperties[1];
        CharToken[] tokens = new CharToken[1];
        this.readCharProps(paraEnd, run, tokens);
        this.writer.startParagraph(level, props.paragraph, run[0]);
        for (int cp = start; cp < paraEnd; ) {
            int runEnd = this.readCharProps(cp, run, tokens);
            char c = this.text[cp];
            if (this.isSpecial(c, tokens[0])) {
                this.readSpecial(cp, c, run[0], tokens[0], area);
                ++cp;
                continue;
            }
            int pieceEnd = this.converter.getPieceTable().getPiece(this.pieceIndex(cp)).getStream().getEnd();
            int end = Math.min(Math.min(runEnd, pieceEnd), paraEnd);
            int next = cp + 1;
            while (next < end && !this.isSpecial(this.text[next], tokens[0])) {
                ++next;
            }
            this.writer.addRun(new String(this.text, cp, next - cp), run[0]);
            cp = next;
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

    private void readSpecial(int cp, char c, BorderProperties run, CharToken tokens, int area) throws Exception {
        switch (c) {
            case '\u0013': {
                CellBorderFlags descriptor = this.converter.getFieldTables().getFieldAt(area, cp - this.storyStart(area));
                int type = descriptor != null ? descriptor.getFlags() : 0;
                this.fields.add(new int[]{type, 0});
                this.writer.add(new CellField(this.document, run, type));
                break;
            }
            case '\u0014': {
                if (this.fields.isEmpty()) {
                    break;
                }
                int[] field = this.fields.get(this.fields.size() - 1);
                field[1] = 1;
                // The separator of an embedded object names its storage in the object pool.
                OleEmbeddingHandler ole = tokens.isPinned && tokens.index >= 0 ? this.converter.findOleObject(tokens.index) : null;
                this.writer.add(ole != null ? new NestedField(this.document, run, field[0], ole) : new NestedField(this.document, run, field[0]));
                break;
            }
            case '\u0015': {
                if (this.fields.isEmpty()) {
                    break;
                }
                int[] field = this.fields.remove(this.fields.size() - 1);
                this.writer.add(new Drawable(this.document, run, field[0], field[1] != 0));
                break;
            }
            case '\u0001':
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
                ShapeRecord2 anchor = this.converter.getSubdocument(area == 0 ? 0 : 2).findByIndex(cp - this.storyStart(area));
                Container shape = anchor != null ? this.converter.takeShape(anchor.kind, area == 0 ? 0 : 1) : null;
                if (shape != null) {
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
            default:
                // A note or comment reference whose story is not read keeps its mark.
                this.writer.add(new ContentItem(this.document, c, run));
                break;
        }
    }

    /**
     * The first character position of the story that the field table area belongs to.
     */
    private int storyStart(int area) {
        return area == 0 ? 0 : this.converter.getFib().offsetByType(area, 0);
    }
}
