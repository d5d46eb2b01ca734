package imaging;

/**
 * Encodes data and adds an entry to the containing stream's dictionary.
 */
abstract class StreamFilter {

  StreamFilter() {
  }

  /**
   * Returns a new encoding sink wrapping inner for each stream.
   */
  abstract ByteSink createFilter(ByteSink inner) throws Exception;

  void writeTo(PdfSerializer serializer) throws Exception {
    serializer.writeNameValue("/Filter", getFilterName());
    String decodeParms = getDecodeParms();
    // Null or empty parameters suppress the /DecodeParms entry.
    if (Checks.hasText(decodeParms)) {
      serializer.writeRaw("/DecodeParms");
      serializer.writeTokenLine(decodeParms);
    }
  }

  abstract String getDecodeParms();

  abstract String getFilterName();
}
