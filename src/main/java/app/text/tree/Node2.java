package app.text.tree;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A tree node with a parent link and children kept sorted by value.
 */
public interface Node2 {
	/**
	 * Empty node instance from which all root nodes are the children
	 */
	public static final Node2 EMPTY = new BasicNode();
	
	/**
	 * Basic node is the reference implementation of the node interface
	 */
	public static class BasicNode
	  implements Node2, Comparable {
	    //~ Instance fields ------------------------------------------------------
  	 	protected boolean leaf = false;
    	protected java.lang.Object value = null;
   		

		Node2 parent = null;
    	/**
    	 * A TreeSet orders children through compareTo, so values must be mutually Comparable, and
    	 * a child whose value compares equal to an existing one is not added.
    	 */
    	protected SortedSet children = new TreeSet();
    		
      
  //~ Constructors ---------------------------------------------------------
  /**
   * Construct a basic tree node with the value "root".
   */
  public BasicNode() {
    value = "root";
  }

  /**
   * Equality depends only on the value, not on parent or children, so two subtrees holding the
   * same value are equal.
   */
  public boolean equals(Object obj) {
  	boolean result = false;
  	if (obj instanceof BasicNode) {
  		BasicNode node = (BasicNode) obj;
  		Object thisVal = getValue();
  		Object nodeVal = node.getValue();
  		if (thisVal == null) {
  			result = (nodeVal == null);
  		}
  		else {
  			result = thisVal.equals(nodeVal);	
  		}  		
  	}
  	return result;
  }

  /**
   * Construct a basic tree node with the specified value.
   *
   * @param value The initial value of the node.
   */
  public BasicNode(java.lang.Object value) {
    this();
    this.value = value;  
  }

  //~ Methods --------------------------------------------------------------

  /**
   * Adds a single child to this node.
   *
   * @param child Single child.
   */
  public boolean addChild(Node2 child) {
  	if (child == null) return false;
  	if (children.contains(child) && children.tailSet(child).first() != child) return false;
    // The child is detached from its previous parent before it is added here, so a node never sits
    // in two children sets.
    child.setParent(this);
    children.add(child);
    return true;
  }

  /**
   * Returns an iterator of children.
   *
   * @return Children of this node.
   */
  public final Iterator childIterator() {
  	return children.iterator();
  }

  /**
   * Returns the parent of this node.
   *
   * @return Parent of this node.
   */
  public final Node2 getParent() {
  	// A root returns EMPTY instead of null, yet isRoot still checks the raw field.
  	return parent == null ? EMPTY : parent;
  }

  /**
   * Returns the value of this node.
   *
   * @return Value of this node. <code>null</code> if there is no value set.
   */
  public final java.lang.Object getValue() {
    return value;
  }

  public boolean removeChild(Node2 child) {
   	return children.remove(child);
  }

  /**
   * Sets the single parent of this node.
   *
   * @param node Single parent.
   */
  public final void setParent(Node2 node) {
  	if (parent != null) {
  		// The old parent drops this node before the link is replaced, keeping both sides of the
  		// link consistent.
  		parent.removeChild(this);
  	}  	
    parent = node;
  }

  /**
   * Returns true if this is a leaf node (has no children).
   *
   * @return <code>true</code> if this is a leaf node, otherwise <code>false</code>.
   */
  public final boolean isLeafNode() {
  	if (children.size() == 0)  return true;
    return false;
  }

  /**
   * Returns true if this is the root node.
   *
   * @return <code>true</code> if this is the root node, otherwise <code>false</code>.
   */
  public final boolean isRoot() {
  	if (parent == null) return true;
    return false;  
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
	StringBuffer sb = new StringBuffer();
	appendTree(sb, 1);
	return sb.toString();
  }
  
  protected void appendTree(StringBuffer sb, int indent) {
	if (isLeafNode()) sb.append("-> ");
	sb.append('(').append(String.valueOf(this.value)).append(')');
	StringBuffer bldr = new StringBuffer();
	for (int count = indent; count > 0; count--) {
		bldr.append("  ");
	}
	String nextIndent = bldr.toString();
	for (Iterator it = this.childIterator(); it.hasNext();) {
		// The cast assumes every child is a BasicNode.
		BasicNode node = (BasicNode) it.next();
		sb.append("\n").append(nextIndent);
		node.appendTree(sb, indent + 1);
	}
  }
  
	public final boolean addChildren(Node2[] nodes) {
		boolean result = true;
		for (int i = 0; i < nodes.length; i++) {
			// Every node is tried even after a failure; the result is true only if all of them
			// were added.
			result &= addChild(nodes[i]);
		}
		return result;
	}
  
	/**
	 * Get Child Listing
	 * @return list of children
	 */
	public final List getChildList() {
		return new LinkedList(children);
	}
  
	public void collectPathTo(List list) {
		// The path is built root first by recursing before the append, so the list ends with this
		// node.
		if (isRoot()) {
			list.add(this);
		}
		else {
			getParent().collectPathTo(list);
			list.add(this);
		}
	}
	
	public void collectValues(List accum) {
		List path = new LinkedList();
		collectPathTo(path);
		for (Iterator it = path.iterator(); it.hasNext();) {
			Node2 curr = (Node2) it.next();
			accum.add(curr.getValue());
		}
	}
	
	
	public int compareTo(Object obj) throws ClassCastException {
			Node2 node = (Node2) obj;
			// Throws ClassCastException if the value is not Comparable, and NullPointerException
			// on a null value.
			Comparable comp = (Comparable) this.value;
			return comp.compareTo(node.getValue());		
	}

}

  /**
   * Adds all given nodes as children to this node.
   *
   * @param nodes Children.
   */
  boolean addChildren(Node2[] nodes);

  /**
   * Adds a single child to this node.
   *
   * @param child Single child.
   */
  boolean addChild(Node2 child);

  /**
   * Removes a single child from this node.
   *
   * @param child Single child.
   * 
   * @return true if this node changed.
   */
  boolean removeChild(Node2 child);

  /**
   * Returns the value of this node.
   *
   * @return Value of this node.
   */
  java.lang.Object getValue();

  /**
   * Sets the parent of this node.
   *
   * @param node Parent.
   */
  void setParent(Node2 node);
  
  /**
   * Get Child Listing
   * @return list of children
   */
  List getChildList();
  
  /**
   * Collect path of node into the given list.
   * @param path list to which the nodes of the path are appended
   * in order from the root.
   */
  void collectPathTo(List path);
  
  /**
   * Collects all values in the path to this node and appends them to the specified list.
   * @param values
   */
  void collectValues(List values);
  
  boolean equals(Object obj);
}
