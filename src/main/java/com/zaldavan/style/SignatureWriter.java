// Stand-in for the writer of the binary "_signatures" stream (the legacy CryptoAPI signature of
// DOC files, signature type 1), which this tree does not hold.
package com.zaldavan.style;

import imaging.BinaryWriter;
import imaging.Document2;

/**
 * Nothing in the tree pins that stream's record layout, so no signature blob is made: signing a
 * document in this mode is refused and the document is left as it was. The XML signature
 * (DigitalSignatureWriter, type 2) is not affected.
 */
class SignatureWriter {
    /**
     * Every argument is ignored, and every call throws.
     */
    static void writeSignature(BinaryWriter writer, Document2 document, Signature signature) {
        // Thrown before the writer is touched, so no partial stream is written.
        throw new IllegalStateException("Signing this file format with a binary \"_signatures\" stream is not supported.");
    }
}
