/*
 * Base for CFF encodings. read picks a predefined encoding for format values 0 and 1; any other
 * value is used for a relative seek, and a custom table is parsed there.
 */
package imaging;

abstract class Encoding {

	public static Encoding read(OffsetReader reader, int format) throws Exception {

		Encoding encoding;
		if (PredefinedEncoding.isStandard(format)) {
			encoding = new PredefinedEncoding(format);
		}
		else {

			reader.seekRelative(format);
			encoding = CustomEncoding.read(reader);

		}

		return encoding;

	}

	public abstract int lookup(int code);

	public abstract void write(OffsetWriter writer) throws Exception;

	public abstract int size();

}
