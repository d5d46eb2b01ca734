/*
 * Walks a ListItemSource as a NodeWalker and gathers each leaf whose node type is in the set given
 * to the constructor and which isAccepted allows. collect clears the list, runs the walk and
 * returns a copy.
 */
package com.zaldavan.style;

import imaging.KeyedObjectSet;
import imaging.ListUtils;
import java.util.ArrayList;

class ListItemFilter extends NodeWalker
{
    private KeyedObjectSet indexSet;

    private ArrayList results;

    ArrayList collect() throws Exception
    {
        results.clear();
        walk();
        // A clone is returned, so the next collect, which clears results, does not change a list
        // already handed out.
        return (ArrayList)getResults().clone();
    }

    protected ListItemFilter(ListItemSource source, int objectIndices[])
    {
        super(source);
        indexSet = new KeyedObjectSet(objectIndices.length);
        for(int index : objectIndices)
        {
            indexSet.add(index);
        }

        results = new ArrayList();
    }

    @Override
    protected void onLeaf() throws Exception
    {
        super.onLeaf();
        if(!indexSet.contains(current().getNodeType()) || !isAccepted())
            return;
        ListUtils.addAndGetIndex(results, current());
    }

    protected boolean isAccepted()
    {
        return true;
    }

    protected ArrayList getResults()
    {
        return results;
    }
}
