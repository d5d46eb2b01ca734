/*
 * Reads a table element into the parse tree. writeTable adds a Block2 node under the context root
 * and walks the table's children with a TableStyle whose noWrap is set, then calls endNode(5).
 * Each child is dispatched by its position in a fixed name list. Names outside the list recurse
 * into writeTableContent, which walks that element's own children with the same props.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;

class TableParser {

    /**
     * Positions in this list are the case labels in writeTableChild, so reordering it shifts every
     * case.
     */
    private final static AttributeIndex tableChildNames = new AttributeIndex("tblPr", "tblGrid", "tr",
            "bookmarkStart", "bookmarkEnd", "commentRangeStart", "commentRangeEnd", "permStart", "permEnd", "sdt",
            "customXml", "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd"

    );

    static void writeTable(ParseContext context) throws Exception {
        context.addNode(new Block2(context.getRoot()));
        TableStyle props = new TableStyle();
        props.setNoWrap(true);
        writeTableContent(context, props);
        context.endNode(5);
    }

    static void writeTableContent(ParseContext context, TableStyle props) throws Exception {
        XmlReader reader = context.getReader();

        // The name read after hasNext marks the element whose children the loop walks while
        // seekElement(name) succeeds.
        reader.hasNext();
        String name = reader.getName();

        while (reader.seekElement(name)) {
            writeTableChild(context, props);
        }
    }

    static void writeTableChild(ParseContext context, TableStyle props) throws Exception {
        XmlReader reader = context.getReader();

        switch (tableChildNames.indexOf(reader.getName())) {
        case 0:
            TblPrParser.writeTblPr(context, props);
            break;
        case 1:
            // tblGrid casts the current node to Block2, the node writeTable added, and reads the
            // grid into its extra properties.
            TableGrid.readTableGrid(reader, ((Block2) context.currentNode()).getExtraProperties());
            break;
        case 2:
            RowPropertyParser.parseRowProperties(context, props);
            break;
        case 3:
            BookmarkReader.addRange(context);
            break;
        case 4:
            BookmarkReader.removeRange(context);
            break;
        case 5:
            NewInstanceFactory.readCommentRangeStart(context);
            break;
        case 6:
            NewInstanceFactory.readCommentRangeEnd(context);
            break;
        case 7:
            FormFieldReader.readFormField(context);
            break;
        case 8:
            FormFieldReader.readFormFieldEnd(context);
            break;
        case 9:
            SdtReader.createBlockFrom(props)
                    .read(context);
            break;
        case 10:
            CustomXmlReader.createFrom(props)
                    .read(context);
            break;
        // Cases 11 to 14 share two handlers. The flag is true for the moveFrom range elements and
        // false for the moveTo ones.
        case 11:
            RevisionHandler.readRevisionMark(context, true);
            break;
        case 12:
            RevisionHandler.readRevisionRemoval(context, true);
            break;
        case 13:
            RevisionHandler.readRevisionMark(context, false);
            break;
        case 14:
            RevisionHandler.readRevisionRemoval(context, false);
            break;

        // An unlisted element is walked as a container, so its children are dispatched just as
        // table children are.
        default:
            writeTableContent(context, props);
            break;
        }
    }
}
