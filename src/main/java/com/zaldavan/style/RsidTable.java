/*
 * Collects distinct rsid values keyed by themselves and ignores Integer.MIN_VALUE; indexOfRsid(i)
 * returns the key stored at position i.
 */
package com.zaldavan.style;

import imaging.SparseArray;

class RsidTable {
  private SparseArray rsids = new SparseArray();

  void addRsid(int rsid) {
    if (rsid == Integer.MIN_VALUE || rsids.get(rsid) != null) {
      return;
    }

    rsids.put(rsid, rsid);
  }

  int indexOfRsid(int rsid) {
    return rsids.keyAt(rsid);
  }

  int rsidCount() {
    return rsids.size();
  }
}
