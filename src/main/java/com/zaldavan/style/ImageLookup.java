/*
 * Repeats a mail merge region once for each record of a data scope. apply stores the scope and
 * runs processRegion. On the first record, processRegion detaches the nodes between the start and
 * end markers as a template. For each record it inserts deep clones where the region was and walks
 * them with a TreeCompiler, which calls back into this object for each field. Field values come
 * from resolveFieldValue, which walks dotted names through child scopes and caches them per
 * record; nested regions found in a record are filled from child scopes on pass 1. After the last
 * record, content trimmed off the boundary paragraphs is put back around the copies.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.FontCache;
import imaging.ListUtils;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.Iterator;

class ImageLookup implements PassListener, NodeHandler
{
	private MailMerge context;
	private String regionName;
	private BookmarkElement startNode;
	private BookmarkElement endNode;
	/**
	 * Last child of the start paragraph that stays outside the region, or null when the whole
	 * paragraph belongs to it; endTrim is the first child of the end paragraph that stays outside.
	 */
	private BookmarkElement startTrim;
	private BookmarkElement endTrim;
	/**
	 * Template nodes detached from the document by prepareNodes; every record gets deep clones of
	 * these, not the originals.
	 */
	private ArrayList regionNodes = new ArrayList();
	/**
	 * Children cut from the start and end boundary paragraphs; insertCollectedNodes moves them
	 * into the first and last clone once all records are done.
	 */
	private ArrayList trailingNodes = new ArrayList();
	private ArrayList leadingNodes = new ArrayList();
	/**
	 * First clone of the first record and last clone of the last record; apply does not reset
	 * them.
	 */
	private BookmarkElement firstInserted;
	private BookmarkElement lastInserted;
	/**
	 * Insertion point: the node that followed the region, or a placeholder paragraph; clones go
	 * before it.
	 */
	private BookmarkElement currentNode;
	private BookmarkSource container;
	private boolean needsPlaceholder;
	private FieldBase startMarker;
	private FieldBase endMarker;
	private MailMergeScanner nodeSet;
	private FieldEvaluatorEngine scope;
	private FieldEvaluatorEngine currentScope;
	private MergeIndexCache evaluator;
	private FontCache fieldCache;
	/**
	 * Zero-based index of the current record, -1 before the first; advanceRecord also moves it.
	 */
	private int recordCount;
	private String currentName;
	/**
	 * Whether the last resolveFieldValue found the field; read by the evaluate methods and
	 * getFieldIndex.
	 */
	private boolean hasValue;
	/**
	 * Set once the scope runs out during a record; after that, resolve and lookup return null.
	 */
	private boolean finished;
	private boolean refreshFields;

	ImageLookup(Context source)
	{
		this.regionName = "";
		this.startNode = source.getFirstSection();
		this.endNode = source.getLastSection();
		this.context = source.getMailMerge();
		this.startMarker = null;
		this.endMarker = null;
	}

	ImageLookup(String name, FieldBase s, FieldBase e)
	{
		this.regionName = name;
		this.context = s.getContext().getMailMerge();
		initBoundaries(s, e);
		this.startMarker = s;
		this.endMarker = e;
	}

	/**
	 * True when the two regions share any boundary node and either auto refresh is on or all four
	 * boundary nodes are FieldNode3 instances.
	 */
	static boolean overlaps(ImageLookup a, ImageLookup b)
	{
		return (a.context.getAutoRefresh() || a.getStartNode() instanceof FieldNode3 && a.getEndNode() instanceof FieldNode3 && (b.getStartNode() instanceof FieldNode3 && b.getEndNode() instanceof FieldNode3)) && (a.getStartNode() == b.getStartNode() || a.getStartNode() == b.getEndNode() || a.getEndNode() == b.getStartNode() || a.getEndNode() == b.getEndNode());
	}

	/**
	 * Returns the number of records consumed, including those advanced by resolve. recordCount
	 * starts at -1, so three records give 2 + 1 = 3 and an empty scope gives 0. The field cache
	 * and current scope are dropped afterwards.
	 */
	int apply(FieldEvaluatorEngine scope, boolean refresh) throws Exception
	{
		this.scope = scope;
		this.refreshFields = refresh;
		this.recordCount = -1;
		this.finished = false;
		processRegion();
		this.fieldCache = null;
		this.currentScope = null;
		return this.recordCount + 1;
	}

	String getRegionName()
	{
		return this.regionName;
	}

	BookmarkElement getStartNode()
	{
		return this.startNode;
	}

	BookmarkElement getEndNode()
	{
		return this.endNode;
	}

	FieldBase getStartMarker()
	{
		return this.startMarker;
	}

	FieldBase getEndMarker()
	{
		return this.endMarker;
	}

	boolean hasBothNodes()
	{
		return this.startNode != null && this.endNode != null;
	}

	private void initBoundaries(FieldBase s, FieldBase e)
	{
		// A marker in a detached cell leaves the boundaries as they were.
		if (s.isCellDetached() || e.isCellDetached())
		{
			return;
		}
		if (s.getEnd().getParent().getNodeType() != 8 || e.getEnd().getParent().getNodeType() != 8)
		{
			throw new IllegalStateException("Mail merge region start and end should be inside paragraphs.");
		}
		Document3 fs = (Document3)s.getEnd().getParent();
		Document3 fe = (Document3)e.getStart().getParent();
		if (fs.getParent() == fe.getParent())
		{
			// Paragraphs that hold only the markers are left out of the region.
			boolean sr = !(!this.context.shouldRemoveEmpty() && this.context.getAutoRefresh());
			// The marker paragraph is dropped from the region when sr holds and containsFieldChar
			// finds no breakable node beside the marker; otherwise it stays in.
			this.startNode = sr && !containsFieldChar(s.getEnd()) ? fs.getNextSibling() : fs;
			this.endNode = sr && !containsFieldChar(e.getStart()) ? fe.getPrevSibling() : fe;
			this.startTrim = this.endTrim = null;
			// Without auto refresh, a boundary paragraph kept in the region is trimmed so only
			// content between the markers is repeated.
			if (!this.context.getAutoRefresh())
			{
				if (fs == this.startNode)
				{
					this.startTrim = s.getStart().getPrevSibling();
				}
				if (fe == this.endNode)
				{
					this.endTrim = e.getEnd().getNextSibling();
				}
				// Both markers are in one paragraph: the region becomes the inline siblings
				// between the markers, with no trimming.
				if (fs == fe && (this.startTrim != null || this.endTrim != null))
				{
					this.startNode = s.getEnd().getNextSibling();
					this.endNode = e.getStart().getPrevSibling();
					this.startTrim = this.endTrim = null;
				}
			}
		}
		else
		{
			// The paragraphs sit under different parents of node type 7 that share one parent: the
			// whole type-6 ancestor of the start paragraph becomes the region.
			if (fs.getParent().getNodeType() == 7 && fe.getParent().getNodeType() == 7 && fs.getParent().getParent() == fe.getParent().getParent())
			{
				FieldNode3 cell = (FieldNode3) fs.getAncestor(6);
				this.startNode = cell;
				this.endNode = cell;
			}
			else
			{
				throw new IllegalStateException(StringUtils2.format("Mail merge region '{0}' is badly formed. TableStart and TableEnd should be in the same section, same table row or same table cell.", new Object[] {this.regionName}));
			}
		}
	}

	private static boolean containsFieldChar(LinkedElement startNode)
	{
		// Node type 24 picks the direction of the sibling scan; the first breakable node found
		// returns true.
		boolean isStart = startNode.getNodeType() == 24;
		for (BookmarkElement n = startNode.getSibling(isStart); n != null; n = n.getSibling(isStart))
		{
			if (NodeTypes.isBreakable(n))
			{
				return true;
			}
		}
		return false;
	}

	private void prepareNodes() throws Exception
	{
		if (this.startMarker != null)
		{
			initBoundaries(this.startMarker, this.endMarker);
		}
		// Releases both markers before detaching, and removes their paragraph when
		// shouldRemoveEmpty holds and it reports not attached.
		updateBoundaryNodes();
		this.container = this.startNode.getParent();
		// A start node without a parent leaves all lists empty, so later records clone nothing.
		if (this.container == null)
		{
			return;
		}
		this.currentNode = this.startNode;
		BookmarkElement n;
		// Detaches startNode through endNode in sibling order, and currentNode ends on the node
		// after endNode, where clones will go. Running off the sibling chain first throws.
		do
		{
			n = this.currentNode;
			if (n == null)
			{
				throw new IllegalStateException("Unexpected end of children nodes reached.");
			}
			this.currentNode = n.getNextSibling();
			BookmarkElement startTrim = n == this.startNode ? this.startTrim : null;
			BookmarkElement endTrim = n == this.endNode ? this.endTrim : null;
			// Children from the first through startTrim move to leadingNodes before the paragraph
			// itself is detached, so the template keeps only what follows them.
			if (startTrim != null)
			{
				for (BookmarkElement n2 = ((BookmarkSource)n).getFirstChild(); n2 != null; n2 = n2.getNextSibling())
				{
					ListUtils.addAndGetIndex(this.leadingNodes, n2);
					if (n2 == startTrim)
					{
						break;
					}
				}
				Iterator it = this.leadingNodes.iterator();
				while (it.hasNext())
				{
					BookmarkElement v = (BookmarkElement)it.next();
					v.remove();
				}
			}
			// endTrim and every later child move to trailingNodes.
			if (endTrim != null)
			{
				for (BookmarkElement n2 = endTrim; n2 != null; n2 = n2.getNextSibling())
				{
					ListUtils.addAndGetIndex(this.trailingNodes, n2);
				}
				Iterator it = this.trailingNodes.iterator();
				while (it.hasNext())
				{
					BookmarkElement v = (BookmarkElement)it.next();
					v.remove();
				}
			}
			n.remove();
			ListUtils.addAndGetIndex(this.regionNodes, n);
		}
		while (n != this.endNode);

		// An emptied container of type 3 gets a paragraph to anchor the inserted copies.
		this.needsPlaceholder = (this.container.getNodeType() == 3 && this.currentNode == null);
		// Removed again by removeTrailingNode once all records are in.
		if (this.needsPlaceholder)
		{
			this.currentNode = new Document3(this.container.getDocument());
			this.container.insertAfter(this.currentNode, this.container.getLastChild());
		}
	}

	private void insertCollectedNodes()
	{
		// leadingNodes is empty when no record ran, so firstInserted is never read as null here.
		if (this.leadingNodes.size() > 0)
		{
			BookmarkElement last = null;
			BookmarkSource container = (BookmarkSource)this.firstInserted;
			Iterator it = this.leadingNodes.iterator();
			while (it.hasNext())
			{
				BookmarkElement n = (BookmarkElement)it.next();
				// Each node goes after the one inserted before it, starting from a null reference,
				// which keeps their order.
				last = container.insertAfter(n, last);
			}
		}
		if (this.trailingNodes.size() > 0)
		{
			BookmarkSource container = (BookmarkSource)this.lastInserted;
			Iterator it = this.trailingNodes.iterator();
			while (it.hasNext())
			{
				BookmarkElement n = (BookmarkElement)it.next();
				// Appended in order after the last clone's own children.
				container.appendChild(n);
			}
		}
	}

	private void updateBoundaryNodes() throws Exception
	{
		if (this.startMarker != null)
		{
			resolveBoundary(this.startMarker, this.startMarker.getStart());
			resolveBoundary(this.endMarker, this.endMarker.getEnd());
		}
	}

	private void resolveBoundary(FieldBase mark, LinkedElement node) throws Exception
	{
		// Nothing is done when the marker's paragraph has no parent.
		if (node.getParent().getParent() == null)
		{
			return;
		}
		Document3 tag = this.context.shouldRemoveEmpty() ? Cast.cast(node.getParent(), Document3.class) : null;
		// The paragraph is taken before release so it can be removed afterwards if it reports not
		// attached.
		mark.release();

		if (tag != null && !tag.isAttached())
		{
			tag.remove();
		}
	}

	/**
	 * Deletes the region without copying it. In trimmed boundary paragraphs only the children
	 * between the markers go and the paragraph stays. Throws if the sibling chain ends before
	 * endNode.
	 */
	void removeRegionNodes() throws Exception
	{
		BookmarkElement n = this.startNode;
		do
		{
			BookmarkElement next = n.getNextSibling();
			BookmarkElement startTrim = (this.startTrim != null && n == this.startNode) ? this.startMarker.getEnd().getNextSibling() : null;
			BookmarkElement endTrim = (this.endTrim != null && n == this.endNode) ? this.endMarker.getStart().getPrevSibling() : null;
			if ((startTrim != null) || (endTrim != null))
			{
				BookmarkElement nextSibling;
				// Starts after the start marker's end in the start paragraph, or at the first
				// child otherwise, and stops after the node before the end marker's start.
				for (BookmarkElement v = startTrim != null ? startTrim : ((BookmarkSource)n).getFirstChild(); v != null; v = nextSibling)
				{
					nextSibling = v.getNextSibling();
					v.remove();
					if (v == endTrim)
					{
						break;
					}
				}
				if (n == this.endNode)
				{
					updateBoundaryNodes();
					return;
				}
			}
			else
			{
				n.remove();
				if (n == this.endNode)
				{
					updateBoundaryNodes();
					return;
				}
			}
			n = next;
		}
		while (n != null);

		throw new IllegalStateException("Unexpected end of children nodes reached.");
	}

	private void processRegion() throws Exception
	{
		boolean matched = false;

		TreeCompiler compiler = new TreeCompiler();
		compiler.getListeners().addListener(this);
		compiler.getDispatch().addHandler(this);
		// The template is detached only once a first record exists, so a region without records
		// stays in place until the branch below.
		while (this.scope.next())
		{
			if (!matched)
			{
				prepareNodes();
				matched = true;
			}
			this.recordCount += 1;
			// Caches are cleared before cloning so no lookup carries over from the previous
			// record.
			resetEvaluation();
			ArrayList nodes = collectNodes();
			applyNodes(nodes, compiler);
		}
		// Runs after the loop so the trimmed content wraps all copies, not each one.
		insertCollectedNodes();
		compiler.getListeners().removeListener(this);
		compiler.getDispatch().removeHandler(this);
		compiler.finish();
		if (matched)
		{
			removeTrailingNode();
		}
		else if (this.context.shouldCheck())
		{
			removeRegionNodes();
		}
		this.context.getDocument().invalidateLayout();
	}

	private void applyNodes(ArrayList nodes, TreeCompiler walker) throws Exception
	{
		// A fresh scanner per record tracks the nested regions and open-region state of that
		// record's clones.
		this.nodeSet = new MailMergeScanner(true);
		walker.processList(nodes);
	}

	private void resetEvaluation()
	{
		if (this.evaluator != null)
		{
			this.evaluator.resetCache();
		}
		if (this.fieldCache != null)
		{
			this.fieldCache.clear();
		}
	}

	private void updateNestedRegions() throws Exception
	{
		// Skipped once the scope has run out inside this record.
		if (this.finished)
		{
			return;
		}
		// Nested regions are filled only when refreshFields holds. Each takes the child scope
		// named after it; one without data is removed when shouldCheck holds.
		if (this.refreshFields)
		{
			this.nodeSet.finish();
			Iterator it = this.nodeSet.getRegions().iterator();
			while (it.hasNext())
			{
				ImageLookup l = (ImageLookup)it.next();
				FieldEvaluatorEngine sf = this.scope.getChild(l.getRegionName(), false);
				if (sf != null)
				{
					l.apply(sf, true);
				}
				else if (this.context.shouldCheck())
				{
					l.removeRegionNodes();
				}
			}
		}
	}

	private FieldBase resolveFieldNode(FieldBase source) throws Exception
	{
		FieldMarker marker = ImageElement3.findSource(source);
		if (marker == null)
		{
			return null;
		}

		ImageElement3 field = ImageElement3.fromSource(marker);
		// A skipped marker counts as a field only when it resolves to a non-null value.
		if (marker.isSkipped() && resolveFieldValue(field) == null)
		{
			return null;
		}
		return field;
	}

	boolean evaluateFieldValue(ImageElement3 field, DataValue[] result) throws Exception
	{
		// The value, scope name and insert index go into the record handed to the context. The
		// one-element array returns that record, and the return value says whether the field was
		// found.
		Object value = resolveFieldValue(field);
		result[0] = new DataValue(this.context.getDocument(), this.currentScope.getName(), getInsertIndex(), field, this.currentName, field.getUnit(), value);
		this.context.processRecord(result[0]);
		return this.hasValue;
	}

	boolean evaluateFieldResult(ImageElement3 field, ProcessingUnit[] result) throws Exception
	{
		Object value = resolveFieldValue(field);
		result[0] = new ProcessingUnit(this.context.getDocument(), this.currentScope.getName(), getInsertIndex(), field, this.currentName, field.getUnit(), value, field.getAnchor(), field.getOffset());
		this.context.processUnit(result[0]);
		return this.hasValue;
	}

	private Object resolveFieldValue(ImageElement3 field) throws Exception
	{
		boolean isCollection = false;
		String file = this.context.translateField(field.getUnit());
		int offset = -1;
		ScopeLookup dir = null;
		FieldEvaluatorEngine sf = this.scope;
		// Walk the dotted name one nested data source at a time.
		while (true)
		{
			// currentScope and currentName hold the scope and name reached so far; callers read
			// them after this returns.
			this.currentScope = sf;
			this.currentName = NameUtil.substringAfter(file, offset);
			// A child scope that had no first record ends the walk, and the field then reports no
			// value.
			if (isCollection)
			{
				break;
			}
			int slash = NameUtil.indexOfDot(file, offset);
			if (slash == -1)
			{
				break;
			}
			String dir_key = NameUtil.substringBefore(file, slash);
			ScopeLookup next = null;
			// Misses are cached as null too, so a missing child is looked up only once per record.
			if ((this.fieldCache != null) && (this.fieldCache.containsKey(dir_key)))
			{
				next = (ScopeLookup)this.fieldCache.get(dir_key);
			}
			else
			{
				FieldEvaluatorEngine nes = sf.getChild(NameUtil.substringAfter(dir_key, offset), true);
				if (nes != null)
				{
					// The first lookup of a child scope moves it onto its first record; a child
					// with none is marked here.
					boolean isEmpty = !nes.next();
					next = new ScopeLookup(nes, isEmpty);
				}
				if (this.fieldCache == null)
				{
					this.fieldCache = new FontCache(false);
				}
				this.fieldCache.put(dir_key, next);
			}
			dir = next;
			if (dir == null)
			{
				break;
			}
			sf = dir.getScope();
			isCollection = dir.isCreated();
			offset = slash;
		}
		Object[] result = new Object[1];

		this.hasValue = isCollection ? false : this.currentScope.getField(this.currentName, result);
		return result[0];
	}

	int getFieldIndex() throws Exception
	{
		// Returns -1 for a non-table scope. Otherwise it indexes the scope and name left by the
		// last resolveFieldValue, so it must be called after one.
		if (!this.scope.isTable())
		{
			return -1;
		}
		if (this.evaluator == null)
		{
			this.evaluator = new MergeIndexCache(this.context, this.scope);
		}
		return this.evaluator.indexOf(this.currentScope, this.currentName, this.hasValue);
	}

	private void advanceRecord() throws Exception
	{
		// Moves to the next record inside the current copy; when none is left, finished stops
		// further field work.
		if (this.scope.next())
		{
			this.recordCount += 1;
			resetEvaluation();
		}
		else
		{
			this.finished = true;
		}
	}

	private ArrayList collectNodes() throws Exception
	{
		ArrayList subset = new ArrayList();

		Iterator it = this.regionNodes.iterator();
		while (it.hasNext())
		{
			BookmarkElement n = (BookmarkElement)it.next();
			BookmarkElement clone = n.cloneNode(true, this.context.getTracker());
			// Clones go before the node after the region, so records follow each other in order;
			// with no such node they go at the end.
			if (this.currentNode != null)
			{
				this.container.insertBefore(clone, this.currentNode);
			}
			else
			{
				this.container.insertAfter(clone, this.container.getLastChild());
			}
			ListUtils.addAndGetIndex(subset, clone);
			// Kept from the first record, while lastInserted is overwritten until the last clone
			// of the last record.
			if (this.firstInserted == null)
			{
				this.firstInserted = clone;
			}
			this.lastInserted = clone;
		}
		return subset;
	}

	private void removeTrailingNode()
	{
		if (this.needsPlaceholder)
		{
			// Removes the placeholder paragraph and then finishes the container, cast to
			// RangeHolder.
			this.currentNode.remove();
			((RangeHolder)this.container).finish();
		}
	}

	private boolean isSkippable(FieldBase source)
	{
		// Skipped: fields in detached cells, fields inside a nested region still open in this
		// record, and merge fields flagged skipped or ignored.
		if (source.isCellDetached())
		{
			return true;
		}
		if (this.nodeSet.hasOpenRegion())
		{
			return true;
		}
		if (source.getTypeCode() == FieldType.FIELD_MERGE_FIELD)
		{
			ImageElement3 field = (ImageElement3)source;
			return field.isSkipped() || field.isIgnored();
		}
		return false;
	}

	@Override
	public void onPass(int phase) throws Exception
	{
		if (phase == 1)
		{
			updateNestedRegions();
		}
	}

	@Override
	public StepResult apply(FieldBase source, boolean visit) throws Exception
	{
		// A marker the scanner accepts while visiting gets code 1, and skippable fields get 2. The
		// rest get 0, using the resolved merge field when there is one.
		if ((this.nodeSet.processMarker(source)) && visit)
		{
			return createNodeInfo(source, 1);
		}
		if (isSkippable(source))
		{
			return createNodeInfo(source, 2);
		}
		FieldBase fieldNode = resolveFieldNode(source);
		if (fieldNode != null)
		{
			return createNodeInfo(fieldNode, 0);
		}
		return createNodeInfo(source, 0);
	}

	private StepResult createNodeInfo(FieldBase n, int result) throws Exception
	{
		boolean isRegion = MailMergeScanner.isMailMergeMarker(n);
		boolean shouldCheck = shouldWrapNode(n);
		return new StepResult(n, result, isContainerNode(n), isRegion, shouldCheck ? 1 : 0);
	}

	private boolean shouldWrapNode(FieldBase n)
	{
		// Applies only when cleanup option bit 0x10 is set. The listed types never qualify; other
		// types depend on the two ValueCheck tests.
		if ((this.context.getCleanupOptions() & 0x10) == 0)
		{
			return false;
		}
		switch (n.getTypeCode())
		{
		case FieldType.FIELD_PRINT_DATE:
		case FieldType.FIELD_DATE:
		case FieldType.FIELD_TIME:
		case FieldType.FIELD_FORMULA:
		case FieldType.FIELD_LINK:
		case FieldType.FIELD_BARCODE:
		case FieldType.FIELD_SECTION:
		case FieldType.FIELD_INCLUDE_TEXT:
		case FieldType.FIELD_NOTE_REF:
		case FieldType.FIELD_HYPERLINK:
		case FieldType.FIELD_DISPLAY_BARCODE:
		case FieldType.FIELD_MERGE_BARCODE:
			return false;
		}
		return (ValueCheck.isNumeric(n.getTypeCode()) != 0) && (!ValueCheck.isSpecial(n.getTypeCode()));
	}

	private boolean isContainerNode(FieldBase n) throws Exception
	{
		switch (n.getTypeCode())
		{
		// The codes handled by resolve or lookup, plus three more, count as containers; other
		// fields count only when they resolve to a merge field.
		case ')': 
		case '*': 
		case '+': 
		case ',': 
		case ';': 
		case 'D': 
		case 'K': 
		case ']': 
		case '^': 
			return true;
		}
		return resolveFieldNode(n) != null;
	}

	@Override
	public FormatBase resolve(FieldBase source) throws Exception
	{
		if (this.finished)
		{
			return null;
		}
		switch (source.getTypeCode())
		{
		case ')': 
			// Advances unconditionally.
			advanceRecord();
			return ZeroFormat.instance;
		case '*': 
			FormatBase fieldResult = ((NextRecordIfField)source).getLookup();
			// Advances only when the field's result is not a string and is true.
			if (!fieldResult.isStringType() && fieldResult.asBoolean())
			{
				advanceRecord();
			}
			return fieldResult;
		case ',': 
		case 'K': 
			// One-based record number: recordCount 0 gives 1.
			return new IntValue(this.recordCount + 1);
		}
		return null;
	}

	@Override
	public Object lookup(FieldBase source)
	{
		if (this.finished)
		{
			return null;
		}
		if (source.getTypeCode() == FieldType.FIELD_MERGE_FIELD)
		{
			// Merge fields get this object; codes '^' and ']' get the region's scope.
			return this;
		}
		switch (source.getTypeCode())
		{
		case '^': 
			return this.scope;
		case ']': 
			return this.scope;
		}
		return null;
	}

	@Override
	public void handle(FieldBase source) {}

	private int getInsertIndex()
	{
		// Fields from the region's own scope use the record index; fields from a child scope
		// always get 1.
		return this.currentScope == this.scope ? this.recordCount : 1;
	}

	/**
	 * Child scope reached by a dotted name, with the flag set when it had no first record.
	 */
	private class ScopeLookup
	{
		private FieldEvaluatorEngine scope;
		private boolean created;

		ScopeLookup(FieldEvaluatorEngine scope, boolean created)
		{
			this.scope = scope;
			this.created = created;
		}

		FieldEvaluatorEngine getScope()
		{
			return this.scope;
		}

		boolean isCreated()
		{
			return this.created;
		}
	}
}
