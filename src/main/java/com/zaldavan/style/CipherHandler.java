package com.zaldavan.style;

import imaging.ByteSink;

/**
 * One kind of document encryption: the encryption info stream, the package stream as stored and
 * the package stream in the clear.
 */
interface CipherHandler {
    /**
     * Both methods take the same three streams in the same order: info, source, output.
     */
    void decrypt(ByteSink info, ByteSink source, ByteSink output, String password) throws Exception;

    void encrypt(ByteSink info, ByteSink source, ByteSink output, String password) throws Exception;
}
