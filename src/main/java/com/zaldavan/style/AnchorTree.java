/*
 * Stores AnchorNodes keyed by id and merges a chain of anchors' attributes into one run.
 * attachNode takes an anchor id from the source run, and buildRecord follows each node's line
 * value as the next id until no anchor has that id.
 */
package com.zaldavan.style;

import imaging.SparseArray;

class AnchorTree extends SparseArray
{
    void register(AnchorNode node)
    {
        // A repeated id keeps the first node and does not link the new node to this tree.
        if (get(node.getId()) != null) return;
        put(node.getId(), node);
        node.setOwner(this);
    }

    void attachNode(CharacterRun source, CharacterRun target) throws Exception
    {
        Object out = source.getObject(1585);
        if (out != null)
        {
            int id = (Integer)out;
            buildRecord(id).copyTo((PropertyCollection)target);
        }
    }

    AnchorNode findAnchor(int id)
    {
        return (AnchorNode)super.get(id);
    }

    AnchorNode getAnchorAt(int index)
    {
        return (AnchorNode)super.valueAt(index);
    }

    // merges the attributes of the anchor chain, outermost first
    private CharacterRun buildRecord(int anchorId) throws Exception
    {
        AnchorNode reference = findAnchor(anchorId);
        if (reference == null) return new CharacterRun();
        // Copies run from the end of the chain back to anchorId, so anchorId's own attributes are
        // copied last; with anchor 5 pointing to 3 and no anchor 3's line, the result is 3's
        // attributes and then 5's.
        CharacterRun record = buildRecord(reference.getLine());
        reference.getAttributes().copyTo((PropertyCollection)record);
        return record;
    }
}
