/*
 * Mutable tree node holding a name, a text value, a parent link, one boolean flag, an ordered
 * child list and string-keyed maps of attributes and free-form properties. Getters return the live
 * collections, so callers edit them in place.
 */
package imaging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlNode {
    private String name;
    private String value;
    private XmlNode parent;
    private boolean flag;
    private List<XmlNode> children;
    private Map<String, String> attributes;
    private Map<String, Object> properties;

    /**
     * All three collections start empty, so their getters never return null.
     */
    public XmlNode() {
        this.children = new ArrayList<XmlNode>();
        this.attributes = new HashMap<String, String>();
        this.properties = new HashMap<String, Object>();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public Map<String, String> getAttributes() {
        return this.attributes;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    /**
     * The parent is set before the child is appended. A null child throws before the list changes,
     * and a child already under another node stays in that node's list too.
     */
    public void addChild(XmlNode child) {
        child.setParent(this);
        this.children.add(child);
    }

    public Map<String, Object> getProperties() {
        return this.properties;
    }

    public void setParent(XmlNode parent) {
        this.parent = parent;
    }

    public XmlNode getParent() {
        return this.parent;
    }

    /**
     * The first value wins: a key already present, even one mapped to null, is left unchanged; use
     * getProperties().put to replace it.
     */
    public void addProperty(String name, Object property) {
        if (!this.properties.containsKey(name)) {
            this.properties.put(name, property);
        }
    }

    public XmlNode getParentOrDefault(XmlNode defaultValue) {
        return this.getParent() != null ? this.getParent() : defaultValue;
    }

    public List<XmlNode> getChildren() {
        return this.children;
    }

    /**
     * Looks at direct children only; a leaf gives false.
     */
    public boolean hasFlaggedChild() {
        for (XmlNode child : this.children) {
            if (child.isFlag()) {
                return true;
            }
        }
        return false;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
