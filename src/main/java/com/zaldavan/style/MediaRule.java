/*
 * @media rule (type 3): the media names it applies to and the style rules inside its block.
 */
package com.zaldavan.style;

class MediaRule extends Rule {
    private StyleRuleList rules;
    private SelectorTokens mediaList;

    MediaRule() {
        super(3);
        rules = new StyleRuleList();
        mediaList = new SelectorTokens();
    }

    StyleRuleList getRules() {
        return rules;
    }

    SelectorTokens getMediaList() {
        return mediaList;
    }
}
