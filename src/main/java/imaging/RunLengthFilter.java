package imaging;

/**
 * Encodes data using a Run Length algorithm and adds a RunLengthDecode entry
 * to the containing stream's dictionary.
 */
class RunLengthFilter extends StreamFilter {

  RunLengthFilter() {
  }

  @Override
  ByteSink createFilter(ByteSink inner) {
    return new RunLengthEncodeStream(inner);
  }

  @Override
  String getDecodeParms() {
    // There are no parameters, so no /DecodeParms entry is written.
    return null;
  }

  @Override
  String getFilterName() {
    return "/RunLengthDecode";
  }
}
