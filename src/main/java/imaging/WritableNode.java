package imaging;

/**
 * A template node that writes itself, children included, to a printer.
 */
interface WritableNode
{
  /**
   * The node's children are written by this call; a caller doesn't write them on its own.
   */
  void write(Printer s) throws Exception;
}
