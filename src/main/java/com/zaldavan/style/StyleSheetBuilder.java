/*
 * Walks an element tree depth-first and collects CSS from style elements and stylesheet links,
 * following @import, into lists of built style rules and page rules. A base element changes the
 * base URI used for the elements that come after it. Each parsed sheet gets its own RuleScope,
 * pushed while the sheet is processed, that holds its namespace prefixes. visitedUrls keeps a
 * resolved URL from loading twice. collect must run before the getters, which return null until
 * then.
 */
package com.zaldavan.style;

import imaging.AttributeIndex;
import imaging.Checks;
import imaging.ListUtils;
import imaging.ReversedStack;
import java.util.HashSet;
import imaging.UriUtils;
import java.util.ArrayList;
import java.util.Collection;

class StyleSheetBuilder {
    private ArrayList styleRules;
    private ArrayList pageRules;
    /**
     * Keys come from UriUtils.resolveAndEncode and are cleared on each collect.
     */
    private HashSet<String> visitedUrls;
    private RuleBuilder ruleFactory;
    private CssParser parser;
    private ResourceLoader uriResolver;
    private String baseUri;
    /**
     * Lets collect restore the starting base URI, since base elements change baseUri during a
     * walk. A null base URI is stored as "".
     */
    private String initialBaseUri;
    private ReversedStack scopeStack = new ReversedStack();

    private static final AttributeIndex linkTags;
    static {
        // The positions of these names give cases 0 to 2 in dispatchElement.
        linkTags = new AttributeIndex("style", "link", "base");
    }

    StyleSheetBuilder(String baseUri, ResourceLoader uriResolver, RuleBuilder ruleFactory,
            CssParser parser) {
        this.uriResolver = uriResolver;
        this.ruleFactory = ruleFactory;
        this.parser = parser;

        visitedUrls = new HashSet<String>();

        this.baseUri = baseUri;
        if (this.baseUri == null)
            this.baseUri = "";
        initialBaseUri = this.baseUri;
    }

    /**
     * Resets all per-run state, so one builder can collect more than once. The root itself is not
     * dispatched, only its descendants.
     */
    void collect(Attributes root) throws Exception {
        styleRules = new ArrayList();
        pageRules = new ArrayList();
        scopeStack.clear();
        visitedUrls.clear();
        baseUri = initialBaseUri;

        collectChildren(root);
    }

    private void collectChildren(Attributes element) throws Exception {
        // Each element is dispatched before its children, so a base element affects the elements
        // after it in document order.
        for (Attributes child : element.getChildElements()) {
            dispatchElement(child);
            collectChildren(child);
        }
    }

    private void importStylesheet(String href, String baseUri) throws Exception {
        processStylesheet(href, baseUri);
    }

    private void importIfUnvisited(String baseUri, String href) throws Exception {
        String resolvedKey = UriUtils.resolveAndEncode(baseUri, href);
        // Two links that resolve to the same URL load once, and an import cycle such as a.css
        // importing b.css importing a.css stops at the second a.css.
        if (visitedUrls.contains(resolvedKey))
            return;

        // The URL is marked before loading, so a load that yields null is not tried again.
        visitedUrls.add(resolvedKey);
        String cssText = uriResolver.loadText(baseUri, href);
        if (cssText != null)
            processStylesheet(cssText, UriUtils.getParentDirectory(resolvedKey));
    }

    private void dispatchElement(Attributes element) throws Exception {
        switch (linkTags.indexOf(element.getLocalName())) {
            case 0:
                handleStyleElement(element);
                break;
            case 1:
                handleLinkElement(element);
                break;
            case 2:
                // A base element without href sets the base URI to "".
                baseUri = getEscapedAttr(element, "href");
                break;
        }
    }

    private void handleStyleElement(Attributes element) throws Exception {
        // A missing type attribute counts as text/css, and the comparison ignores case. The
        // element's text is parsed as CSS against the current base URI.
        if (Checks.equalsIgnoreCase(element.getAttributeOrDefault("type", "text/css"), "text/css")) {
            importStylesheet(element.getText(), baseUri);
        }
    }

    private void handleLinkElement(Attributes element) throws Exception {
        // rel must be stylesheet; a missing rel becomes "" and does not match.
        if (Checks.equalsIgnoreCase(element.getAttributeOrDefault("type", "text/css"), "text/css")
                && Checks.equalsIgnoreCase(element.getAttributeOrDefault("rel", ""), "stylesheet")) {
            String href = getEscapedAttr(element, "href");
            if (href.length() > 0) {
                String medium = getEscapedAttr(element, "media");
                // Any media text that parseValueList rejects comes back as an empty list, which
                // mediaMatches accepts.
                if (mediaMatches(parser.parseValueList(medium)))
                    importIfUnvisited(baseUri, href);
            }
        }
    }

    private void processStylesheet(String url, String parentUrl) throws Exception {
        RuleScope scope = pushScope();
        try {
            ArrayList<Rule> rules = (ArrayList<Rule>) parser.parseRules(url);
            for (Rule rule : rules) {
                switch (rule.getType()) {
                    case 1:
                        if (!scope.isDisabled())
                            handleImport((ImportRule) rule, parentUrl);
                        break;
                    case 2:
                        if (!scope.isDisabled())
                            handleNamespace((NamespaceRule) rule);
                        break;
                    case 3:
                        handleMedia((MediaRule) rule);
                        break;
                    case 4:
                        handlePageRule((PageRule2) rule);
                        break;
                    case 5:
                        // After the first style rule the scope is disabled, so later @import and
                        // @namespace rules in this sheet are ignored. Media and page rules are not
                        // affected.
                        scope.setDisabled(true);
                        handleStyleRule((StyleRule) rule);
                        break;
                }
            }

        } finally {
            // Pops even when parsing or a nested import throws, keeping the scope stack balanced.
            popScope();
        }
    }

    private void handleMedia(MediaRule media) {
        if (mediaMatches(media.getMediaList())) {
            for (StyleRule item : media.getRules()) {
                handleStyleRule(item);
            }
        }
    }

    /**
     * An empty list matches. Otherwise one entry must be all or screen, ignoring case: "print,
     * screen" matches, "print" alone does not.
     */
    private static boolean mediaMatches(SelectorTokens medium) {
        if (medium.size() == 0)
            return true;

        boolean screen = false;
        for (CssToken token : medium) {
            if (Checks.equalsIgnoreCase(token.getText(), "all") || Checks.equalsIgnoreCase(token.getText(), "screen")) {
                screen = true;
                break;
            }
        }

        return screen;
    }

    private void handleImport(ImportRule rule, String parentUrl) throws Exception {
        // Repeats the parser's type-14 or type-5 href check; the import's media list must also
        // match.
        if ((rule.getHref().getType() == 14 || rule.getHref().getType() == 5)
                && mediaMatches(rule.getMediaList())) {
            importIfUnvisited(parentUrl, rule.getHref().getText());
        }
    }

    private void handleNamespace(NamespaceRule rule) {
        String prefix = rule.getPrefix() != null ? rule.getPrefix().getText() : "";
        // A missing prefix is registered as "", and the registration goes to the scope at the top
        // of scopeStack.
        currentScope().getDeclarations().register(prefix, rule.getUri().getText());
    }

    private void handleStyleRule(StyleRule rule) {
        // Built against the current scope's namespace declarations; a null result from the builder
        // is not stored.
        RuleEntry newRule = ruleFactory.buildRule(rule, currentScope().getDeclarations());
        if (newRule != null)
            ListUtils.addAndGetIndex(styleRules, newRule);
    }

    private void handlePageRule(PageRule2 rule) {
        PageRule entry = ruleFactory.buildAtRule(rule);
        if (entry != null)
            ListUtils.addAndGetIndex(pageRules, entry);
    }

    private static String getEscapedAttr(Attributes element, String name) {
        // Double quotes in the attribute value become %22.
        return element.getAttributeOrDefault(name, "").replace("\"", "%22");
    }

    Collection getStyleRules() {
        return styleRules;
    }

    Collection getPageRules() {
        return pageRules;
    }

    private RuleScope pushScope() {
        RuleScope scope = new RuleScope();
        scopeStack.push(scope);
        return scope;
    }

    private void popScope() {
        scopeStack.pop();
    }

    private RuleScope currentScope() {
        return (RuleScope) scopeStack.peek();
    }
}
