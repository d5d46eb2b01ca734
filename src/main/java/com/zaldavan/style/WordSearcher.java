package com.zaldavan.style;

import imaging.CharClass;
import imaging.RegexPattern;
import imaging.StringUtils2;
import imaging.TextBuilders;

/**
 * Represents algorithm that extracts structural elements like headings from the document.
 */
class WordSearcher implements TocSource {
    /**
     * Initializes instance to search structural elements within specified text range.
     * 
     * @param document source document
     * @param range text boundaries to search within
     */
    WordSearcher(Document3 document, TextRange2 range) {
        this.document = document;
        this.level = range.getLevel();
        this.startMark = range.getStart() != null ? range.getStart() : document.getFirstChild();
        this.endMark = range.getEnd() != null ? range.getEnd() : document.getLastChild();
    }

    /**
     * Inserts named markers around the text range.
     * 
     * @param name marker name
     * @return range of the inserted markers
     */
    @Override
    public ListItemSource createBookmark(String name) throws Exception {
        ListItemSource range = getEntryRange();
        if (range == null)
            return null;
        
        NamedNode start = new NamedNode(getContext(), name);
        BookmarkEnd end = new BookmarkEnd(getContext(), name);
        
        if (range.getStart().getNode().getNodeType() == 8) {
            ((Document3)range.getStart().getNode()).appendChild(start);
            ((Document3)range.getStart().getNode()).appendChild(end);
        } else {
            range.getStart().getNode().getParent().insertBefore(start, range.getStart().getNode());
            range.getEnd().getNode().getParent().insertAfter(end, range.getEnd().getNode());
        }
        
        return new BookmarkRange(start, end).getRange();
    }

    @Override
    public int getTocLevel() {
        return this.level;
    }

    @Override
    public boolean omitsPageNumber() {
        return false;
    }
    
    /**
     * Creates a text range holding the list label and its separator.
     * 
     * @return range to insert to the document
     */
    @Override
    public ListItemSource getLabelRange() throws Exception {
        if (!this.document.hasListLabel())
            return null;
        
        TextElement2 begin = new TextElement2(getContext(), StringUtils2.trim(this.document.getListLabel().getText()), this.document.getListFormat().getListLevel().getCharacterProps());
        Document3 content = new Document3(getContext());
        this.document.copyFormatTo(content);
        content.appendChild(begin);

        String separator;
        switch (this.document.getListFormat().getListLevel().getTrailingCharacter()) {
        case 0:
            separator = TextPatterns.DEFAULT_SEPARATOR;
            break;

        case 1:
        case 2:
            separator = TextPatterns.SPACE_SEPARATOR;
            break;

        default:
            throw new IllegalArgumentException();
        }
        
        TextElement2 end = new TextElement2(getContext(), separator, this.document.getListFormat().getListLevel().getCharacterProps());
        content.appendChild(end);
        
        return new ListItemSource(begin, end);
    }
    
    /**
     * Returns text content used to associate with source object.
     */
    @Override
    public String getTitle() throws Exception {
        ListItemSource range = getEntryRange();
        if (range == null)
            return null;
        
        StringBuilder text = new StringBuilder();
        String content = StringUtils2.trim(TextExtractor.extract(range, true)).replace('\u000b', ' ');
        if (this.document.hasListLabel())
            TextBuilders.appendIfNotNull(text, this.document.getListLabel().getText());
        if (this.document.hasListLabel() && !StringUtils2.isEmpty(content))
            switch (this.document.getListFormat().getListLevel().getTrailingCharacter()) {
            case 0:
                TextBuilders.appendIfNotNull(text, TextPatterns.DEFAULT_SEPARATOR);
                break;

            case 1:
            case 2:
                TextBuilders.appendIfNotNull(text, " ");
                break;

            default:
                throw new IllegalArgumentException();
            }
        TextBuilders.appendIfNotNull(text, content);
        return text.toString();
    }
    
    /**
     * Returns approximate text range for specified token in the document.
     */
    @Override
    public ListItemSource getEntryRange() throws Exception {
        resolve();
        return this.range;
    }
    
    private void resolve() throws Exception {
        if (this.resolved)
            return;

        this.resolved = true;
        
        BookmarkElement start = findStart();
        BookmarkElement end = findEnd();
        
        if (start != null && end != null) {
            this.range = new ListItemSource(start, end);
            return;
        }
        
        if (this.document.getListFormat() == null || this.document.getListFormat().getListLevel() == null)
            return;
        
        if (WordSearcher.letterPattern.matchAll(this.document.getListFormat().getListLevel().getNumberFormat()).size() <= 0)
            return;

        // The list format contains a letter, the whole document becomes the range.
        this.range = new ListItemSource(this.document, this.document);
    }
    
    private BookmarkElement findStart() throws Exception {
        return findBoundary(1, this.startMark, this.endMark);
    }
    
    private BookmarkElement findEnd() throws Exception {
        return findBoundary(-1, this.endMark, this.startMark);
    }
    
    private BookmarkElement findBoundary(int step, BookmarkElement mark, BookmarkElement end) throws Exception {
        int nestingLevel = 0;
        boolean last = false;
        for (BookmarkElement node = mark; node != null && !last; last = node == end, node = step == 1 ? node.getNextSibling() : node.getPrevSibling())
            switch (node.getNodeType()) {
            case 17:
                if (((Columns)node).hasContent())
                    return node;
                break;
                
            case 18:
                if (((Block)node).hasTextbox())
                    return node;
                break;
                
            case 21:
                if (nestingLevel != 0)
                    break;
                
                TextElement2 marker = (TextElement2)node;
                if (!marker.getCursor().isHidden()) {
                    int index = indexOfBoundary(marker.getText(), step);
                    if (index != -1) {
                        moveCursor(marker, step, index);
                        return marker;
                    }
                }
                break;
                
            case 22:
                if (step == 1 && isLetterOk((CellField)node, nestingLevel))
                    return node;
                ++nestingLevel;
                break;
                
            case 23:
                --nestingLevel;
                break;
                
            case 24:
                Drawable drawable = (Drawable)node;
                if (!drawable.getFlag()) {
                    if (step == -1 && isLetterOk(drawable, nestingLevel))
                        return node;
                    --nestingLevel;
                }
                break;
                
            default:
                // Ignore element.
                break;
            }
        
        return null;
    }
    
    private boolean isLetterOk(LinkedElement leaf, int nestingLevel) throws Exception {
        return nestingLevel == 0 && FieldValues.isShown(leaf.getRunProperties()) && !leaf.isHidden();
    }
    
    private static void moveCursor(TextElement2 marker, int step, int index) throws Exception {
        if (step == 1)
            marker.removeTextBefore(index);
        else
            marker.removeTextFrom(index + 1);
    }

    private static int indexOfBoundary(String text, int step) {
        int end, begin;
        
        switch (step) {
        case 1:
            begin = 0;
            end = text.length();
            break;
            
        case -1:
            begin = text.length() - 1;
            end = -1;
            break;
            
        default:
            throw new IllegalArgumentException("step");
        }
        
        boolean found = false;
        for (int index = begin; index != end; index += step) {
            found = isWordChar(text.charAt(index));
            if (found)
                return index;
        }
        
        return found ? begin : -1;
    }

    private static boolean isWordChar(char chr) {
        return !CharClass.isWhitespace(chr) && chr != '\f' && chr != '\u000e';
    }

    private Context getContext() {
        return this.document.getContext();
    }

    /**
     * Boundary bookmark at the end.
     */
    private BookmarkElement endMark;
    
    /**
     * Boundary bookmark at the beginning.
     */
    private BookmarkElement startMark;
    
    /**
     * Determines whether range have been resolved.
     */
    private boolean resolved;
    
    /**
     * Text range on the document.
     */
    private ListItemSource range;
    
    /**
     * Representative text source.
     */
    private Document3 document;
    
    /**
     * Level of the anchor.
     */
    private int level;
    
    /**
     * Regex that test characters of latin alphabet.
     */
    private static RegexPattern letterPattern = new RegexPattern("[a-zA-Z]", 0);
}
