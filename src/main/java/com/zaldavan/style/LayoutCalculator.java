package com.zaldavan.style;

import imaging.ListUtils;
import imaging.ObjectIntHashMap;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Computes, for the nodes of a document, a left and a right value packed into one int (low and high 16 bits), and
 * answers queries for them once computed.
 */
public class LayoutCalculator
{
	private Context document;
	
	private HashMap layoutMap;
	
	private ObjectIntHashMap indexMap;
	
	private Object[] nodes;
	
	private int[] nodeValues;
	
	/**
	 * Initializes a new instance of the LayoutCalculator class.
	 */
	public LayoutCalculator(Context document)
	{
		setDocument(document);
	}
	
	/**
	 * Returns the left value computed for a node.
	 * @param node The node.
	 * @return The left value, or 0 if the node has none.
	 */
	public int getLeftOffset(BookmarkElement node) throws Exception
	{
		// The first query computes the whole table; later ones reuse it until reset or
		// setDocument.
		this.ensureComputed();
		int value = this.indexMap.get(node);
		// Packed as left | right << 16. For example, left 3 and right 5 give 3 + 5 * 65536 =
		// 327683.
		return ObjectIntHashMap.isNoEntryValue(value) ? 0 : lowWord(value);
	}
	
	/**
	 * Returns the right value computed for a node.
	 * @param node The node.
	 * @return The right value, or 0 if the node has none.
	 */
	public int getRightOffset(BookmarkElement node) throws Exception
	{
		this.ensureComputed();
		int value = this.indexMap.get(node);
		return ObjectIntHashMap.isNoEntryValue(value) ? 0 : highWord(value);
	}
	
	/**
	 * Returns the difference between the right and the left value of a node.
	 * @param node The node.
	 * @return The width of the node, or 0 if the node has none.
	 */
	public int getWidth(BookmarkElement node) throws Exception
	{
		this.ensureComputed();
		int value = this.indexMap.get(node);
		if (ObjectIntHashMap.isNoEntryValue(value))
		{
			return 0;
		}
		return highWord(value) - lowWord(value);
	}
	
	/**
	 * Discards all collected and computed layout data.
	 */
	public void reset()
	{
		this.layoutMap = new HashMap();
		this.indexMap = null;
	}
	
	/**
	 * Gets the document this instance is attached to.
	 */
	public Context getDocument()
	{
		return document;
	}
	
	/**
	 * Associates this LayoutCalculator with a new document.
	 */
	public void setDocument(Context value)
	{
		// Both the old document and the new one lose any calculator they had, so a document is
		// linked to one calculator at most.
		detachDocument(this.document);
		detachDocument(value);
		this.document = value;
		if (this.document != null)
		{
			this.document.getLayoutState().setLayoutCalculator(this);
			if (this.document.hasPageLayout())
			{
				// Any existing page layout is cleared so that ensureComputed builds a fresh one.
				this.document.clearPageLayout();
			}
		}
		reset();
	}
	
	/**
	 * Returns the layout recorded for a node, or null if there is none or it has no source.
	 */
	public Object getRunLayout(BookmarkElement runRow) throws Exception
	{
		this.ensureComputed();
		DocumentPart loc = this.getLayoutOf(runRow);
		if (loc != null && loc.getSource() == null)
			loc = null;
		return loc;
	}
	
	// Unlinks the calculator currently attached to the document, if any.
	private static void detachDocument(Context document)
	{
		if (document != null && document.getLayoutState().getLayoutCalculator() != null)
		{
			document.getLayoutState().getLayoutCalculator().document = null;
			document.getLayoutState().setLayoutCalculator((LayoutCalculator) null);
		}
	}
	
	private void ensureComputed() throws Exception
	{
		if (this.indexMap != null)
			return;
		
		if (this.document == null)
			throw new IllegalStateException("This instance is not attached to a document."); //$NON-NLS-1$
		
		// The page layout must exist before layouts are read from layoutMap.
		if (this.document.getPageLayout(false) == null)
			this.document.buildPageLayout();
		
		this.indexMap = new ObjectIntHashMap();
		this.collectEntries();
		this.computeLayout();
		this.computeExtent(this.document);
	}
	
	private void collectEntries()
	{
		ArrayList deferred = new ArrayList();
		for (Document3 node : (Iterable<Document3>) this.document.createRange(8, true))
		{
			// Nodes under a type-4 node are skipped here; putLayout never records them either.
			if (node.getAncestor(4) != null)
				continue;
			
			LayoutElement layout = (LayoutElement) this.getLayoutOf(node);
			if ((layout != null) && !layout.isEmpty())
			{
				// Indexes are shifted by one, so 1 is the lowest value stored for a node.
				int left = ((PartKey) layout).getFirstSpan().getSection().getIndex() + 1;
				int right = layout.getSection().getIndex() + 1;
				this.indexMap.put(node, left | (right << 16));
				continue;
			}
			
			// Nodes without a non-empty layout take their value from the nearest earlier node that
			// has an entry.
			ListUtils.addAndGetIndex(deferred, node);
		}
		for (Document3 node : (ArrayList<Document3>) deferred)
		{
			TreeCursor tc = new TreeCursor(node);
			for (tc.moveToStart(); tc.moveTo(node.getDocument(), false, true, false, false, false);)
			{
				int rect = this.indexMap.get(tc.getNode());
				if (ObjectIntHashMap.isNoEntryValue(rect))
					continue;
				
				// Left and right both become the found entry's right value.
				this.indexMap.put(node, highWord(rect) | (highWord(rect) << 16));
				tc = null;
				break;
			}
			if (tc != null)
				this.indexMap.put(node, 65537);
		}
	}
	
	private void allocateArrays()
	{
		this.nodes = new Object[this.indexMap.size()];
		this.nodeValues = new int[this.indexMap.size()];
		ObjectIntHashMap.HashCursor e = this.indexMap.cursor();
		int i = 0;
		while (e.moveNext())
		{
			this.nodes[i] = e.currentKey();
			this.nodeValues[i] = e.currentValue();
			++i;
		}
	}
	
	private ObjectIntHashMap computeSpans()
	{
		ObjectIntHashMap deferredNodes = new ObjectIntHashMap();
		for (int i = 0; i < this.nodes.length; i++)
		{
			Object node = this.nodes[i];
			int rect = this.nodeValues[i];
			Document3 nr = (Document3) node;
			int left = lowWord(rect);
			int right = highWord(rect);
			TreeCursor tc = new TreeCursor(nr);
			// A node whose value has equal left and right passes that value to descendants that
			// have none yet. Subtrees that already have an entry are skipped.
			if (left == right)
			{
				while (tc.moveTo(nr, true, true, true, false, false))
				{
					if (this.indexMap.containsKey(tc.getNode()))
					{
						tc.moveToEnd();
						continue;
					}
					
					this.indexMap.put(tc.getNode(), left | (right << 16));
				}
				
			}
			else
			{
				deferredNodes.add(node, rect);
			}
		}
		return deferredNodes;
	}
	
	private void assignOffsets(ObjectIntHashMap deferredNodes) throws Exception
	{
		ObjectIntHashMap.HashCursor e = deferredNodes.cursor();
		while (e.moveNext())
		{
			Document3 nr = (Document3) e.currentKey();
			int left = lowWord(e.currentValue());
			int right = highWord(e.currentValue());
			TreeCursor tc = new TreeCursor(nr);
			tc.moveToEnd();
			PositionLocator pl = new PositionLocator();
			PartKey runLoc = (PartKey) this.getLayoutOf(nr);
			Span ps = runLoc.getFirstSpan();
			SectionBreak sc = ps.getSection();
			// Walks sections backwards from right to left, lowering right by one per pass.
			while (right >= left)
			{
				while ((ps != null) && (ps.getDocumentNode() == runLoc.getSource()) &&
					   (ps.getSection() == sc))
				{
					ps = ps.getNext();
				}
				if ((ps != null) && (ps.getDocumentNode() != runLoc.getSource()))
				{
					ps = null;
				}
				BookmarkElement stopAt = null;
				int stopOffset = 0;
				if (ps != null)
				{
					pl.locate(ps, nr);
					stopAt = pl.getCurrent();
					stopOffset = pl.getOffset();
				}
				while (tc.moveTo(nr, false, true, false, false, false))
				{
					this.indexMap.put(tc.getNode(), right | (right << 16));
					if (tc.getNode() != stopAt)
					{
						continue;
					}
					else
					{
						if (ps != null)
						{
							// Subtracting 1 lowers the low word, so the stop node's left value
							// drops by one.
							this.indexMap.put(tc.getNode(), this.indexMap.get(tc.getNode()) - 1);
							if (stopOffset <= 0)
							{
								// Subtracting 65536 lowers the high word, so the right value also
								// drops by one when the stop offset is not positive.
								this.indexMap.put(tc.getNode(), this.indexMap.get(tc.getNode()) - 65536);
							}
						}
						break;
					}
				}
				--right;
				sc = sc.getPrevious();
			}
		}
		
	}
	
	private void computeLayout() throws Exception
	{
		allocateArrays();
		ObjectIntHashMap deferredNodes = computeSpans();
		assignOffsets(deferredNodes);
	}
	
	private int computeExtent(BookmarkElement node)
	{
		int rect = this.indexMap.get(node);
		if (!ObjectIntHashMap.isNoEntryValue(rect))
			return rect;
		
		if (((BookmarkSource<?>) node).hasChildren())
		{
			// Starts at the largest 16-bit value so that any child's left is smaller.
			int left = 65535;
			int right = 0;
			for (BookmarkElement child = ((BookmarkSource<?>) node).getFirstChild(); child != null; child = child.getNextSibling())
			{
				if (child.getNodeType() == 4)
					continue;
				
				int childRect = this.computeExtent(child);
				if (lowWord(childRect) < left)
					left = lowWord(childRect);
				if (highWord(childRect) > right)
					right = highWord(childRect);
			}
			// The mask keeps right within 16 bits before it is shifted into the high word.
			rect = left | ((right & 0xFFFF) << 16);
			this.indexMap.put(node, rect);
		}
		else
		{
			// A leaf without an entry takes the last entry found before it, or 1 and 1 if there is
			// none.
			rect = 65537;
			TreeCursor tc = new TreeCursor(node);
			while (tc.moveTo(node.getDocument(), false, true, false, false, false))
			{
				int r = this.indexMap.get(tc.getNode());
				if (!ObjectIntHashMap.isNoEntryValue(r))
				{
					rect = r;
					break;
				}
			}
		}
		return rect;
	}
	
	void putLayout(BookmarkElement node, LayoutElement runLoc)
	{
		if (node.getAncestor(4) != null)
			return;
		
		this.layoutMap.put(node, runLoc);
	}
	
	DocumentPart getLayoutOf(BookmarkElement node)
	{
		return (DocumentPart) this.layoutMap.get(node);
	}
	
	// Left value of a packed pair: the low 16 bits.
	private static int lowWord(int rect)
	{
		return rect & 0xFFFF;
	}
	
	// Right value of a packed pair: the high 16 bits.
	private static int highWord(int rect)
	{
		// Widening to long before the shift and mask yields 0 to 65535 even when the sign bit is
		// set.
		return (int) ((((long) rect) >> 16) & ((long) 0xFFFF));
	}
}
