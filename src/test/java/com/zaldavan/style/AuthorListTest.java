/*
 * Checks that AuthorList.removeAt also drops the removed entry's author, and that the remaining
 * authors close up in their original order.
 */
package com.zaldavan.style;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AuthorListTest {

    @Test
    void removeAtDropsTheAuthorOfTheRemovedEntry() {
        Context document = new Context();
        AuthorList list = new AuthorList();
        list.add(0, new NamedCommand(document, "one.docx"));
        list.add(5, new NamedCommand(document, "two.docx"));
        list.add(9, new NamedCommand(document, "three.docx"));

        // 0 picks out the first entry whether it is read as a position or as the key it was added
        // under.
        list.removeAt(0);

        assertEquals(2, list.authorCount());
        assertEquals("two.docx", list.authorAt(0));
        assertEquals("three.docx", list.authorAt(1));
    }
}
