/*
 * Holds StorageEntry records addressed by unsigned 32-bit ids. findEntry searches by name from
 * entry 0's child link through the left and right sibling links, and serialize writes every entry
 * in order, then pads the output.
 */
package imaging;

import java.util.ArrayList;

class XrefTable {
  private ArrayList entries = new ArrayList();

  StorageEntry getEntry(long i) {
    // Masking keeps only the low 32 bits, so an id is read as unsigned.
    return (StorageEntry)this.entries.get((int)(i & 0xFFFFFFFFL));
  }

  int size() {
    return this.entries.size();
  }

  void addEntry(StorageEntry entry) {
    ListUtils.addAndGetIndex(this.entries, entry);
  }

  StorageEntry findEntry(String name) {
    // Entry 0 must exist; the search starts at its child link rather than at entry 0 itself.
    return searchFrom(resolveLink(
          getEntry(0L), (getEntry(0L)).childSibling),
        name, new CharsetMap());
  }

  private StorageEntry searchFrom(StorageEntry entry, String name, CharsetMap seen) {
    if (entry == null)
      return null;
    if (StringUtils2.equals(entry.name, name))
      return entry;
    StorageEntry left = resolveLink(entry, entry.leftSibling);
    // seen holds every index already followed, so a cycle of links cannot recurse forever; the
    // left branch is searched fully before the right.
    if (left != null && !seen
      .containsKey((int)(entry.leftSibling & 0xFFFFFFFFL))) {
      seen.put((int)(entry.leftSibling & 0xFFFFFFFFL), null);
      StorageEntry result = searchFrom(left, name, seen);
      if (result != null)
        return result;
    }
    StorageEntry right = resolveLink(entry, entry.rightSibling);
    if (right != null && !seen
      .containsKey((int)(entry.rightSibling & 0xFFFFFFFFL))) {
      seen.put((int)(entry.rightSibling & 0xFFFFFFFFL), null);
      StorageEntry result = searchFrom(right, name, seen);
      if (result != null)
        return result;
    }
    return null;
  }

  StorageEntry resolveLink(StorageEntry node, long nextIndex) {
    // The all-ones id, an id past the end of the list, or a link back to the node itself all yield
    // null.
    if (nextIndex == 4294967295L || (nextIndex & 0xFFFFFFFFL) < 0L || (nextIndex & 0xFFFFFFFFL) >= this.entries.size())
      return null;
    if (node == getEntry(nextIndex))
      return null;
    return getEntry(nextIndex);
  }

  ByteBuffer2 serialize() throws Exception {
    ByteBuffer2 buffer = new ByteBuffer2();
    BinaryWriter stream = new BinaryWriter(buffer, ByteCodec.getUnicode());
    long eid;
    for (eid = 0L; (eid & 0xFFFFFFFFL) < this.entries.size(); eid++) {
      StorageEntry entry = getEntry(eid);
      entry.writeTo(stream);
    }
    // Pad with empty entries up to a whole 512-byte sector
    StorageEntry atom = new StorageEntry();
    // If each entry wrote 128 bytes, five entries would give 640 bytes and three more padding
    // entries would reach 1024.
    while (buffer.size() % 512L != 0L)
      atom.writeTo(stream);
    return buffer;
  }
}
