package imaging;

/**
 * Indicates that data uses DCT (Discrete Cosine Transformation) encoding and
 * adds a DCTDecode entry to the containing stream's dictionary.
 */
class DctFilter extends StreamFilter {

  DctFilter() {
  }

  @Override
  ByteSink createFilter(ByteSink inner) {
    // The data is already DCT-encoded, so bytes pass through unchanged.
    return (new FilterStream(inner));
  }

  @Override
  String getDecodeParms() {
    return null;
  }

  @Override
  String getFilterName() {
    return "/DCTDecode";
  }
}
