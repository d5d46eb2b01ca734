/*
 * Keeps an ordered list of Element3 children and hands a Visitor2 to each one in list order. copy
 * clones the node, then gives the clone a new list filled with each child's own copy, so changes
 * to one tree's child lists never reach the other.
 */
package imaging;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Composite
 extends Element3
 implements Cloneable
{
	public Composite() {
		mChildren = new ArrayList();
	}

	public void accept(Visitor2 v)
	 throws Exception
	{
		for (int i = 0; i < childCount(); i++) {
			Element3 child = getChild(i);
			child.accept(v);
		}
	}

	public Element3 copy()
	{
		Composite composite = (Composite)cloneObject();


		ArrayList children = new ArrayList();

		for (int i = 0; i < mChildren.size(); i++) {
			Element3 child = (Element3)mChildren.get(i);
			children.add(i, child.copy());
		}

		// Object.clone copies the mChildren reference, so without this assignment the clone and
		// the original would share one list.
		composite.mChildren = children;

		return composite;
	}


	protected int indexOfChild(Element3 child)
	{
		if(child == null) return -1;
		return ListUtils.addAndGetIndex(mChildren, child);

	}
	
	public void removeChild(int num) {
		mChildren.remove(num);
	}
	
	public void reverse() {
		Collections.reverse(mChildren);
	}
	
	protected Element3 getChild(int index) {
		return (Element3)mChildren.get(index);
	}
	
	public int childCount() {
        return mChildren.size();
	}
	
	/**
	 * Returns the live list, so changes made through it change this node's children.
	 */
	protected ArrayList getChildren() {
		return mChildren;
	}
	
	protected Object cloneObject() {

		try {

			return clone();

		} catch(CloneNotSupportedException err) {

			throw new IllegalStateException(err);
		}
	}
	
	private ArrayList mChildren;
}
