/*
 * A string-keyed trie whose edges are stored per character: charMap maps a character to a HashMap
 * from parent node to child node, so following s takes one map lookup per character. add creates
 * any missing nodes and stores the value at the end node. lookup and contains walk the same path
 * and fall back to a shared notFound node when a step is missing.
 */
package com.zaldavan.style;

import imaging.Cast;
import imaging.CharObjectMap;

import java.util.HashMap;

class SuffixTrie {

    private CharObjectMap charMap;
    private TrieNode root;

    /**
     * Shared result for missing paths; add never reaches it, so it keeps TrieNode's default value
     * and stays terminal.
     */
    private static TrieNode notFound = new TrieNode();

    SuffixTrie() {
        this.charMap = new CharObjectMap();
        this.root = new TrieNode();
    }

    void add(String s, String value) {
        TrieNode trieNode = this.root;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            HashMap map = (HashMap) this.charMap.get(ch);
            if (map == null) {
                map = new HashMap();
                this.charMap.put(ch, map);
            }
            TrieNode trieNode2 = (TrieNode) map.get(trieNode);
            if (trieNode2 == null) {
                trieNode2 = new TrieNode();
                map.put(trieNode, trieNode2);
            }
            // Every node stepped out of is marked non-terminal, so only nodes without children
            // stay terminal.
            trieNode.setTerminal(false);
            trieNode = trieNode2;
        }
        trieNode.setValue(value);
    }

    String lookup(String s) {
        return findNode(s).getValue();
    }

    boolean contains(String s) {
        // True only when the node reached has children; a key that was added but never extended
        // gives false, as does a missing path.
        return !findNode(s).isTerminal();
    }

    private TrieNode findNode(String s) {
        TrieNode trieNode = this.root;
        if (s != null) {
            for (int i = 0; i < s.length(); i++) {
                char ch = s.charAt(i);
                HashMap cast = Cast.cast(this.charMap.get(ch), HashMap.class);
                if (cast == null) {
                    return SuffixTrie.notFound;
                }
                TrieNode trieNode2 = Cast.cast(cast.get(trieNode), TrieNode.class);
                if (trieNode2 == null) {
                    return SuffixTrie.notFound;
                }
                trieNode = trieNode2;
            }
        }
        return trieNode;
    }

}
