package imaging;

/**
 * Encodes data using a Flate algorithm and adds a FlateDecode entry to the
 * containing stream's dictionary.
 */
class FlateFilter extends StreamFilter {

  FlateFilter() {
  }

  @Override
  ByteSink createFilter(ByteSink inner) {
    return new FlateEncodeStream(inner);
  }

  @Override
  String getDecodeParms() {
    // Null means StreamFilter.writeTo writes no /DecodeParms entry.
    return (null);
  }

  @Override
  String getFilterName() {
    return ("/FlateDecode");
  }
}
