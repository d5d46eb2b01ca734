/*
 * A tree node that holds a child list and links to its parent and next sibling. The setters only
 * store the reference given, so the caller must keep parent, next and child lists consistent.
 */
package imaging;

import java.util.ArrayList;

public class TreeNode2
{
    private ArrayList mChildren;
    private TreeNode2 mParent;
    private TreeNode2 mNext;
    
    public TreeNode2() {
        mChildren = new ArrayList();
    }
    
    /**
     * Returns the live list, so changes made through it change this node's children.
     */
    public ArrayList getChildren() {
        return mChildren;
    }
    
    public TreeNode2 getParent() {
        return mParent;
    }
    
    public void setParent(TreeNode2 value) {
        mParent = value;
    }
    
    public TreeNode2 getNext() {
        return mNext;
    }
    
    public void setNext(TreeNode2 value) {
        mNext = value;
    }
}
