/*
 * Merges data into the document held in a Context. Each public merge method wraps its input in a
 * source object and passes it to one of three private drivers. mergeDataSource applies one source
 * to the whole document. mergeMatchingSource applies a source to the regions whose name matches
 * the source's name. mergeDataSourceRoot asks a root for one source per region name. Each driver
 * opens a ScopeGuard, then calls beginMerge before any work and endMerge after it. The inMerge and
 * reading flags, the tracker and the value cache therefore describe the current merge only between
 * those two calls.
 */
package com.zaldavan.style;

import imaging.Checks;
import imaging.ListUtils;
import imaging.StringUtils2;
import com.app.style.data.table.core.DataSet;
import com.app.style.data.table.core.DataTable;
import com.app.style.data.table.core.ReadOnlyProvider;
import com.app.style.data.table.core.Row;
import com.app.style.data.table.core.TableLayout;
import java.util.ArrayList;
import java.util.HashMap;

public class MailMerge {
	/**
	 * Set once by the constructor and passed to every scope guard, scanner and processor that this
	 * class creates.
	 */
	private Context document;
	private boolean legacyFlag;
	private boolean compatibilityFlag;
	/**
	 * Bit mask of MailMergeCleanupOptions flags, where 0 means no cleanup. The should* predicates
	 * each test single bits; for example, 6 turns on both REMOVE_UNUSED_REGIONS and
	 * REMOVE_UNUSED_FIELDS.
	 */
	private int cleanupOptions = 0;
	/**
	 * setCheckErrors only ever stores 0, 1 or 2 here.
	 */
	private int checkErrors = 0;
	private boolean includeRows;
	private boolean useEmbeddedSource;
	private boolean autoRefresh = true;
	private NameValueMap mergeFields;
	private DocumentVisitor eventHandler;
	/**
	 * True from beginMerge to endMerge. If a merge throws, endMerge is skipped and this stays
	 * true.
	 */
	private boolean inMerge;
	/**
	 * True for the region drivers (matching and root) and false for mergeDataSource. endMerge does
	 * not reset it, so it keeps the last merge's mode.
	 */
	private boolean reading;
	/**
	 * Created lazily by putValue and set to null by endMerge, so on a normal finish cached values
	 * do not carry over into the next merge.
	 */
	private HashMap cache;
	/**
	 * Filled by beginMerge and cleared by endMerge. Its lookup supplies the keys for the cache.
	 */
	private ReferenceMap tracker = new ReferenceMap();
	/**
	 * The region start and end tags. Their setters reject blank values, separator characters and a
	 * tag equal to its pair.
	 */
	private String tableStartTag = "TableStart";
	private String tableEndTag = "TableEnd";

	MailMerge(Context document) {
		this.document = document;
	}

	/**
	 * If RootScope.wrap returns null, mergeDataSource rejects it with IllegalArgumentException.
	 */
	public void execute(ScriptValue script) throws Exception {
		mergeDataSource(RootScope.wrap(script));
	}

	/**
	 * Applies the source once, through an ImageLookup built over the whole document, with reading
	 * set to false. Fields are refreshed only when apply returns 0; any other result skips the
	 * refresh.
	 */
	private void mergeDataSource(FieldEvaluatorEngine dataSource)
			throws Exception {
		if (dataSource == null) {
			throw new IllegalArgumentException("dataSource");
		}

		// The guard is closed in finally even when the merge throws, but endMerge is only reached
		// on success.
		ScopeGuard session = new ScopeGuard(document);
		try {
			beginMerge(false);
			ImageLookup processor = new ImageLookup(document);
			if (processor.apply(dataSource, false)==0) {
				document.refreshFields();
			}
			endMerge();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public void mergeArrays(String[] fieldNames, Object[] rows) throws Exception {
		mergeDataSource(new ArrayDataSource(this, fieldNames, rows));
	}

	public void mergeTable(DataTable dataTable) throws Exception {
		if (dataTable == null) {
			throw new IllegalArgumentException("table");
		}
		mergeDataSource(new NodeScope(this, dataTable));
	}

	public void mergeDataReader(ReadOnlyProvider dataReader) throws Exception {
		if (dataReader == null) {
			throw new IllegalArgumentException("dataReader");
		}
		// Passes an empty data member, whereas mergeReader lets the caller name one.
		mergeDataSource(new CollectionScope(dataReader, ""));
	}

	public void mergeDataView(TableLayout dataView) throws Exception {
		if (dataView == null) {
			throw new IllegalArgumentException("dataView");
		}
		mergeDataSource(new TableScope(this, dataView));
	}

	public void mergeRow(Row dataRow) throws Exception {
		if (dataRow == null) {
			throw new IllegalArgumentException("row");
		}
		mergeDataSource(new ElementScope(this, dataRow));
	}

	public void mergeMatching(ScriptValue script) throws Exception {
		mergeMatchingSource(RootScope.wrap(script));
	}

	/**
	 * Regions get the source only when their name equals the source name, compared ignoring case.
	 * The first complete match is merged. Example with regions Orders, Items, Orders and source
	 * "orders": the first Orders is merged, Items goes to processRegion, and the second Orders is
	 * either merged again after a reset (with an embedded source) or sent to processRegion.
	 */
	private void mergeMatchingSource(FieldEvaluatorEngine dataSource)
			throws Exception {
		if (dataSource == null) {
			throw new IllegalArgumentException("dataSource");
		}

		ScopeGuard session = new ScopeGuard(document);
		try {
			beginMerge(true);
			MailMergeRegions regions = MailMergeScanner.scanDocument(document);
			if (useEmbeddedSource) {
				// The wrap happens after the scan because the wrapper is given the scanned
				// regions.
				dataSource = MailMergeScope.wrap(dataSource, this, regions);
			}

			boolean isMerged = false;
			for (ImageLookup region : regions) {
				// A region for which hasBothNodes is false is neither merged nor removed.
				if (!region.hasBothNodes()) {
					continue;
				}

				if (Checks.equalsIgnoreCase(region.getRegionName(), dataSource.getName())) {
					if (!isMerged) {
						region.apply(dataSource, true);
						isMerged = true;
					} else if (useEmbeddedSource) {
						// The shared source is reset before each repeat application, so the same
						// object can be applied again to the next matching region.
						dataSource.reset();
						region.apply(dataSource, true);
					} else {
						processRegion(region);
					}
				} else {
					processRegion(region);
				}
			}

			endMerge();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	public void mergeRoot(ScriptScope root) throws Exception {
		mergeDataSourceRoot(ScopeFactory.wrap(root));
	}

	/**
	 * For every scanned region, the root is asked for a source by the region's name. A null answer
	 * sends the region to processRegion. Unlike mergeMatchingSource, there is no hasBothNodes
	 * check, and repeated names each get their own lookup.
	 */
	private void mergeDataSourceRoot(ScopeSource dataSourceRoot)
			throws Exception {
		if (dataSourceRoot == null) {
			throw new IllegalArgumentException("dataSourceRoot");
		}

		ScopeGuard session = new ScopeGuard(document);
		try {
			beginMerge(true);
			MailMergeRegions regions = MailMergeScanner.scanDocument(document);

			for (ImageLookup region : regions) {
				FieldEvaluatorEngine dataSource = dataSourceRoot
						.getScope(region.getRegionName());
				if (dataSource != null) {
					region.apply(dataSource, true);
				} else {
					processRegion(region);
				}
			}

			endMerge();
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Region nodes are removed only when shouldCheck holds: reading is true, and either
	 * compatibilityFlag or the REMOVE_UNUSED_REGIONS bit is set. Otherwise an unmatched region is
	 * left as it is.
	 */
	private void processRegion(ImageLookup region) throws Exception {
		if (shouldCheck()) {
			region.removeRegionNodes();
		}
	}

	public void mergeDataSet(DataSet dataSet) throws Exception {
		if (dataSet == null) {
			throw new IllegalArgumentException("dataSet");
		}
		mergeDataSourceRoot(new NodeScopeFactory(this, dataSet));
	}

	public void mergeTableToDocument(DataTable dataTable) throws Exception {
		if (dataTable == null) {
			throw new IllegalArgumentException("dataTable");
		}
		mergeMatchingSource(new NodeScope(this, dataTable));
	}

	public void mergeViewToDocument(TableLayout dataView) throws Exception {
		if (dataView == null) {
			throw new IllegalArgumentException("dataView");
		}
		mergeMatchingSource(new TableScope(this, dataView));
	}

	public void mergeReader(ReadOnlyProvider dataReader, String dataMember) throws Exception {
		if (dataReader == null) {
			throw new IllegalArgumentException("dataReader");
		}
		mergeMatchingSource(new CollectionScope(dataReader, dataMember));
	}

	/**
	 * Collects names in document order: first from the ImageElement3 nodes, then, when includeRows
	 * is on, from MergeFieldProcessor.collectFields. Runs outside any merge or scope guard.
	 */
	public String[] getMergeFieldNames() throws Exception {
		StepList nodes = StepVisitor.collectObjects(
				(BookmarkElement) document);
		ArrayList list = new ArrayList();
		for (int i = 0; i < nodes.size(); i++) {
			FieldBase node = nodes.get(i);
			if (node instanceof ImageElement3) {
				ImageElement3 mergeField = (ImageElement3) node;
				ListUtils.addAndGetIndex(list,
						formatFieldName(mergeField.getPrefix(),
								mergeField.getUnit()));
			}
		}

		if (includeRows) {
			ArrayList<ParseResult> blocks = MergeFieldProcessor.collectFields(document);
			for (ParseResult field : blocks) {
				ListUtils.addAndGetIndex(list,
						formatFieldName(field.getPrefix(), field.getUnit()));
			}
		}

		String[] fieldNames = new String[list.size()];
		ListUtils.copyToArrayAt(list, fieldNames, 0);
		return fieldNames;
	}

	/**
	 * Prefix "Image" with unit "Photo" gives "Image:Photo". When Checks.hasText(prefix) is false,
	 * only "Photo" is returned.
	 */
	private static String formatFieldName(String prefix, String unit) {
		return Checks.hasText(prefix) ? StringUtils2.format("{0}:{1}", prefix,
				unit) : unit;
	}

	public void clearFields() throws Exception {
		ScopeGuard session = new ScopeGuard(document);
		try {
			// Runs inside a ScopeGuard like the merge drivers, but without beginMerge, so isActive
			// stays false throughout.
			TreeCompiler.compileWithFlags(document, 59, 41);
		} finally {
			if (session != null) {
				session.close();
			}
		}
	}

	/**
	 * Sets the flags first. When includeRows is on, the document is processed before the tracker
	 * scan, so the tracker sees the processed document.
	 */
	private void beginMerge(boolean isReading) throws Exception {
		reading = isReading;
		inMerge = true;
		if (includeRows) {
			MergeFieldProcessor.processDocument(document);
		}
		tracker.scan(document);
	}

	/**
	 * Clears the document root, the cache and the tracker before lowering inMerge. reading is left
	 * as it was.
	 */
	private void endMerge() {
		document.getRoot().clear();
		cache = null;
		tracker.clear();
		inMerge = false;
	}

	/**
	 * Rejects null or empty values, whitespace-only values, values containing separator
	 * characters, and values equal to the paired tag under Checks.areEqual. Every message names
	 * the parameter "tag".
	 */
	private static void validateTag(String value, String paired) {
		String paramName = "tag";
		Checks.checkNotNullOrEmpty(value, paramName);

		if (Checks.isBlank(value)) {
			throw new IllegalArgumentException(
					"A mail merge region tag can not contain only whitespaces.\r\nParameter name: "
							+ paramName);
		}

		if (ImageElement3.hasSeparator(value)) {
			throw new IllegalArgumentException(
					"A mail merge region tag can not contain reserved separating characters.\r\nParameter name: "
							+ paramName);
		}

		if (Checks.areEqual(value, paired)) {
			throw new IllegalArgumentException(
					"A mail merge region tag can not be equal to its pair.\r\nParameter name: "
							+ paramName);
		}
	}

	public String getTableStartTag() {
		return tableStartTag;
	}

	/**
	 * Because a tag may not equal its pair, swapping the two needs a third value. For example: set
	 * start to "X", then end to "TableStart", then start to "TableEnd".
	 */
	public void setTableStartTag(String value) {
		validateTag(value, tableEndTag);
		tableStartTag = value;
	}

	public String getTableEndTag() {
		return tableEndTag;
	}

	public void setTableEndTag(String value) {
		validateTag(value, tableStartTag);
		tableEndTag = value;
	}

	/**
	 * True outside a merge, or whenever the REMOVE_UNUSED_FIELDS bit (4) is clear.
	 */
	boolean shouldSkip() {
		return !isActive() || !shouldRemoveFields();
	}

	boolean isActive() {
		return inMerge;
	}

	boolean isRegionMode() {
		return reading;
	}

	/**
	 * Any nonzero mask counts, including one that only sets REMOVE_STATIC_FIELDS (16), which no
	 * predicate here tests.
	 */
	boolean isCleanupEnabled() {
		return cleanupOptions != 0;
	}

	ReferenceMap getTracker() {
		return tracker;
	}

	boolean shouldCheck() {
		return reading
				&& (compatibilityFlag || (cleanupOptions & MailMergeCleanupOptions.REMOVE_UNUSED_REGIONS) 
						== MailMergeCleanupOptions.REMOVE_UNUSED_REGIONS);
	}

	boolean shouldRemoveEmpty() {
		// Comparing with 1 works because REMOVE_EMPTY_PARAGRAPHS is 1: the masked value is 1
		// exactly when that bit is set. legacyFlag alone also turns this on.
		return legacyFlag || (cleanupOptions & MailMergeCleanupOptions.REMOVE_EMPTY_PARAGRAPHS) == 1;
	}

	boolean shouldRemoveFields() {
		// Mask 12 sets both this bit (4) and REMOVE_CONTAINING_FIELDS (8), so both predicates
		// return true.
		return (cleanupOptions & MailMergeCleanupOptions.REMOVE_UNUSED_FIELDS) 
				== MailMergeCleanupOptions.REMOVE_UNUSED_FIELDS;
	}

	boolean shouldRemoveContaining() {
		return (cleanupOptions & MailMergeCleanupOptions.REMOVE_CONTAINING_FIELDS) 
				== MailMergeCleanupOptions.REMOVE_CONTAINING_FIELDS;
	}

	@Deprecated
	public boolean getLegacyFlag() {
		return legacyFlag;
	}

	@Deprecated
	public void setLegacyFlag(boolean value) {
		legacyFlag = value;
	}

	@Deprecated
	public boolean getCompatibilityFlag() {
		return compatibilityFlag;
	}

	@Deprecated
	public void setCompatibilityFlag(boolean value) {
		compatibilityFlag = value;
	}

	public int getCleanupOptions() {
		return cleanupOptions;
	}

	public void setCleanupOptions(int value) {
		cleanupOptions = value;
	}

	@Deprecated
	public int getCheckErrors() {
		return checkErrors;
	}

	@Deprecated
	public void setCheckErrors(int value) {
		// Only 0, 1 and 2 are stored. Any other value, including
		// MailMergeCheckErrors.COLLECT_ERRORS (3), throws and leaves the field unchanged.
		switch (value) {
			case 0:
			case 1:
			case 2:
				checkErrors = value;
				break;
			default:
				throw new IllegalArgumentException("Parameter name: value");
		}
	}

	public boolean getIncludeRows() {
		return includeRows;
	}

	public void setIncludeRows(boolean value) {
		includeRows = value;
	}

	public boolean getUseEmbeddedSource() {
		return useEmbeddedSource;
	}

	public void setUseEmbeddedSource(boolean value) {
		useEmbeddedSource = value;
	}

	public boolean getAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean value) {
		autoRefresh = value;
	}

	/**
	 * Created on first call. translateField reads the field directly, so until this method is
	 * called, every field name passes through unchanged.
	 */
	public NameValueMap getMergeFields() {
		if (mergeFields == null) {
			mergeFields = new NameValueMap();
		}

		return mergeFields;
	}

	public DocumentVisitor getEventHandler() {
		return eventHandler;
	}

	public void setEventHandler(DocumentVisitor value) {
		eventHandler = value;
	}

	/**
	 * With "Name" mapped to "FullName", the input "Name" returns "FullName". An unmapped name, or
	 * one mapped to null, comes back as given.
	 */
	String translateField(String fieldName) {
		if (this.mergeFields != null) {
			String substituteName = this.mergeFields.get(fieldName);
			if (substituteName != null) {
				return substituteName;
			}
		}
		return fieldName;
	}

	/**
	 * Without a handler, nothing is visited and the node is not released. With one, the node is
	 * released only after the visit returns.
	 */
	void processRecord(DataValue recordRowRegion) throws Exception {
		if (eventHandler != null) {
			eventHandler.visitBlock(recordRowRegion);
			releaseNode(recordRowRegion.getNode());
		}
	}

	void processUnit(ProcessingUnit recordCellRegion) throws Exception {
		if (eventHandler != null) {
			eventHandler.visitRun(recordCellRegion);
			releaseNode(recordCellRegion.getNode());
		}
	}

	// The cached value, if any, is returned through value[0].
	boolean tryGetValue(BookmarkElement row, Object[] value){
		// Cleared first, so a miss always leaves null in value[0]. A key cached with a null value
		// returns true with null. value must have at least one element.
		value[0]=null;
		if (this.cache == null) {
			return false;
		}

		Object key = keyOf(row);
		if (!this.cache.containsKey(key)) {
			return false;
		}
		value[0]=this.cache.get(key);
		return true;
	}

	/**
	 * Rows whose tracker lookups give equal keys share one entry, and a later put overwrites an
	 * earlier one.
	 */
	void putValue(BookmarkElement row, Object value) {
		if (this.cache == null) {
			this.cache = new HashMap();
		}
		this.cache.put(keyOf(row), value);
	}

	private Object keyOf(BookmarkElement row) {
		// Keys depend on the tracker, which beginMerge fills and endMerge clears, so lookups only
		// make sense during a merge.
		return tracker.lookup(row);
	}

	private void releaseNode(FieldBase mergeField) throws Exception {
		mergeField.release();
	}

	Context getDocument() {
		return document;
	}
}
