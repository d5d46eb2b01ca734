/*
 * A trie node holding a string value and a terminal flag; new nodes start out terminal, and
 * SuffixTrie.add clears the flag on a node when it steps below it.
 */
package com.zaldavan.style;

class TrieNode {

    private String value;
    private boolean terminal;

    TrieNode() {
        this.value = "";
        this.terminal = true;
    }

    String getValue() {
        return this.value;
    }

    void setValue(String value) {
        this.value = value;
    }

    boolean isTerminal() {
        return this.terminal;
    }

    void setTerminal(boolean terminal) {
        this.terminal = terminal;
    }

}
