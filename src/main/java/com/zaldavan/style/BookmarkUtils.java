package com.zaldavan.style;

import imaging.Checks;

class BookmarkUtils
{
    /**
     * Resolves bookmark and returns bookmark kind.
     */
    static int countReferences(FieldBase stepField, String name, boolean compatibilityMode) throws Exception
    {
        // Returns 0 or 2. A blank name, a missing bookmark or a skipped start gives 0.
        if (Checks.isBlank(name)) 
            return 0;

        BookmarkRange bookmark = findBookmark(stepField, name);
        if (bookmark == null) return 0;

        if (ValueCheck.isSkipped(bookmark.getStart())) 
            return 0;

        // In compatibility mode the range is never scanned.
        if (compatibilityMode) 
            return 2;

        //Check if the field is in the bookmark range
        boolean inside_field = false;
        // A reference to the field itself gives 0 even if a field start was already seen.
        for (BookmarkElement curNode : (Iterable<BookmarkElement>) bookmark.getRange())
        {
            if (curNode == stepField.getStart()) 
                return 0;

            if (curNode.getNodeType() == 22)
                inside_field = true;
        }

        return (inside_field) ? 2 : 0;
    }
    

    /**
     * Prepares result document for copying data.
     */
    static Document3 resolveBookmark(FieldBase stepField, BookmarkRange bookmark, boolean containsGlossary) throws Exception 
    {
        // The owner document is reset before any releaser is added.
        stepField.getNode().reset();
        
        lockIfNeeded(stepField, containsGlossary);

        return (Document3) bookmark.getStart().getAncestor(8);
    }


    /**
     * Resolves and copies bookmark content into self.
     */
    static FieldResult wrapResult(FieldBase stepField, BookmarkRange bookmark, Document3 targetDocument) throws Exception 
    {
        boolean containsGlossary = false;

        ListItemSource range = bookmark.getRange();
        // The whole range is scanned before copying, so a self-reference returns the error result
        // with nothing changed.
        for (BookmarkElement curNode : (Iterable<BookmarkElement>) range)
        {
            //Check if field is in bookmark range and exit if it is
            if (curNode == stepField.getStart()) 
                return new ValueRenderer(stepField, "Error! Not a valid bookmark self-reference.");

            //Check if we have glossary field inside the bookmark range
            if (curNode.getNodeType() == 22 && FieldTypeRules.isGlossaryType(((CellField)curNode).getIndex()))
                containsGlossary = true;
        }

        // The lock is added before copying, and only when a glossary field was found.
        lockIfNeeded(stepField, containsGlossary);

        // The update begins (the old result is removed) before the copy; PromptAction ends it.
        stepField.getFieldUpdater().beginUpdate(stepField);

        //Copy the bookmark content into self
        SubtreeRebuilder.rebuildFramedOptions(range,stepField.getSeparator(), new BlockPruner(), new ChangeTracker(stepField),true,true);

        //If the bookmark starts and ends under different roots then copy formatting from the target document
        if (bookmark.getStart().getAncestor(8) != bookmark.getEnd().getAncestor(8)) 
            stepField.getStart().getAttributes().copyFrom((BorderProperties)targetDocument.getFirstRun().getAttributes().copyAttributes());

        return new PromptAction(stepField);
    }

    
    private static void lockIfNeeded(FieldBase stepField, boolean containsGlossary) throws Exception
    {
        //Lock the field when requested
        if (containsGlossary) 
            stepField.getTreeCompiler().applyAction(new SingleReleaser(stepField.getContext()));
    }


    /**
     * The bookmark of that name in the field's document, or null.
     */
    static BookmarkRange findBookmark(FieldBase field, String name) throws Exception
    {
        return new BookmarkCollection(field.getDocument()).getByName(name);
    }
}
