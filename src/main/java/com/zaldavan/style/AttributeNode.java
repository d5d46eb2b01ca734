package com.zaldavan.style;

//  <summary>
//  A named node with a text value that is written as an attribute.
//  </summary>
class AttributeNode extends TagHandler {

    //  <summary>
    //  Creates the node.
    //  </summary>
    //  <param name="name">The name.</param>
    //  <param name="value">The value.</param>
    AttributeNode(String name, String value) {
        super(name);
        this.value = value;
    }

    //  <summary>
    //  Gets the value.
    //  </summary>
    //  <value>The value.</value>
    String getValue() {
        return value;
    }

    private String value;

    @Override
    void apply(Context2 context) throws Exception {
        // Writes one attribute named after the node with the constructor value, which never
        // changes afterwards.
        context.writeAttribute(getName(), value);
    }
}
