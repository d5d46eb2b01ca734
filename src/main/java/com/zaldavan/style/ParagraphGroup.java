/*
 * A layer holding an ordered list of child layers and the StyleProperties2 it was created for;
 * OMathParser builds its math trees from these nodes. setGeometry hands the same parent to this
 * group and to every child, so children are laid out against the group's parent rather than the
 * group itself.
 */
package com.zaldavan.style;

import imaging.ListUtils;
import java.util.ArrayList;

class ParagraphGroup extends BaseLayer {
    private ArrayList children = new ArrayList();
    private StyleProperties2 element;
    private boolean paraFlag;

    public ParagraphGroup(StyleProperties2 props) {
        this(props, new ChartValues());
    }

    public ParagraphGroup(StyleProperties2 props, ChartValues state) {
        setProps(state);
        element = props;
    }

    void addChild(BaseLayer child) {
        ListUtils.add(children, child);
    }

    /**
     * Returns the live list, so changes made through it alter this group.
     */
    ArrayList<BaseLayer> getChildren() {
        return children;
    }

    StyleProperties2 getElement() {
        return element;
    }

    public boolean isParaFlag() {
        return paraFlag;
    }
    public void setParaFlag(boolean paraFlag) {
        this.paraFlag = paraFlag;
    }

    @Override
    public void setGeometry(ElementGroup parent) {
        super.setGeometry(parent);
        for (Object o : children) {
            ((BaseLayer)o).setGeometry(parent);
        }
    }
}
