/*
 * Builds a tree of index entries from the index entry fields in a document or a range. For each
 * field that passes the pattern's checks, SearchVisitor splits the entry text (getFontName) at
 * unescaped colons into levels. Each level becomes a child keyed by its text, at most seven deep,
 * and the deepest node reached gets the entry's page location. Children sit in a map sorted by
 * TextOrderComparator, so texts that differ only in case stay separate. recordMatch, descend and
 * WordMatcher share the visitor's current node and depth.
 */
package com.zaldavan.style;

import java.util.ArrayList;
import java.util.List;
import imaging.Checks;
import imaging.CharUtil;
import imaging.ListUtils;
import imaging.SortedArrayMap;

class SearchTree
{
    static SearchTree build(ListFormat2 pattern, Document2 field)
    {
        SearchTree tree = new SearchTree();
        tree.visit(pattern, field);
        return tree;
    }

    static SearchTree build(ListFormat2 pattern, ListItemSource fmtSource) throws Exception
    {
        SearchTree tree = new SearchTree();
        tree.visitRange(pattern, fmtSource);
        return tree;
    }

    /**
     * Info and text range of the entry that first created this node; later entries with the same
     * text reuse the node without changing these.
     */
    private StyleInfo matchRoot;
    private ListItemSource range;

    /**
     * Children keyed by level text; null until the first child exists, which is what hasChildren
     * tests.
     */
    private SortedArrayMap results;
    /**
     * Page locations attached here; null until the first one, which is what hasEntries tests.
     */
    private ArrayList children;

    /**
     * Set once any attached entry's info has a shadow; never cleared.
     */
    private boolean terminal;

    private SearchTree()
    {
        this(null, null);
    }

    private SearchTree(StyleInfo matchRoot, ListItemSource range)
    {
        this.matchRoot = matchRoot;
        this.range = range;
    }

    private void visit(ListFormat2 pattern, Document2 document)
    {
        new SearchVisitor(pattern, this).accept(document);
    }

    private void visitRange(ListFormat2 pattern, ListItemSource range) throws Exception
    {
        new SearchVisitor(pattern, this).walk(range);
    }

    private void addMatch(IndexEntryField field, StyleInfo info) throws Exception
    {
        if (!hasEntries())
        {
            children = new ArrayList();
        }

        ListUtils.addAndGetIndex(children, MatchLocation.locate(field, info));

        if (info.hasShadow())
        {
            terminal = true;
        }
    }

    /**
     * Returns the existing child for str or creates it; texts equal under TextOrderComparator
     * share one child.
     */
    private SearchTree child(String str, StyleInfo info, ListItemSource range)
    {
        SearchTree child = null;

        if (hasChildren())
        {
            child = (SearchTree)results.get(str);
        } else
        {
            results = new SortedArrayMap(TextOrderComparator.INSTANCE);
        }

        if (child == null)
        {
            child = new SearchTree(info, range);
            results.put(str, child);
        }

        return child;
    }

    String getText(int nid)
    {
        return (String)results.getKey(nid);
    }

    SearchTree getChild(int newGroupIndex)
    {
        return (SearchTree)results.getValue(newGroupIndex);
    }

    int getChildCount()
    {
        return hasChildren() ? results.size() : 0;
    }

    boolean hasChildren()
    {
        return results != null;
    }

    ListItemSource getTextRange()
    {
        return range;
    }

    List getEntries()
    {
        return children;
    }

    boolean hasEntries()
    {
        return children != null;
    }

    boolean hasCrossReferences()
    {
        return terminal;
    }

    private class SearchVisitor extends StepVisitor
    {

        SearchVisitor(ListFormat2 pattern, SearchTree root)
        {
            this.pattern = pattern;
            this.root = root;
        }

        /**
         * Only index entry fields are considered; all other steps are ignored.
         */
        @Override
        protected void onMatch() throws Exception
        {
            if (getCurrentType() != FieldType.FIELD_INDEX_ENTRY)
            {
                return;
            }

            IndexEntryField field = (IndexEntryField)getCurrentStep();
            StyleInfo info = new StyleInfo(field);

            if (matchesLocation(field, info))
            {
                recordMatch(field, info);
            }
        }

        /**
         * Passes when the leading switch matches, getFontSize equals the pattern's start number,
         * and, if the pattern has final text, the upper-cased character chosen by
         * Checks.firstLetterIndex lies between the final text's first two characters inclusive.
         * Example: final text "AM" accepts "apple" but rejects "zebra".
         */
        private boolean matchesLocation(IndexEntryField field, StyleInfo info) throws Exception
        {
            if (!field.matchesLeadingSwitch(info))
            {
                return false;
            }

            if (pattern.getStartNumber() != info.getFontSize())
            {
                return false;
            }

            if (pattern.hasFinalText())
            {
                char ch2 = CharUtil.toUpperChar(info.getFontName().charAt(Checks.firstLetterIndex(info.getFontName())));

                if (ch2 < pattern.getFinalText().charAt(0) || ch2 > pattern.getFinalText().charAt(1))
                {
                    return false;
                }
            }

            return true;
        }

        /**
         * Restarts at the root with depth 1 for each entry. Text without a colon becomes one level
         * covering the whole entry range. Otherwise WordMatcher, driven by RangeStyler, emits one
         * level per unescaped colon, and finish emits the text after the last colon.
         */
        private void recordMatch(IndexEntryField field, StyleInfo info) throws Exception
        {
            current = root;
            depth = 1;

            if (info.getFontName().indexOf(':') == -1)
            {
                descend(info.getFontName(), info, info.getFontRef());
            } else
            {
                SearchTree.SearchVisitor.WordMatcher matcher = new WordMatcher(this, info);
                (new RangeStyler(info.getFontRef(), matcher)).execute();
                matcher.finish();
            }

            if (current != root)
            {
                current.addMatch(field, info);
            }
        }

        /**
         * Levels after the seventh are dropped, so the entry is attached at the seventh level.
         */
        private void descend(String str, StyleInfo info, ListItemSource fmtSource)
        {
            if (depth > 7)
            {
                return;
            } else
            {
                current = current.child(str, info, fmtSource);
                depth++;
                return;
            }
        }

        private ListFormat2 pattern;
        private SearchTree root;
        private SearchTree current;
        private int depth;

        /**
         * Collects the characters RangeStyler feeds through appendChar and tracks the last type-21
         * node passed, so that each level's range can start and end at positions inside that node.
         */
        private class WordMatcher extends TextSequenceWriter
        {
            WordMatcher(SearchVisitor visitor, StyleInfo info)
            {
                super(info.getFontRef());

                this.outer = visitor;
                match = info;
            }

            @Override
            protected boolean isAllowed(BookmarkElement previous, BookmarkElement next)
            {
                boolean result = super.isAllowed(previous, next);

                // Only nodes passed while not skipping count as the node that colon positions
                // refer to.
                if (result && !isSkipping() && previous.getNodeType() == 21)
                {
                    lastToken = previous;
                }

                return result;
            }

            /**
             * Always returns null; characters go into this matcher's own buffer instead.
             */
            @Override
            protected StringBuilder appendChar(StringBuilder builder, char ch, int newOffset)
            {
                if (isSkipping())
                {
                    return null;
                }

                // A colon separates the levels of the entry
                if (ch == ':' && !isEscaped())
                {
                    TreeCursor pointer = currentStart();
                    int baseOffset = newOffset;

                    // When the colon is in the entry's starting node, the range's start offset is
                    // added to newOffset. Example: start offset 4 and newOffset 3 give 7, so the
                    // current level ends at 7 and the next starts at 8, just past the colon.
                    if (lastToken == match.getFontRef().getStart().getNode())
                    {
                        baseOffset += match.getFontRef().getStart().getOffset();
                    }

                    pendingStart = new TreeCursor(lastToken, baseOffset + 1);
                    TreeCursor border = new TreeCursor(lastToken, baseOffset);
                    emitWord(pointer, border);
                } else
                {
                    buffer.append(ch);
                }

                return null;
            }

            /**
             * The first level starts at a copy of the entry range's start; each later level starts
             * just past the previous colon.
             */
            private TreeCursor currentStart()
            {
                return pendingStart != null ? pendingStart : match.getFontRef().getStart().copy();
            }

            /**
             * Clearing the buffer makes the next level collect only its own characters.
             */
            private void emitWord(TreeCursor start, TreeCursor end)
            {
                String str = buffer.toString();
                buffer.setLength(0);

                ListItemSource range = new ListItemSource(start, end);
                outer.descend(str, match, range);
            }

            /**
             * Must run after RangeStyler has finished; it emits the text after the last colon,
             * ending at the entry range's end.
             */
            void finish()
            {
                TreeCursor pointer = currentStart();
                TreeCursor border = match.getFontRef().getEnd().copy();
                emitWord(pointer, border);
            }

            private SearchVisitor outer;
            private StyleInfo match;
            private StringBuilder buffer = new StringBuilder();
            private BookmarkElement lastToken;
            private TreeCursor pendingStart;
        }
    }
}
