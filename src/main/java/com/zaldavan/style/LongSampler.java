/*
 * Declares sampling an array of longs for an array of IndexPair positions; the call may throw.
 */
package com.zaldavan.style;

interface LongSampler {

  long[] sampleLongs(IndexPair[] indexes) throws Exception;

}
