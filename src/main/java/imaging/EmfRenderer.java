package imaging;

/**
 * Renders the EMF records of a metafile: each record is played on an EmfRecordPlayer, and a record
 * the player cannot draw enables the paint source, which ends the read when the caller asked to
 * stop on unsupported records.
 */
class EmfRenderer extends BaseRecordReader {
	private EmfRecordPlayer player;
	private boolean flipped;

	EmfRenderer(MetafileStream metafile, DefaultPaintSource context) {
		super(metafile, context);
	}

	Descriptor render(boolean stopOnUnsupported, boolean flipped) throws Exception {
		this.flipped = flipped;
		return readRecords(stopOnUnsupported);
	}

	@Override
	protected void prepare() throws Exception {
		// Reads flipped, so it relies on render having stored it before this runs.
		player = new EmfRecordPlayer(getMetafile(), reader, getPaintSource().getPaint(), flipped);
	}

	@Override
	protected void processRecord() throws Exception {
		player.playRecord(header.getType());
		if (player.isUnsupported()) {
			// Once set, enabled stays on; a later supported record does not clear it.
			getPaintSource().setEnabled(true);
		}
	}

	@Override
	protected Descriptor buildResult() throws Exception {
		// Flushed before the result is taken, so the result holds everything the player has
		// played.
		player.flush();
		return player.getResult();
	}
}
