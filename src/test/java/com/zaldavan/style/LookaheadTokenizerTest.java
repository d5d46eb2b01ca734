package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import imaging.ByteBuffer2;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** The tokenizer under the RTF reader: control symbols become the characters they stand for. */
class LookaheadTokenizerTest {

    @Test
    void zeroWidthControlWordsGiveTheirOwnCharacters() throws Exception {
        // RTF 1.9.1: \zwj joiner U+200D, \zwnj non-joiner U+200C, \zwbo break opportunity U+200B
        // (zero width space), \zwnbo no break opportunity U+FEFF (zero width no-break space).
        byte[] rtf = "a\\zwj b\\zwnj c\\zwbo d\\zwnbo e".getBytes(StandardCharsets.US_ASCII);
        LookaheadTokenizer tokenizer = new LookaheadTokenizer(new ByteBuffer2(rtf));
        tokenizer.parseNext();
        assertEquals("a\u200Db\u200Cc\u200Bd\uFEFFe", tokenizer.getTokenBuffer().getRaw());
    }
}
