/*
 * Element node of an HTML tree that answers the Attributes queries used for style matching and is
 * serialized back to markup. Navigation methods skip non-element siblings and children. The
 * child-element array and the class attribute are cached and rebuilt when the child list's or
 * attribute map's modification count changes. setExpanded walks the subtree bottom-up and computes
 * the block and visible-content flags. startsWithBlock, endsWithBlock, hasElementChild,
 * hasVisibleContent, isRoot, isLeaf and isBlock only return those stored flags, so setExpanded
 * must run first. appendTo writes the element, its attributes and its children through a
 * NodeVisitor that can skip whole elements.
 */
package com.zaldavan.style;

import java.util.Iterator;

import imaging.Cast;
import imaging.StringUtils2;
import imaging.TextBuilders;

/**
 * Represents an HTML element in the DOM tree.
 *
 */
class HtmlElement extends Node3 implements Attributes
{
    /**
     * Creates an XHTML element with an empty attribute map.
     *
     * @param name
     */
    HtmlElement(String name)
    {
        // The default namespace is XHTML, which appendTo checks before its pre/textarea/listing
        // newline handling.
        this(name, "http://www.w3.org/1999/xhtml", new AttributeMap2());
    }

    HtmlElement(String name, String namespace, AttributeMap2 attributes)
    {
        mName = name;
        mNamespaceURI = namespace;
        mChildNodes = new NodeList2(this);
        mAttributes = attributes;

        // Seeds the class cache, so mAttrCountChecksum matches the attribute map's current
        // modification count from the start.
        updateClassCache();
    }

    //Miscellaneous queries

    @Override
    public Attributes getParentElement()
    {
        return getParent();
    }

    @Override
    public Attributes getFirstChildElement()
    {
        // Returns the first child that implements Attributes, skipping text and other nodes, or
        // null when there is none.
        for (int i = 0; i < mChildNodes.getCount(); i++)
            if (mChildNodes.get(i) instanceof Attributes)
                return (Attributes)mChildNodes.get(i);
        return null;
    }

    @Override
    public Attributes getPreviousElement()
    {
        // Walks backwards over sibling nodes until one implements Attributes; getNextElement does
        // the same forwards. Each returns null when no such sibling exists.
        Node3 sibling = getPrevious();
        while (sibling != null)
        {
            if (sibling instanceof Attributes)
                return (Attributes)sibling;
            sibling = sibling.getPrevious();
        }
        return null;
    }

    @Override
    public Attributes getNextElement()
    {
        Node3 sibling = getNext();
        while (sibling != null)
        {
            if (sibling instanceof Attributes)
                return (Attributes)sibling;
            sibling = sibling.getNext();
        }
        return null;
    }

    /**
     * Note: the cached array of child elements is refreshed
     * whenever the modification count of the child node list changes.
     */
    @Override
    public Attributes[] getChildElements()
    {
        // The cache is rebuilt when it has never been built or when the child list has changed
        // since the last build.
        if (mElementCache == null || mCacheVersion != mChildNodes.getModCount())
        {
            //Count the child elements.
            int i = 0;
            // Uses two passes over the child list: the first sizes the array exactly, the second
            // fills it in document order.
            for (Node3 element : (Iterable<Node3>) mChildNodes)
            {
                if (element instanceof Attributes)
                    i++;
            }

            //Fill the array.
            mElementCache = new Attributes[i];
            i = 0;
            for (Node3 element : (Iterable<Node3>) mChildNodes)
            {
                if (element instanceof Attributes)
                    mElementCache[i++] = (Attributes)element;
            }
            // Recording the mod count after the fill ties the cache to this list state. Callers
            // receive the cached array itself, so it is shared between calls until the next
            // rebuild.
            mCacheVersion = mChildNodes.getModCount();
        }
        return mElementCache;
    }

    @Override
    public boolean hasOnlyElementChild()
    {
        // True only for exactly one HtmlElement child. A second HtmlElement, or any other child
        // whose isBlock returns true, gives false, and no HtmlElement child at all also gives
        // false.
        boolean seenElement = false;
        for (Node3 node : (Iterable<Node3>) mChildNodes)
        {
            if (node instanceof HtmlElement)
            {
                if (seenElement)
                    return false;
                seenElement = true;
            }
            else
                if (node.isBlock())
                    return false;
        }
        return seenElement;
    }

    /**
     * @return the value of the class attribute
     */
    @Override
    public String getClassName()
    {
        // Rereads the class attribute only if the attribute map changed since the last read; an
        // absent class gives the empty string.
        refreshClassCache();
        return mClassName;
    }

    //Queries which depend on the setExpanded method

    @Override
    public boolean startsWithBlock()
    {
        // These flags hold Java's default of false until setExpanded has run on this element.
        return mStartsWithBlock;
    }

    @Override
    public boolean endsWithBlock()
    {
        return mEndsWithBlock;
    }

    @Override
    public boolean hasElementChild()
    {
        return mHasElementChild;
    }

    @Override
    public boolean hasVisibleContent()
    {
        return mHasVisibleContent;
    }

    @Override
    public boolean isRoot()
    {
        return mIsRoot;
    }

    @Override
    public boolean isText()
    {
        return false;
    }

    //Attribute-related methods

    @Override
    public String getAttribute(String name)
    {
        // A missing attribute yields null; getAttributeOrDefault returns its own fallback instead.
        return getAttributes().getValueOr(name, null);
    }

    @Override
    public String getAttributeOrDefault(String name, String defaultValue)
    {
        return getAttributes().getValueOr(name, defaultValue);
    }

    @Override
    public String getLang()
    {
        //The lang attribute is inherited from the nearest ancestor that has it
        return HtmlElement.getLanguage(this);
    }

    /**
     * Element namespace
     */
    @Override
    public String getNamespace()
    {
        return mNamespaceURI;
    }

    /**
     * @return local name of the element
     */
    @Override
    public String getLocalName()
    {
        return mName;
    }

    /**
     * Element flag.
     */
    @Override
    public boolean isMarked()
    {
        return mIsMarked;
    }

    @Override
    public void setMarked(boolean value)
    {
        mIsMarked = value;
    }

    @Override
    public String getText()
    {
        // Only the first EscapedTextNode child counts. Text in later text nodes or inside nested
        // elements is ignored.
        for (int i = 0; i < mChildNodes.getCount(); i++)
             if (mChildNodes.get(i) instanceof EscapedTextNode)
                 return ((EscapedTextNode)mChildNodes.get(i)).getText();
        //If no text node found just resort to the empty string
        return "";
    }


    //Output and internals

    /**
     * Outputs the element with all children and attributes.
     *
     */
    @Override
    void appendTo(StringBuilder sb, NodeVisitor visitor)
    {
        // enter and leave are called whether or not the visitor accepts the name, so each enter is
        // matched by a leave. Rejection skips the tag and all its descendants.
        visitor.enter(this);
        if (visitor.accepts(getName()))
        {
            TextBuilders.appendIfNotNull(sb.append('<'), mName);
            // The attribute map formats itself using the visitor. An empty result writes no
            // separating space.
            String attributes = mAttributes.format(visitor);
            if (!StringUtils2.equals(attributes, ""))
                TextBuilders.appendIfNotNull(sb.append(' '), attributes);

            // An element without children is written self-closing, for example <br />.
            if (mChildNodes.getCount() == 0)
                TextBuilders.appendIfNotNull(sb, " />");
            else
            {
                sb.append('>');
                //Write line break if a <pre>, <textarea> or <listing> element opens with a new line.
                if ("http://www.w3.org/1999/xhtml".equals(mNamespaceURI) &&
                        ("pre".equals(mName) || "textarea".equals(mName) || "listing".equals(mName)) &&
                        mChildNodes.getCount() > 0 && (mChildNodes.get(0) instanceof EscapedTextNode))
                {
                    // HTML parsing drops one newline directly after these start tags, so a leading
                    // newline in the text is written twice to survive a reparse.
                    String text = ((EscapedTextNode)mChildNodes.get(0)).getText();
                    if (text.length() > 0 && text.charAt(0) == '\n')
                        sb.append('\n');
                }

                for (Node3 node : (Iterable<Node3>) mChildNodes)
                    node.appendTo(sb, visitor);
                TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(sb, "</"), mName).append('>');
            }
        }
        visitor.leave();
    }

    @Override
    void setExpanded(boolean insidePreFormattedElement)
    {
        //Initialize properties.
        mStartsWithBlock = false;
        // All flags are reset first, so a repeated call recomputes them from the current children.
        // script and style elements return with every flag false and their children unvisited.
        mEndsWithBlock = false;
        mHasElementChild = false;
        mHasVisibleContent = false;
        mIsBlock = false;
        mIsRoot = false;

        //Script and style content is not examined
        if ("script".equals(mName) || "style".equals(mName))
            return;
        else
        {
            //These elements always count as visible content
            if ("img".equals(mName) || "svg".equals(mName) || "br".equals(mName))
                mHasVisibleContent = true;

            //Child content must be checked for pre-formatted content
            if ("pre".equals(mName) || "xmp".equals(mName) || "listing".equals(mName) || "plaintext".equals(mName))
                insidePreFormattedElement = true;

            // isFirst flips at the first child whose isBlock is true. For HtmlElement children,
            // isBlock reads their visible-content flag and isLeaf reads their block flag. So
            // mStartsWithBlock and mEndsWithBlock record whether the first and last visible child
            // lacks the block flag.
            boolean isFirst = true;
            HtmlElement lastElementChild = null;
            for (Node3 node : (Iterable<Node3>) mChildNodes)
            {
                // Each child is expanded before its flags are read, so the computation runs
                // bottom-up. The pre-formatted flag is passed down as received or switched on by
                // this element.
                node.setExpanded(insidePreFormattedElement);
                if (node.isBlock())
                {
                    if (isFirst)
                    {
                        mStartsWithBlock = !node.isLeaf();
                        isFirst = false;
                    }
                    mHasVisibleContent = true;
                    mEndsWithBlock = !node.isLeaf();
                }
                if (node.isLeaf())
                {
                    // mHasElementChild becomes true whenever a child's isLeaf returns true, not
                    // merely when some element child exists.
                    mHasElementChild = true;
                    HtmlElement e = Cast.as(node, HtmlElement.class);
                    if (e != null)
                        lastElementChild = e;
                }
            }

            // Since && binds tighter than ||, this reads (block tag and visible content) or
            // mHasElementChild. A non-block tag with one child whose isLeaf is true is still given
            // the block flag.
            mIsBlock = HtmlElements.isBlockElement(mName) && mHasVisibleContent || mHasElementChild;

            //Mark the last element child.
            if (lastElementChild != null)
                lastElementChild.mIsRoot = true;

            //An element without a parent is a root.
            if (getParent() == null)
                mIsRoot = true;
        }
    }

    @Override
    boolean isLeaf() {
        // isLeaf returns the block flag computed by setExpanded, and isBlock returns the
        // visible-content flag.
        return mIsBlock;
    }

    @Override
    boolean isBlock() {
        return mHasVisibleContent;
    }

    private static String getLanguage(HtmlElement element)
    {
        // Recurses up through the parents until a lang attribute is found. A chain with no lang
        // anywhere yields the empty string.
        Attribute3 langAttribute = element.getAttributes().getAttribute("lang");
        if (langAttribute != null)
            return langAttribute.getValue();
        else
            if (element.getParent() != null)
                return getLanguage(element.getParent());
            else
                return "";
    }

    String getName() {
        return mName;
    }

    String getNamespaceUri() {
        return mNamespaceURI;
    }

    NodeList2 getChildNodes() {
        return mChildNodes;
    }

    AttributeMap2 getAttributes() {
        return mAttributes;
    }

    /**
     * Refreshes the cached class name when the attributes have changed.
     */
    private void refreshClassCache()
    {
        // Any change counted by the attribute map's modification counter triggers a reread;
        // otherwise the stored class name is returned without a lookup.
        if (mAttrCountChecksum != mAttributes.getModCount())
            updateClassCache();
    }

    /**
     * Synchronizes class cache with attributes.
     */
    private void updateClassCache()
    {
        // An absent class attribute is cached as the empty string, never null.
        mClassName = mAttributes.getValueOr("class", "");
        mAttrCountChecksum = mAttributes.getModCount();
    }

    private String mName;
    private String mNamespaceURI;
    private NodeList2 mChildNodes;
    private AttributeMap2 mAttributes;
    private boolean mStartsWithBlock;
    private boolean mEndsWithBlock;
    private boolean mHasElementChild;
    private boolean mIsRoot;
    private boolean mHasVisibleContent;
    private boolean mIsBlock;
    private boolean mIsMarked;

    /**
     * mCacheVersion is only compared while mElementCache is non-null. A null cache always forces a
     * rebuild regardless of the version.
     */
    private Attributes[] mElementCache;
    private long mCacheVersion;
    private String mClassName;
    private long mAttrCountChecksum;
}
