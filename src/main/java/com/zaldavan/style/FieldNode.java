/*
 * Holds the metadata of a tree node: author, initials, a date, a revision number drawn from the
 * root's sequence, a name and a done flag. Visitors walk it like other containers. Author and
 * initials reject null through Checks. The date is stored as a DateTimeValue and converted to and
 * from java.util.Date only at the public accessors. writeText replaces all children with one new
 * Document3 that holds a Section, whose content is a ContentItem for character 5 followed by the
 * given text.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.DateTimeValue;
import java.util.Date;

/**
 * 番字段
 */
public class FieldNode extends BaseLayoutContainer implements NumberingRef {

    /**
     * Assigned from root.nextSequence() when the node is built; getOrdinal and setOrdinal read and
     * write this same field.
     */
    private int    revision;
    private String initials = "";
    private String author   = "";
    private String name     = "";
    /**
     * Stays DateTimeValue.MIN_VALUE until a constructor or setter supplies a date.
     */
    private DateTimeValue dateValue = DateTimeValue.MIN_VALUE;

    private boolean done;

    /**
     * Base constructor that every other constructor reaches; it fixes the revision number but
     * leaves author, initials and name at their empty defaults.
     */
    FieldNode(Document2 root, BorderProperties cursor)
    {
        super(root, cursor);
        this.revision = root.nextSequence();
    }

    /////
    //  默认构造
    //////////////////////////////////////////////////////////////////////////////////////
    public FieldNode(Document2 root) throws Exception
    {
        // Empty author and initials pass the null checks, and MIN_VALUE marks the date as unset.
        this(root, "", "", DateTimeValue.MIN_VALUE);
    }

    //////
    //  构造
    /////////////////////////////////////////////////////////////////////////
    FieldNode(Document2 root, String author, String initials, DateTimeValue dateValue) throws Exception
    {
        // The setters run after the base constructor so the null checks on author and initials
        // apply here as well.
        this(root, new BorderProperties());
        setAuthor(author);
        setInitials(initials);
        setDateValue(dateValue);

        // Character style 39 is the same id writeText gives its ContentItem.
        getCursor().setCharacterStyleId(39);
    }


    public FieldNode(Document2 root, String author, String initials, Date date) throws Exception {
        this(root, author, initials, DateTimeValue.fromDate(date));
    }
    ////
    //  该对象 的类型
    /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getNodeType(){return 19;}

    ////
    //  分类
    //////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public int getKind(){return 4;}

    public int getRevision(){return revision;}

    @Override
    @Internal
    @Deprecated
    public int getOrdinal() {
        // Alias for the revision number kept by this node.
        return revision;
    }

    @Override
    @Internal
    @Deprecated
    public void setOrdinal(int revision) {
        this.revision = revision;
    }

    /** The comment's name as the reader found it (the annotation's name attribute). */
    void setName(String name) {
        this.name = name;
    }


    /////
    //   缩写
    //////////////////////////////////////////////////////////////////////////////////////////////////
    public String getInitials() {
        return initials;
    }

    public void setInitials(String initials)
    {
        // Null is rejected, but an empty string is accepted.
        Checks.checkNotNull((Object) initials, "Initial");
        this.initials = initials;
    }

    DateTimeValue getDateValue() {
        return dateValue;
    }

    public Date getDate()
    {
        // Converts the stored DateTimeValue on every call rather than caching a Date.
        return DateTimeValue.toDate(getDateValue());
    }

    void setDateValue(DateTimeValue date)
    {
        this.dateValue = date;
    }


    public void setDate(Date date)
    {
        // The Date is converted once here and kept only as a DateTimeValue.
        setDateValue(DateTimeValue.fromDate(date));
    }

    /////
    //  author
    ///////////////////////////////////////////////////////////////////////////////////////////
    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author)
    {
        Checks.checkNotNull((Object) author, "Author");
        this.author = author;
    }

    boolean isDone() {
        return done;
    }

    void setDone(boolean value) {
        done = value;
    }

    /** Whether the comment stands in a header or footer story (node type 4). */
    boolean isHeaderCell() {
        // Walks the ancestor chain, so nesting at any depth below a type-4 node counts.
        return getAncestor(4) != null;
    }

    @Override
    public boolean accept(ElementVisitor visitor) throws Exception {
        // The result is whatever acceptChildren returns; this node adds no traversal of its own.
        return acceptChildren(visitor);
    }

    @Override
    int checkBefore(ElementVisitor visitor) throws Exception {
        return visitor.visit(this);
    }

    @Override
    int checkAfter(ElementVisitor visitor) throws Exception {
        return visitor.leave(this);
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    public void writeText(String text) throws Exception
    {

        // Existing children are removed first, so repeated calls replace the text instead of
        // appending to it.
        removeChildren();

        Document3 frame = new Document3(getDocument());

        // The frame gets format style 30 and is attached before the section moves into it.
        frame.getFormat().setStyleId(30);
        appendChild(frame);

        Section section = new Section(getDocument());
        section.moveTo(frame);

        // The ContentItem uses its own fresh BorderProperties with character style 39 and is added
        // before the text, so it comes first in the section.
        ContentItem content = new ContentItem(getDocument(), (char) 5, new BorderProperties());
        content.getCursor().setCharacterStyleId(39);
        section.addContent(content); //   把这个文本挂上 树

        section.appendText(text);
    }
}
