package imaging;

/**
 * The root of the recorded structure, the main text: its content goes to the tree root untagged.
 */
public class RecordingSink extends SinkBase {
  @Override
  void replay(TagVisitor visitor) {
    // No tag of its own is emitted; only the children are replayed.
    replayChildren(visitor);
  }
}
