/*
 * Base for filters that remove attributes a copied layout entity would get anyway. process passes
 * an old/new pair of layout entities to the subclass's processPair. applyIndices then tests each
 * attribute of the old entity with matches and removes the matched keys from the new entity's
 * attributes. The constructor fetches one entry of the node collection by offset and keeps it as
 * the cache that matchesRef compares against.
 */
package com.zaldavan.style;

import imaging.ObjectUtil;

abstract class ContentFilter
{
    private ListNode2 fontCache;

    protected ContentFilter(int nodeOffset, NodeCollection pool) throws Exception
    {
        fontCache = pool.get(nodeOffset, true);
    }

    protected abstract void processPair(BaseLayoutEntity oldedit, BaseLayoutEntity mewedit) throws Exception;

    protected BookmarkElement process(BookmarkElement oldNode, BookmarkElement newNode) throws Exception
    {
        if (oldNode instanceof BaseLayoutEntity && newNode instanceof BaseLayoutEntity)
        {
            processPair((BaseLayoutEntity)oldNode, (BaseLayoutEntity)newNode);
        }

        return newNode;
    }

    protected void applyIndices(BaseLayoutEntity oldEdit, BaseLayoutEntity newEdit) throws Exception
    {
        // Keys are gathered from the old entity but removed from the new entity's attributes.
        int[] array = findMatches(oldEdit);
        markRemoved(newEdit.getAttributesField(), array);
    }

    /**
     * Returns one slot per attribute, in the attribute table's order: the key when it matches,
     * otherwise -1, which markRemoved skips. Example: keys 50 and 80 with only 50 matching give
     * [50, -1]; 50 always matches as a special code.
     */
    protected int[] findMatches(BaseLayoutEntity edit) throws Exception
    {
        BorderProperties attrs = edit.getAttributesField();

        int[] array = new int[attrs.size()];

        for (int i = 0; i < attrs.size(); i++)
        {
            int id = attrs.keyAt(i);
            boolean val = matches(id, attrs.getObject(id), edit);
            array[i] = val ? id : -1;
        }

        return array;
    }

    /**
     * An attribute matches when its key is special, when its value equals what ValueResolver
     * resolves for that key, or, for FontSupport values, through matchesName.
     */
    protected boolean matches(int id, Object value, BaseLayoutEntity edit) throws Exception
    {
        return isSpecialCode(id) || matchesFont(id, value, edit) || matchesName(id, value, edit);
    }

    protected boolean isSpecialCode(int id)
    {
        return id == 190 || id == 350 || id == 50;
    }

    protected boolean matchesFont(int id, Object value, BaseLayoutEntity edit) throws Exception
    {
        return ObjectUtil.equalValues(value, ValueResolver.resolveProperty(edit, id));
    }

    /**
     * Only FontSupport values qualify; a TRUE value from the layout helper is enough, otherwise
     * the decision falls to matchesRef.
     */
    protected boolean matchesName(int id, Object value, BaseLayoutEntity edit) throws Exception
    {
        if (!(value instanceof FontSupport))
        {
            return false;
        }

        FontSupport val = (FontSupport) edit.getLayoutHelper().getPropertyOrDefault(id, false);
        if (val == FontSupport.TRUE)
        {
            return true;
        }

        return matchesRef(id, edit);
    }

    /**
     * With no cached entry nothing matches here; otherwise the cursor's property must equal the
     * cached entry's value for the key.
     */
    protected boolean matchesRef(int id, BaseLayoutEntity edit) throws Exception
    {
        if(getCache() == null) return false;
        Object parent = (getCache()).getPropertyOrDefault(id, true);
        return edit.getCursor().getProperty(id).equals(parent);
    }

    protected static void markRemoved(PropertyCollection attrs, int[] array)
    {
        for (int key : array)
        {
            if (key != -1)
            {
                attrs.removeKey(key);
            }
        }
    }

    protected ListNode2 getCache()
    {
        return fontCache;
    }
}
