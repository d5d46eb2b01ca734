/*
 * Declares resolving a SignatureReference into a ByteBuffer2; the call may throw.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;

interface Resolver {

  ByteBuffer2 resolve(SignatureReference ref) throws Exception;

}
