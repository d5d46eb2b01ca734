package imaging;

/**
 * Renders the EMF+ records of a metafile: the EMF+ records that each EMF comment record (70)
 * carries are played on the EMF+ player (RecordContext, RecordParser), which reads them from its
 * own copy of the stream at the comment's data. The EMF records after a GetDC record, up to the
 * next EMF+ record (the parser's done flag), are played on an EmfRecordPlayer, whose picture joins
 * the groups where the first GetDC was met; the other EMF records are left to the EMF pass. A
 * message the player reports enables the paint source, which ends the read when the caller asked
 * to stop on unsupported records.
 */
class EmfPlusRenderer extends BaseRecordReader {
	private RecordContext player;
	private EmfRecordPlayer gdi;
	private boolean flipped;

	EmfPlusRenderer(MetafileStream metafile, DefaultPaintSource context) {
		super(metafile, context);
	}

	Descriptor render(boolean stopOnUnsupported, boolean flipped) throws Exception {
		this.flipped = flipped;
		return readRecords(stopOnUnsupported);
	}

	@Override
	protected void prepare() throws Exception {
		// One EMF+ player serves the whole read, so its state carries over from one comment record
		// to the next.
		player = new RecordContext(getMetafile(), getPaintSource());
	}

	@Override
	protected void processRecord() throws Exception {
		if (header.getType() == 70) {
			// The player reads its own copy of the stream, so it is moved to the comment record's
			// data before parsing.
			player.getReader().getStream().seek(reader.getStream().position());
			player.getParser().parse(shouldContinue(), false);
			// The GDI player is created only once, at the first GetDC. Its picture is added to the
			// root there, so GDI output keeps its place in drawing order.
			if (gdi == null && player.getParser().isDone()) {
				gdi = new EmfRecordPlayer(getMetafile(), reader, getPaintSource().getPaint(), flipped);
				player.getFillState().getRoot().add(gdi.getResult());
			}
		} else if (player.getParser().isDone()) {
			gdi.playRecord(header.getType());
		}
	}

	@Override
	protected Descriptor buildResult() throws Exception {
		// The GDI picture is already inside this root, so nothing more is merged here.
		return player.getFillState().getRoot();
	}
}
