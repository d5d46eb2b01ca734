package imaging;

/**
 * Receives output of a font writer.
 */
interface OutputSink {

	/**
	 * Writes a number to the font output.
	 */
	void writeNumber(int number);

	/**
	 * Writes data tagged with a type name.
	 */
	void writeData(String type, byte[] data);

	/**
	 * Writes content of the specified stream.
	 * @param data Source stream.
	 */
	void writeContent(ByteSink data) throws Exception;
}
