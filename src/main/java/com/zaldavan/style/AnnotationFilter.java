/*
 * Removes redundant attributes from a copied layout entity. applyFilters passes only the old and
 * new nodes to the inherited process, which sends a pair of layout entities through processPair to
 * applyIndices. Besides the base class's rules, attribute key 130 always counts as a match and is
 * removed.
 */
package com.zaldavan.style;

class AnnotationFilter extends ContentFilter implements ElementFilter
{
    AnnotationFilter(int i, NodeCollection nodes) throws Exception
    {
        super(i, nodes);
    }

    @Override
    public BookmarkElement applyFilters(BookmarkElement oldNode, BookmarkElement newNode, boolean copyChildNodes, CopyOptions options) throws Exception
    {
        return process(oldNode, newNode);
    }

    @Override
    protected void processPair(BaseLayoutEntity oldField, BaseLayoutEntity newField) throws Exception
    {
        applyIndices(oldField, newField);
    }

    @Override
    protected boolean matches(int id, Object value, BaseLayoutEntity edit) throws Exception
    {
        return isAnnotationCode(id) || super.matches(id, value, edit);
    }

    private static boolean isAnnotationCode(int id)
    {
        return id == 130;
    }
}
