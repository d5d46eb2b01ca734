package imaging;

/**
 * Reads the records of a metafile stream. An unsupported record enables the paint source; the read
 * stops there only when the caller asked for that.
 */
abstract class BaseParser {
	private final MetafileStream metafile;
	private final DefaultPaintSource paintSource;
	/**
	 * Set again on every readRecords call.
	 */
	private boolean stopOnUnsupported;

	protected BaseParser(MetafileStream metafile, DefaultPaintSource paintSource) {
		this.metafile = metafile;
		this.paintSource = paintSource;
	}

	protected MetafileStream getMetafile() {
		return metafile;
	}

	protected DefaultPaintSource getPaintSource() {
		return paintSource;
	}

	/** Whether the read stops once the paint source is enabled. */
	protected boolean shouldContinue() {
		return stopOnUnsupported;
	}

	Descriptor readRecords(boolean stopOnUnsupported) throws Exception {
		// Stored before readState so that subclasses reading records see this call's choice
		// through shouldContinue.
		this.stopOnUnsupported = stopOnUnsupported;
		return readState();
	}

	protected abstract Descriptor readState() throws Exception;
}
