/*
 * Holds an ordered list of child Drawables and sets each child's parent to this node when it is
 * inserted or added. Visiting passes the visitor to the children in list order without visiting
 * the node itself. Copying clones the node through cloneNode, then gives the clone its own child
 * list: either deep copies of the children, reparented to the clone, or an empty list.
 */
package imaging;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class CompositeNode extends Drawable implements Cloneable {
  private ArrayList children = new ArrayList();
  
  @Override
  public void accept(Visitor visitor) throws Exception {
    for (int i = 0; i < this.children.size(); ++i)
      ((Drawable)this.children.get(i)).accept(visitor); 
  }
  
  public void insert(int index, Drawable child) {
    child.setParent(this);
    this.children.add(index, child);
  }
  
  public void insertAll(int index, Drawable[] children) {
    if (children.length == 0)
      return; 
    // The index advances after each insert so children keep their array order: inserting [a, b] at
    // 2 puts a at 2 and b at 3.
    for (int i = 0; i < children.length; i++)
      insert(index++, children[i]); 
  }
  
  public void insertAll(int index, ArrayList list) {
    if (list.size() == 0)
      return; 
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      Drawable drawable = (Drawable)iterator.next();
      insert(index++, drawable);
    } 
  }
  
  public int add(Drawable child) {
    child.setParent(this);
    return ListUtils.addAndGetIndex(this.children, child);
  }
  
  public void addAll(Drawable[] children) {
    for (int i = 0; i < children.length; i++)
      add(children[i]); 
  }
  
  public void addAll(ArrayList list) {
    Iterator iterator = list.iterator();
    while (iterator.hasNext()) {
      Drawable drawable = (Drawable)iterator.next();
      add(drawable);
    } 
  }
  
  public void removeAt(int index) {
    // Out-of-range indexes, negative ones included, throw before reaching the list.
    if (0 <= index && index < this.children.size()) {
      this.children.remove(index);
    } else {
      throw new IllegalArgumentException("Parameter name: index");
    } 
  }
  
  public void clear() {
    this.children.clear();
  }
  
  public int indexOf(Drawable child) {
    return this.children.indexOf(child);
  }
  
  @Override
  public Drawable copy() {
    return copy(true);
  }
  
  protected CompositeNode copy(boolean copyChildren) {
    CompositeNode node = (CompositeNode)cloneNode();
    // clone() is shallow, so without this assignment the clone would share the original's child
    // list and a change to one would show in the other.
    node.children = copyChildren ? copyChildren() : new ArrayList();
    for (int i = 0; i < node.children.size(); ++i)
      ((Drawable)node.children.get(i)).setParent(node); 
    return node;
  }
  
  /**
   * Children are deep-copied one by one, and copy then makes the new node the parent of each copy.
   */
  private ArrayList copyChildren() {
    ArrayList copy = new ArrayList();
    for (int i = 0; i < this.children.size(); ++i)
      copy.add(i, ((Drawable)this.children.get(i)).copy()); 
    return copy;
  }
  
  public Drawable get(int index) {
    return (Drawable)this.children.get(index);
  }
  
  public int size() {
    return this.children.size();
  }
  
  @Override
  protected Object cloneNode() {
    try {
      return clone();
    } catch (CloneNotSupportedException e) {
      throw new IllegalStateException(e);
    } 
  }
}
