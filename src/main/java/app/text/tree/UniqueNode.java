package app.text.tree;

import java.util.Iterator;
import java.util.List;

/**
 * A node that merges a new child into an existing child with an equal value instead of keeping
 * both.
 */
public class UniqueNode extends Node2.BasicNode {

	/**
	 * UniqueNode constructor.
	 */
	public UniqueNode() {
		super();
	}
	
	/**
	 * UniqueNode constructor with a value.
	 */
	public UniqueNode(Object value) {
		super(value);
	}

	public boolean addChild(Node2 child) {
		// Unlike the base class, null is rejected with an exception rather than returning false.
		if (child == null) throw new IllegalArgumentException("Argument node is null!");
		Object newObj = child.getValue();
		Object currObj = null;
		Node2 currChild = null;
		// see if child obj exists
		for (Iterator it = childIterator(); it.hasNext();) {
			currChild = (Node2) it.next();
			currObj = currChild.getValue();
			if (currChild.equals(child)) {
				// exists, move grandchildren from current child to new child
				List cl = currChild.getChildList();
				// The existing child's grandchildren move to the new child before the old one is
				// removed, so that subtree is kept.
				child.addChildren((Node2[]) cl.toArray(new Node2[cl.size()]));
				child.setParent(this);
				// delete current child
				// as we have combined and reattached the child
				removeChild(currChild); 
				// break out of loop
				break;	
			}			
		}
		return super.addChild(child);
	}

}
