package imaging;

abstract class BaseRecordReader extends BaseParser {

	protected BinaryRecordReader reader;
	protected RecordHeader header;

	protected BaseRecordReader(MetafileStream metafile, DefaultPaintSource source) {
		super(metafile, source);
	}

	@Override
	protected Descriptor execute() throws Exception {
		ByteSink sink = getInput().getSink();
		sink.seek(getInput().getOffset());
		reader = new BinaryRecordReader(sink);
		header = new RecordHeader(reader);
		prepare();
		while (sink.position() < sink.length() && (!getLimits().isLimited() || !isDone())) {
			if (sink.position() + 8 > sink.length()) {
				break;
			}
			header.readHeader();
			if (header.getSize() < 8 || header.getType() == 0 || header.getType() == 14) {
				// an invalid header or the terminating record ends the stream
				break;
			}
			processRecord();
			header.seekToEnd();
		}
		return buildResult();
	}

	protected abstract void prepare() throws Exception;

	protected abstract void processRecord() throws Exception;

	protected abstract Descriptor buildResult() throws Exception;
}
