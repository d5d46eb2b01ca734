/*
 * Creates the nodes of a new field and places them in a document. buildField makes a start node
 * and the code text. For types whose kind is 2 it also makes a separator and optional result text,
 * and in every case it ends with an end node. All of this happens inside one ScopeGuard on the
 * document, closed in finally. attachNode picks each node's place from currentPosition, the range
 * and the anchor, and StepFactory combines start, separator and end into the returned FieldBase.
 */
package com.zaldavan.style;

import imaging.StringUtils2;

/**
 * Does not own any state and is used to encapsulate field building implementation.
 */
class RangeBuilder2
{
    /**
     * The type name is wrapped in single spaces to form the code text, so a name X gives " X ".
     * update runs only when removeFormatting is true.
     */
    static FieldBase buildFieldCode(int type, boolean removeFormatting, 
                                 BorderProperties format, BookmarkElement currentPosition, 
                                 BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception
    {
        String fieldCode = FieldType.typeName(type);
        FieldBase result = buildField(StringUtils2.format(" {0} ", fieldCode), null, format, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        if (removeFormatting)
            result.update();
        return result;
    }

    /**
     * Unlike buildFieldCode, this always calls update on the built field.
     */
    static FieldBase buildFieldFromText(String fieldCode, BorderProperties format, BookmarkElement currentPosition, 
                                     BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception
    {
        FieldBase result = buildField(fieldCode, null, format, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        result.update();
        return result;
    }

    static FieldBase buildField(String startDisplayText, String endDisplayText, BorderProperties format,
                             BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception
    {        
        // The type is parsed from the code text; it decides whether a separator is made and is
        // passed to every created node.
        int fieldType = FieldType.parseFieldType(startDisplayText);
        NestedField field = null;
        Drawable separatorMark = null;
        CellField fieldObj = null;

        ScopeGuard nodeChangingScope = new ScopeGuard(range.getDocument());
        try
        {
            fieldObj = createCellField(
                fieldType,format, currentPosition, range, insertAfterNode, isImportingNode_Conflict);

            // When importing with an anchor, each node is inserted after the node created before
            // it, so start, code text, separator, result text and end follow the anchor in that
            // order. Otherwise every node goes to the same place, either appended to the range or
            // put before one fixed node, which also keeps creation order.
            boolean isStartDisplayTextBeforeFieldCell = isImportingNode_Conflict & insertAfterNode != null;
            TextElement2 startText = buildText(startDisplayText, format, currentPosition, range, isStartDisplayTextBeforeFieldCell ? fieldObj : insertAfterNode, isImportingNode_Conflict);

            // Only kind 2 types get a separator, and their end is created with its separator flag
            // set. Other types get an end with the flag clear, and field stays null in the step.
            if (ValueCheck.kindOf(fieldType) == 2)
            {
                field = createNestedField(
                    fieldType, format, currentPosition, range, isImportingNode_Conflict & insertAfterNode != null ? startText : insertAfterNode, isImportingNode_Conflict);
                BookmarkElement lastNode = field;
                // With endDisplayText the result text follows the separator and the end follows
                // that text; without it the end follows the separator.
                if (endDisplayText != null)
                    lastNode = createText(endDisplayText, format, currentPosition, range, isImportingNode_Conflict & insertAfterNode != null ? field : insertAfterNode, isImportingNode_Conflict);

                separatorMark = createDrawable(
                    fieldType,true, format, currentPosition, range, isImportingNode_Conflict & insertAfterNode != null ? lastNode : insertAfterNode, isImportingNode_Conflict);
            }
            else 
                separatorMark = createDrawable(
                    fieldType, false, format, currentPosition, range, isImportingNode_Conflict & insertAfterNode != null ? fieldObj : insertAfterNode, isImportingNode_Conflict);
        }
        finally
        {
            if (nodeChangingScope != null)
                nodeChangingScope.close();
        }

        return StepFactory.createStep(fieldObj, field, separatorMark);
    }

    /**
     * createCellField, createNestedField, createDrawable and createText all build the node on the
     * range's document with format.copyAttributes(), then hand it to attachNode.
     */
    static CellField createCellField(int fieldType, BorderProperties format, BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception
    {
        CellField fieldObj = new CellField(range.getDocument(), (BorderProperties)format.copyAttributes(), fieldType);
        attachNode(fieldObj, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        return fieldObj;
    }

    static TextElement2 buildText(String startDisplayText, BorderProperties format, BookmarkElement currentPosition, BookmarkSource range, 
        BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception
    {
        return createText(startDisplayText, format, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
    }

    static NestedField createNestedField(int fieldType, BorderProperties format, BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode,
        boolean isImportingNode_Conflict) throws Exception
    {
        NestedField fieldObj = new NestedField(range.getDocument(), (BorderProperties)format.copyAttributes(), fieldType);
        attachNode(fieldObj, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        return fieldObj;
    }

    static Drawable createDrawable(int fieldType, boolean separator, BorderProperties format, BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode,
        boolean isImportingNode_Conflict) throws Exception
    {
        Drawable drawable = new Drawable(range.getDocument(), (BorderProperties)format.copyAttributes(), fieldType, separator);
        attachNode(drawable, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        return drawable;
    }    
    
    private static TextElement2 createText(String text, BorderProperties format, BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict) throws Exception 
    {
        TextElement2 textElement = new TextElement2(range.getDocument(), text, (BorderProperties)format.copyAttributes());
        attachNode(textElement, currentPosition, range, insertAfterNode, isImportingNode_Conflict);
        return textElement;
    }    

    /**
     * A currentPosition that is present and not of node type 8 overrides the range and anchor, and
     * the node goes just before it in its parent. Otherwise, when importing, the node is appended
     * to the range or inserted after the anchor. When not importing, it is inserted before the
     * anchor, or before the range's last child when there is no anchor, so that child stays last.
     */
    private static void attachNode(BookmarkElement currentNode, BookmarkElement currentPosition, BookmarkSource range, BookmarkElement insertAfterNode, boolean isImportingNode_Conflict)
    {
        if (currentPosition != null && currentPosition.getNodeType() != 8)
            currentPosition.getParent().insertBefore(currentNode, currentPosition);
        else if (isImportingNode_Conflict)
        {
            if (insertAfterNode == null)
                range.appendChild(currentNode);
            else
                range.insertAfter(currentNode, insertAfterNode);
        }
        else
        {
            if (insertAfterNode == null)
                range.insertBefore(currentNode, range.getLastChild());
            else
                range.insertBefore(currentNode, insertAfterNode);
        }
    }
}
