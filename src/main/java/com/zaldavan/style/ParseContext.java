/*
 * Holds the state shared while a document part is read into a node tree. The reader moves a cursor
 * (current) down with advanceTo and up with endNode, queues runs and end markers that cannot be
 * placed yet, and inserts nodes with the revision markers the tracker currently holds. It also
 * collects named nodes, frames, deferred header/footer nodes and linked text-box groups. After
 * reading, fixDuplicateIds, renumberGroups, resolveReferences and sortDeferredNodes rewrite ids
 * from those registries. renumberGroups numbers from maxId, which fixDuplicateIds raises, so
 * fixDuplicateIds must run first for new ids to lie above the existing ones. Subclasses supply the
 * reader, part loading and style lookup.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.ByteEncoder;
import imaging.CharsetMap;
import imaging.DataUtil;
import imaging.DictStore;
import imaging.KeyedObjectSet;
import imaging.ListUtils;
import imaging.ObjectIntHashMap;
import imaging.ObjectToObjectMap;
import imaging.StringUtils2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract class ParseContext implements KeyHasher, DocPartContext {
	/**
	 * Consulted on every insertion: its opening and closing markers are applied to each inserted
	 * Element2.
	 */
	RevisionTracker revisions = new RevisionTracker();
	private Document2 root;
	private BookmarkSource current;
	/**
	 * Highest shape id seen so far, and the base for ids handed out by renumberGroups.
	 */
	private int maxId;
	/**
	 * Spans the current node refused; they wait here until flushRunsToCurrent.
	 */
	private ArrayList pendingSpans = new ArrayList();
	private ArrayList pendingEnds = new ArrayList();
	/**
	 * Deferred nodes go to headerNodes or footerNodes depending on headerMode at the moment they
	 * are added.
	 */
	private ArrayList headerNodes = new ArrayList();
	private ArrayList footerNodes = new ArrayList();
	private HashMap nodesByName = new HashMap();
	/**
	 * Registration order of named nodes, including repeats, whereas nodesByName keeps only the
	 * last node per name.
	 */
	private ArrayList namedNodes = new ArrayList();
	/**
	 * Start node of each text-box group, keyed by its text box id.
	 */
	private DictStore pendingGroups = new DictStore();
	/**
	 * Linked nodes keyed by linked text box id, each holding a map keyed by sequence.
	 */
	private DictStore groupIndex = new DictStore();
	CharsetMap pendingLists = new CharsetMap();
	ArrayList nodes = new ArrayList();
	private ObjectIntHashMap identityMap = new ObjectIntHashMap();
	private HashMap cache = new HashMap();
	private DictStore headerRefs = new DictStore();
	private DictStore footerRefs = new DictStore();
	/**
	 * Maps a byte encoding to the first array seen with it, so equal data shares one array.
	 */
	private ObjectToObjectMap byteCache = new ObjectToObjectMap();
	private MarkupApplier outputWriter;
	private ResourceLoadOptions logSource;
	private boolean headerMode;
	private boolean suppressed;
	private boolean finished;
	HashMap refs = new HashMap();
	private HashMap namedBookmarks = new HashMap();
	public DataStyle options = new DataStyle();
	private CellContext cellContext;

	protected ParseContext(Document2 root, ResourceLoadOptions logSource,
			int firstSectionId, CellContext cellContext) {
		this.root = root;
		// The cursor starts at the root; advanceTo and endNode keep it balanced from there.
		this.current = root;
		this.outputWriter = new MarkupApplier(logSource.getResourceOptions(),
				firstSectionId);
		this.logSource = logSource;
		this.cellContext = cellContext;
	}

	/**
	 * Sorts header and footer nodes for document output.
	 */
	protected void sortDeferredNodes() {
		sortAndIndex(this.headerNodes);
		sortAndIndex(this.footerNodes);
	}

	/**
	 * Sorts a node list by key and assigns indices.
	 * 
	 * @param nodeList
	 *            The list of nodes
	 */
	private static void sortAndIndex(ArrayList nodeList) {
		if (nodeList.size() == 0) {
			return;
		}

		// After sorting, each node's z-index is its position: three nodes get 0, 1 and 2.
		StableComparator.sortByKey(nodeList);

		for (int i = 0; i < nodeList.size(); ++i) {
			((Container) nodeList.get(i)).setZIndex(i);
		}
	}

	/**
	 * Reassigns IDs for conflicting nodes with the same name.
	 */
	protected void fixDuplicateIds() {
		KeyedObjectSet ids = new KeyedObjectSet();

		for (Iterator it = this.namedNodes.iterator(); it.hasNext();) {
			Container node = (Container) it.next();
			// Attribute 142 names another node; a node whose 142 equals its own name is left
			// alone.
			String name = (String) node.getAttributes().get(142);
			if (Checks.hasText(name)) {
				if (StringUtils2.equals(node.getName(), name)) {
					continue;
				}
				Container target = (Container) this.nodesByName.get(name);
				// Only the first node pointing at a given target copies that target's shape id
				// into 138; later ones find the id already claimed.
				if ((null != target) && !ids.contains(target.getShapeId())) {
					node.setProperty(138,
							Integer.valueOf(target.getShapeId()));

					if (node.getShapeId() != target.getShapeId()) {
						ids.add(target.getShapeId());
					}
				}
			}

			// Group nodes never raise maxId.
			if (!node.isGroup()) {
				this.maxId = Math.max(this.maxId, node.getShapeId());
			}
		}
	}

	/**
	 * Renumbers group nodes for consistency.
	 */
	protected void renumberGroups() {
		for (Iterator it = this.pendingGroups.values().iterator(); it.hasNext();) {
			Block startNode = (Block) it.next();
			// Two ids are reserved per group: startId for the start node's 4124 and groupId for
			// its 138.
			int startId = this.maxId + 1;
			int groupId = startId + 1;
			int rangeId = startNode.getTextBoxId();
			if (this.groupIndex.get(rangeId) == null) {
				// Without linked nodes, both reserved ids are still consumed.
				this.maxId = groupId;
				continue;
			}
			startNode.getAttributes().setValue(4124, startId);
			startNode.getAttributes().setValue(138, groupId);

			if (startNode.getFallback() != null) {
				startNode.getFallback().getAttributes().setValue(4124, startId);
				startNode.getFallback().getAttributes().setValue(138, groupId);
			}

			// Worked example: with maxId 10 and three linked nodes, the start node gets 4124=11
			// and 138=12. The nodes then get 4124 values 12, 13 and 14, and the first two get 138
			// values 13 and 14. maxId ends at 14.
			this.maxId = renumberRange(rangeId, groupId);
		}
	}

	/**
	 * Resolves field references to nodes.
	 */
	protected void resolveReferences() {
		Map.Entry entry;
		// Keys and startRef/endRef carry a one-character prefix that substring(1) drops before
		// lookup.
		for (Iterator it = this.refs.entrySet().iterator(); it.hasNext();) {
			entry = (Map.Entry) it.next();
			Container targetNode = (Container) this.nodesByName.get(((String) entry
					.getKey()).substring(1));
			if (null != targetNode) {
				RuleProxy fields = (RuleProxy) entry
						.getValue();
				Container Cont = (Container) this.nodesByName
						.get(fields.startRef.substring(1));
				if (null != Cont) {
					// An endpoint that matches no node keeps its previous shape id.
					fields.startShape = Cont.getShapeId();
				}
				Cont = (Container) this.nodesByName.get(fields.endRef
						.substring(1));
				if (null != Cont) {
					fields.endShape = Cont.getShapeId();
				}

				// The resolved reference object is stored on the target under 4156; entries whose
				// target is missing are ignored.
				targetNode.getAttributes().setValue(4156, entry.getValue());
			}
		}
	}

	/**
	 * Renumbers a specific range of group nodes.
	 *
	 * @param rangeId
	 *            Range ID
	 * @param startId
	 *            Starting ID for renumbering
	 * @return Next available ID
	 */
	private int renumberRange(int rangeId, int startId) {
		CharsetMap rangeNodes = (CharsetMap) this.groupIndex.get(rangeId);
		int nextId = startId;

		for (int i = 0; i < rangeNodes.size(); ++i) {
			Block node = (Block) rangeNodes
					.valueAt(i);
			node.getAttributes().setValue(4124, nextId);

			Container Cont = node.getFallback();
			if (null != Cont) {
				Cont.getAttributes().setValue(4124, nextId);
			}

			// Every node but the last points, through 138, to the next node's 4124 value, forming
			// a chain; the last keeps no 138 from this pass.
			if (i < rangeNodes.size() - 1) {
				node.getAttributes().setValue(138, ++nextId);
				if (null != Cont) {
					Cont.getAttributes().setValue(138, nextId);
				}
			}
		}
		return nextId;
	}

	byte[] internBytes(byte[] data) {
		ByteEncoder ByteEncoder = DataUtil.fromBytes(data);
		byte[] cached = (byte[]) this.byteCache.get(ByteEncoder);
		if (cached == null) {
			cached = data;
			// The first array with a given encoding is cached and returned again for later equal
			// data.
			this.byteCache.add(ByteEncoder, data);
		}

		return cached;
	}

	void advanceTo(BookmarkSource child) {
		// The child is appended before becoming current, so every node reached this way is already
		// in the tree.
		this.current.appendChildNode(child);
		this.current = child;
	}

	void endNode(int expectedType) {
		// Each endNode must match the node type its advanceTo opened; a mismatch means the
		// reader's nesting is out of step.
		if (this.current.getNodeType() != expectedType) {
			throw new IllegalStateException(StringUtils2.format(
					"End of node is out of sync. Expected {0} but got {1}.",
					new Object[] { Integer.valueOf(expectedType),
							Integer.valueOf(this.current.getNodeType()) }));
		}

		// A body (type 3) ends with a paragraph: one is appended when its last child is none. The
		// step up below then starts from the body itself.
		if (this.current.getNodeType() == 3) {
			RangeHolder baseNode = (RangeHolder) this.current;
			baseNode.finish();
		}

		this.current = this.current.getParent();
	}

	void addSpan(BookmarkElement span) {
		// A span the current node refuses is not lost; it is queued and placed by
		// flushRunsToCurrent.
		if (this.current.acceptChild(span)) {
			this.insertNode(span);
		} else {
			ListUtils.addAndGetIndex(this.pendingSpans, span);
		}
	}

	void flushRunsToCurrent() {
		this.attachPendingRuns(Cast.as(this.current, Document3.class));
	}

	private void attachPendingRuns(Document3 rc) {
		if (null == rc) {
			// When current is not a Document3, a new one is appended to hold the runs, but the
			// cursor stays where it is.
			rc = new Document3(this.getRoot());
			this.current.appendChild(rc);
		}
		for (Iterator it = this.pendingSpans.iterator(); it.hasNext();) {
			rc.appendChild((BookmarkElement) it.next());
		}
		this.pendingSpans.clear();
	}

	void addPendingEnd(BookmarkElement span) {
		ListUtils.addAndGetIndex(this.pendingEnds, span);
	}

	void attachPendingEnds() {
		this.attachEnds(Cast.as(this.current,
				Document3.class));
	}

	private void attachEnds(Document3 document) {
		// When current is not a Document3, the end markers stay queued for a later call.
		if (null != document) {
			Iterator it = this.pendingEnds.iterator();
			while (it.hasNext()) {
				document.appendChild((BookmarkElement) it.next());
			}
			this.pendingEnds.clear();
		}
	}

	void insertNode(BookmarkElement child) {
		// Inserting after the last child becomes a plain append in insertWithProps.
		this.insertAfter(this.current, child, this.current.getLastChild());
	}

	void insertBefore(BookmarkSource v, BookmarkElement t1,
			BookmarkElement t2) {
		this.insertWithProps(v, t1, t2, false);
	}

	void insertAfter(BookmarkSource parent,
			BookmarkElement newChild, BookmarkElement refChild) {
		this.insertWithProps(parent, newChild, refChild, true);
	}

	private void insertWithProps(BookmarkSource parent,
			BookmarkElement newChild, BookmarkElement refChild, boolean after) {
		if (after) {
			if (refChild == parent.getLastChild()) {
				parent.appendChildNode(newChild);
			} else {
				parent.insertAfter(newChild, refChild);
			}
		} else {
			parent.insertBefore(newChild, refChild);
		}

		Element2 element = Cast.as(newChild,
				Element2.class);
		if (null != element) {
			BorderProperties props = element.getAttributes();
			// Primary markers are applied before the alternate ones, so an alternate marker is
			// applied last.
			if (null != this.revisions.getOpening()) {
				props.applyOpening(this.revisions
						.getOpening());
			}
			if (null != this.revisions.getClosing()) {
				props.applyClosing(this.revisions
						.getClosing());
			}

			if (null != this.revisions.getAltOpening()) {
				props.applyOpening(this.revisions.getAltOpening());
			}

			if (null != this.revisions.getAltClosing()) {
				props.applyClosing(this.revisions.getAltClosing());
			}

		}
	}

	@Override
	@Internal
	@Deprecated
	public int computeSlot(Object v, int ad) {
		int id = this.identityMap.get(v);
		// Objects without a registered id get the caller's default ad.
		return ObjectIntHashMap.isNoEntryValue(id) ? ad : id;
	}

	@Internal
	@Deprecated
	public void setIdentity(Object v, int id) {
		this.identityMap.put(v, id);
	}

	@Override
	@Internal
	@Deprecated
	public Document2 getRoot() {
		return this.root;
	}

	@Override
	@Internal
	@Deprecated
	public abstract XmlReader getReader();

	@Override
	@Internal
	@Deprecated
	public abstract byte[] loadPart(String uri) throws Exception;

	@Override
	@Internal
	@Deprecated
	public abstract String resolveRelation(String uri);

	@Override
	@Internal
	@Deprecated
	public void addDeferredNode(Container node) {
		if (this.headerMode) {
			ListUtils.addAndGetIndex(this.headerNodes, node);
		} else {
			ListUtils.addAndGetIndex(this.footerNodes, node);
		}
	}

	@Override
	@Internal
	@Deprecated
	public abstract void flushOutput() throws Exception;

	@Override
	public void registerNode(String name, Container node) {
		this.nodesByName.put(name, node);
		ListUtils.addAndGetIndex(this.namedNodes, node);
	}

	void indexNode(Container group) {
		// Only nodes of kind 8 take part in text-box grouping.
		if (group.getDmlNode().getKind() != 8) {
			return;
		}

		if (group.getTextBoxId() > 0) {
			// A later node with the same text box id replaces the earlier start node.
			this.pendingGroups.put(group.getTextBoxId(), group);
		}

		if (group.getLinkedTextBoxId() > 0) {
			// The per-id map is created on first use.
			if (this.groupIndex.get(group.getLinkedTextBoxId()) == null) {
				this.groupIndex.put(group.getLinkedTextBoxId(), new CharsetMap());
			}

			((CharsetMap) this.groupIndex.get(group
					.getLinkedTextBoxId())).put(
					group.getLinkedTextBoxSequence(), group);
		}
	}

	@Override
	public Container findNode(String name) {
		return (Container) this.nodesByName.get(name);
	}

	abstract boolean isInTable();

	abstract boolean isInList();

	abstract ListItem3 createRange(
			int elemType, int entryCount);

	@Override
	public void registerFrame(String name, AttributeReader v) {
		if (Checks.hasText(name)) {
			this.namedBookmarks.put(name, v);
		}
	}

	@Override
	public AttributeReader findFrame(String name) {
		// A leading "#" is stripped, so "#x" and "x" find the same frame; an empty name yields
		// null.
		if (name.startsWith("#")) {
			name = name.substring(1);
		}

		return Checks.hasText(name) ? (AttributeReader) this.namedBookmarks
				.get(name) : null;
	}

	/**
	 * Adds a header or footer that the section does not have yet, before the section's body.
	 */
	void addCellRange(ElementWrapper section, CellRange range, RangeHolder body)
	{
		section.insertBefore(range, body);
	}

	abstract FieldNode lookupStyle(
			int id);

	abstract XmlCursor openPart(String uri)
			throws Exception;

	abstract XmlCursor getPartWriter();

	abstract boolean isCompact();

	@Override
	public boolean isFinished() {
		return this.finished;
	}

	abstract boolean checkState();

	BookmarkSource currentNode() {
		return this.current;
	}

	void setCurrentNode(BookmarkSource v) {
		this.current = v;
	}

	void setHeaderMode(boolean v) {
		this.headerMode = v;
	}

	DictStore getHeaderRefs() {
		return this.headerRefs;
	}

	DictStore getFooterRefs() {
		return this.footerRefs;
	}

	@Override
	public void setFinished(boolean v) {
		this.finished = v;
	}

	void logMessage(int val, int level, String message) {
		// Messages are dropped when there are no resource options to receive them.
		if (null != this.logSource.getResourceOptions()) {
			this.logSource.getResourceOptions().onChange(
					new WarningInfo(val, level, message));
		}

	}

	void logWarning(String message) {
		logMessage(16777216, 15, message);
	}

	/** An annotation of a type the reader does not know is reported and skipped. */
	void reportUnknown(String type) {
		logWarning("Unknown annotation type '" + type + "', ignored.");
	}

	void addNode(MarkupNode node) {
		// Inline nodes become the current node; others are queued on the output writer until
		// addSection or closePending handles them.
		if (node.getMarkupType() == MarkupLevel.INLINE) {
			this.advanceTo((BookmarkSource) node);
		} else {
			this.outputWriter.addPending(node);
		}

	}

	void addSection(BookmarkSource section) {
		this.outputWriter.flushPending(section);
	}

	void addNodeWithRuns(MarkupNode node, Document3 run) {
		if (node.getMarkupType() == MarkupLevel.INLINE) {
			// The closing call must mirror addNode: inline nodes are closed with endNode using
			// their own type.
			this.endNode(((BookmarkElement) node).getNodeType());
		} else {
			this.outputWriter.closePending(run);
		}

	}

	void postProcess() {
		// Applies the queued markup after the tree is built.
		this.outputWriter.applyMarkup();
	}

	boolean isSuppressed() {
		return this.suppressed;
	}

	void setSuppressed(boolean v) {
		this.suppressed = v;
	}

	ResourceLoadOptions getContext() {
		return this.logSource;
	}

	/**
	 * Values kept while the part is read, such as the names of the open bookmarks by id.
	 */
	HashMap getStore() {
		return cache;
	}

	CellContext getOptions() {
		return this.cellContext;
	}
}
