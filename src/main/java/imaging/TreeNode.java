/*
 * Base class for tree nodes: each node keeps its parent, depth, index, visibility flag and a list
 * of children.
 */
package imaging;

import java.util.ArrayList;

abstract class TreeNode {
    private TreeNode parent;
    private int index;
    private int depth;
    private boolean visible;
    private ArrayList children;
    
    TreeNode() {
        children = new ArrayList<>();
    }
    
    /**
     * The child's depth is set once from this node's depth, so the child's own descendants keep
     * their old depths. The child's index field is not changed here.
     */
    public void addChild(TreeNode child) {
        child.setParent(this);
        
        child.setDepth(getDepth() + 1); 
        ListUtils.addAndGetIndex(getChildren(), child);
    }

    public TreeNode getParent() {
        return parent;
    }

    public void setParent(TreeNode parent) {
        this.parent = parent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
    
    public int getDepth() {
        return depth;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
    
    public ArrayList getChildren() {
        return children;
    }

    public boolean isVisible() {
        return visible;
    }
    
    public void setVisible(boolean value) {
        visible = value;
    }
}
