/*
 * Declares one callback taking a BinaryReader and two ints; it may throw.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

interface CellCallback {

  void onCell(BinaryReader proxy, int rider, int blockStart)
         throws Exception;

}
