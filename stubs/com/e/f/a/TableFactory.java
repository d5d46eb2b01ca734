// Stands in for the outside suffix-list library's trie parser (obfuscated package com.e.f.a): it
// reads the chunks of an encoded, reversed suffix trie into a table of suffix to entry type.
// Each node is its label, with the dot that joins it to its parent, written backwards, ended by
// '&' (inner node, no entry), '!' or ':' (inner node with a registry or private entry) or '?' or
// ',' (leaf with a registry or private entry); an extra '?' or ',' after a child ends the children
// of its parent.
package com.e.f.a;

import com.google.common.collect.ImmutableMap;

import java.util.AbstractMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

final class TableFactory {

    private TableFactory() {
    }

    static ImmutableMap<String, LookupValue> create(CharSequence... encodedChunks) {
        String encoded = String.join("", encodedChunks);
        List<Map.Entry<String, LookupValue>> entries = new ArrayList<>();
        for (int index = 0; index < encoded.length(); ) {
            index += parseNode(new ArrayDeque<>(), encoded, index, entries);
        }
        return ImmutableMap.copyOf(entries);
    }

    private static int parseNode(Deque<CharSequence> labels, String encoded, int start,
            List<Map.Entry<String, LookupValue>> entries) {
        int index = start;
        char code = '\0';
        for (; index < encoded.length(); index++) {
            code = encoded.charAt(index);
            if (code == '&' || code == '?' || code == '!' || code == ':' || code == ',') {
                break;
            }
        }
        labels.push(new StringBuilder(encoded.subSequence(start, index)).reverse());
        if (code == '!' || code == '?' || code == ':' || code == ',') {
            String domain = String.join("", labels);
            if (!domain.isEmpty()) {
                entries.add(new AbstractMap.SimpleImmutableEntry<>(domain, LookupValue.fromCode(code)));
            }
        }
        index++;
        if (code != '?' && code != ',') {
            while (index < encoded.length()) {
                index += parseNode(labels, encoded, index, entries);
                if (encoded.charAt(index) == '?' || encoded.charAt(index) == ',') {
                    index++;
                    break;
                }
            }
        }
        labels.pop();
        return index - start;
    }
}
