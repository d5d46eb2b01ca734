/*
 * Document node that stores an integer kind fixed at construction and holds child nodes that
 * NodeTypes.isStart accepts. addField appends a new field node, with text when given, and the
 * begin and end getters find nodes again by position. Two helper collections wrap this node and
 * are built on first use.
 */
package com.zaldavan.style;

/**
 * Base node with a kind and helper objects for the fields it contains.
 */
public abstract class FieldContainer extends BookmarkSource<BookmarkElement>
{
	private int kind;
	private LineCollection fieldHelper;
	private TableCollection markerHelper;

	FieldContainer(Document2 doc, int kind)
	{
		super(doc);
		this.kind = kind;
	}

	public int getKind()
	{
		return kind;
	}

	public Document3 getFieldBegin()
	{
		return (Document3) getNodeAt(8, 0, false);
	}

	public Document3 getFieldEnd()
	{
		return (Document3) getNodeAt(8, -1, false);
	}

	public LineCollection getFieldHelper()
	{
		// Built on first call and reused after that, so every caller shares one helper per node.
		if (fieldHelper == null)
		{
			fieldHelper = new LineCollection(this);
		}
		return fieldHelper;
	}

	public TableCollection getMarkerHelper()
	{
		if (markerHelper == null)
		{
			markerHelper = new TableCollection(this);
		}
		return markerHelper;
	}

	boolean isSpecial()
	{
		// True only when there is exactly one child and its text equals TextPatterns.MARKER.
		return hasSingleChild() && imaging.StringUtils2.equals(getLastChild().getTextContent(), TextPatterns.MARKER);
	}

	@Override
	BookmarkElement cloneNode(boolean deep, CopyOptions options) throws Exception
	{
		FieldContainer frame = (FieldContainer) super.cloneNode(deep, options);
		// Cleared so the clone builds its own helpers on first use instead of keeping ones built
		// around this node.
		frame.fieldHelper = null;
		frame.markerHelper = null;
		return frame;
	}

	public void resetMarkers()
	{
		createRange(17, true).clear();
		createRange(18, true).clear();
	}

	@Override
	boolean acceptChild(BookmarkElement node)
	{
		return NodeTypes.isStart(node);
	}

	public Document3 addField(String fieldString)
	{
		Document3 field = new Document3(getDocument());
		appendChild(field);
		// Without text, the field is appended and returned with no child.
		if (imaging.Checks.hasText(fieldString))
		{
			field.appendChild(new TextElement2(getDocument(), fieldString));
		}
		return field;
	}
}
