/*
 * Builds paired range markers from four RTF group keywords, codes 55 to 58. At the start of a
 * group, beginControl creates the node and appends it to the output: a named node as a range start
 * for 55 and 57, an indexed node as a range end for 56 and 58. Later calls for the same code fill
 * that node in. handleControl sets the levels from \bkmkcolf and \bkmkcoll. handleValue either
 * parses the name, author and date text or points the end node at a named node found by its name.
 * The four fields carry each node from beginControl to these later calls, so beginControl must run
 * first.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.DateTimeValue;
import imaging.StringUtils2;

class BookmarkHandler extends RtfMainDestination
{
    /**
     * Named node of the current 55 group, kept from beginControl so handleControl and handleValue
     * can fill it in.
     */
    private NamedNode2 colStart;
    /**
     * Indexed node of the current 56 group; its id stays 0 unless resolveBookmark finds a match.
     */
    private IndexedNode2 startRef;
    private NamedNode2 colEnd;
    private IndexedNode2 endRef;

    /**
     * Positions 0 and 1 are the cases tested in applyBookmarkFlag.
     */
    private static final AttributeIndex bookmarkKeywords =
        new AttributeIndex("\\bkmkcolf", "\\bkmkcoll");

    BookmarkHandler(RtfReaderContext context)
    {
        super(context);
    }

    @Override
    void beginControl(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 55:
                // The empty names and DateTimeValue.MIN_VALUE stay unless applyReference later
                // gets text that splits into exactly two parts.
                colStart = new NamedBookmarkNode(getProperties(), 0, "", "", DateTimeValue.MIN_VALUE);
                getOutput().appendRangeStart(colStart);
                break;

            case 56:
                startRef = new IndexedBookmarkNode(getProperties(), 0);
                getOutput().appendRangeEnd(startRef);
                break;

            case 57:
                colEnd = new NamedFieldNode(getProperties(), 0, "", "", DateTimeValue.MIN_VALUE);
                getOutput().appendRangeStart(colEnd);
                break;

            case 58:
                endRef = new IndexedFieldNode(getProperties(), 0);
                getOutput().appendRangeEnd(endRef);
                break;

            default:
                super.beginControl(token);
                break;
        }
    }

    @Override
    void handleControl(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 55:
                // Only groups 55 and 57 take numeric flags; 56 and 58 fall through to the
                // superclass.
                applyBookmarkFlag(token, colStart);
                break;

            case 57:
                applyBookmarkFlag(token, colEnd);
                break;

            default:
                super.handleControl(token);
                break;
        }
    }

    private static void applyBookmarkFlag(RtfToken token, NamedNode2 node) throws Exception
    {
        // Any control word other than the two listed leaves the node unchanged, since there is no
        // default branch.
        switch (bookmarkKeywords.indexOf(token.readText()))
        {
            case 0: // \bkmkcolf
                node.setLevel(token.parseNumber());
                break;

            case 1: // \bkmkcoll
                node.setHighLevel(token.parseNumber());
                break;
        }
    }

    private void applyReference(String value, NamedNode2 node)
    {
        // Only a split into exactly two parts is used; any other count leaves the node as
        // beginControl created it.
        String[] parts = StringUtils2.splitOnChars(value, null);

        if (parts.length == 2)
        {
            // The expected text is what MoveFieldWriter.writeMoveField emits: the alternate name,
            // a space, then six hex-encoded bytes.
            node.setAltName(parts[0]);

            //The second part is hex: a short followed by an int.
            HexReader reader = new HexReader(parts[1]);
            short authorToken = reader.readShort();
            int dataToken = reader.readInt();

            // The short indexes the shape writer's author list, and the int is turned back into a
            // date by unpackDate, the reverse of packDate on the write side.
            node.setName(writer.getShapeWriter().authorAt(authorToken));
            node.setInfo(RtfKeywordTables2.unpackDate(dataToken));
        }
    }

    private void resolveBookmark(String bookmark, IndexedNode2 node, int realtionship) throws Exception
    {
        // A null result leaves the node's id unchanged.
        NamedNode2 match = NodeFinder.findByName(getProperties(), bookmark, realtionship);

        if (match != null)
            node.setId(match.getId());
    }

    @Override
    void handleValue(RtfToken token) throws Exception
    {
        switch (currentKeyword().getCode())
        {
            case 55:
                applyReference(token.getRaw(), colStart);
                break;

            case 56:
                // The relationship passed to the name lookup is 1 for a 56 group and 0 for a 58
                // group.
                resolveBookmark(token.getRaw(), startRef, 1);
                break;

            case 57:
                applyReference(token.getRaw(), colEnd);
                break;

            case 58:
                resolveBookmark(token.getRaw(), endRef, 0);
                break;

            default:
                super.handleValue(token);
                break;
        }
    }

    @Override
    RtfDestination createChild(RtfKeyword keyword) throws Exception
    {
        // Returning this keeps nested groups of these keywords in this handler, so they share the
        // four node fields.
        switch (keyword.getCode())
        {
            case 55:
            case 56:
            case 57:
            case 58:
                return this;

            default:
                return super.createChild(keyword);
        }
    }
}
