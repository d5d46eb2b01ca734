/*
 * Holds the state shared while an SVG document is parsed into drawables: two stacks kept in step,
 * one of Descriptor nodes that receive new drawables and one of the StyleProperties in effect,
 * plus caches for clip paths and for text taken from referenced definitions. A reference such as
 * url(#id) is resolved through the idToUrl map that registerId fills, and the matching element is
 * parsed again from that url. The constructor pushes a root state, so currentDrawable and
 * currentStyle are non-null until that state is popped.
 */
package com.zaldavan.style;

import imaging.*;
import imaging.Drawable;
import java.util.HashMap;

class RenderContext {
	private HashMap idToUrl;
	private HashMap patternCache;
	private HashMap clipPathCache;
	private ReversedStack documentStack;
	private ReversedStack attributeStack;
	private ResourceLoader resourceLoader;
	private String baseUrl;
	private ChangeListener messageHandler;
	private NumberLookup canvasHandler;

	public RenderContext(String baseUrl, ResourceLoader resourceLoader, ChangeListener messageHandler) {
		this(baseUrl, resourceLoader, messageHandler, new HashMap());
	}

	public RenderContext(String baseUrl, ResourceLoader resourceLoader, ChangeListener messageHandler, HashMap idToUrl) {
		this.patternCache = new HashMap();
		this.clipPathCache = new HashMap();
		this.documentStack = new ReversedStack();
		this.attributeStack = new ReversedStack();
		this.baseUrl = baseUrl;
		// A null loader is replaced with a default ResourceLoader, so loadResource has a loader to
		// call.
		this.resourceLoader = resourceLoader == null ? new ResourceLoader() : resourceLoader;
		this.messageHandler = messageHandler;
		this.idToUrl = idToUrl;
		pushState(new Descriptor());
	}

	void reportWarning(int i, String s) {
		if (this.messageHandler != null) {
			this.messageHandler.onChange(new WarningInfo(i, WarningSource.UNKNOWN, s));
		}
	}

	void addNode(Drawable node) {
		currentDrawable().add(node);
	}

	void registerId(String url, String id) {
		if (Checks.hasText(id)) {
			this.idToUrl.put(id, url);
		}
	}

	Path getClipPath(String reference) {
		// The reference must be non-null here, because normalizeUrl calls startsWith on it before
		// any empty check.
		String cp3 = normalizeUrl(reference);
		// Only non-null results are cached; when no url is registered for the reference, nothing
		// is stored, null is returned, and a later call looks it up again.
		if (this.clipPathCache.get(cp3) == null) {
			String url = lookupUrl(cp3);
			if (Checks.hasText(url)) {
				SvgElement reader = new SvgElement(url, this);
				this.clipPathCache.put(cp3, ShapeElementParser.parseClipPaths(reader));
			}
		}
		return (Path) this.clipPathCache.get(cp3);
	}

	String resolvePattern(String reference) throws Exception {
		String cp = normalizeUrl(reference);
		if (this.patternCache.get(cp) == null) {
			// The definitions are parsed into a temporary state so that their drawables don't land
			// in the current node; popState discards that state once its text is collected.
			pushState(new Descriptor());
			parseDefinitions(cp);
			String cacheItem = TextCollector.collect((Drawable) currentDrawable());
			// Empty text is not cached, so the definition is parsed again on the next request.
			if (Checks.hasText(cacheItem)) {
				this.patternCache.put(cp, cacheItem);
			}
			popState();
		}
		return (String) this.patternCache.get(cp);
	}

	void parseDefinitions(String reference) throws Exception {
		String url = lookupUrl(reference);
		if (Checks.hasText(url)) {
			ElementParser.parseElement(new SvgElement(url, this));
		}
	}

	private String lookupUrl(String reference) {
		if (!Checks.hasText(reference)) {
			return null;
		}
		String cp = normalizeUrl(reference);
		String id = UriUtils.getFragment(cp);
		return (String) this.idToUrl.get(id);
	}

	private static String normalizeUrl(String cp) {
		if (cp.startsWith("url")) {
			// For example, "url(#clip1)" becomes "#clip1"; a value without the url prefix passes
			// through unchanged.
			cp = new RegexPattern("url\\(([^\\(\\)]+)\\)").match(cp).getGroups().getGroup(1).getText();
		}
		return cp;
	}

	void pushState(Descriptor node) {
		this.documentStack.push(node);
		// documentStack is pushed first, but attributeStack still holds the parent's style at this
		// point, so the new style inherits from it; a fresh StyleProperties is used only when the
		// attribute stack is empty, as on the constructor's push.
		StyleProperties properties = currentStyle() == null ? new StyleProperties(this) : currentStyle().inherit();
		this.attributeStack.push(properties);
	}

	void popState() {
		this.documentStack.pop();
		this.attributeStack.pop();
	}

	byte[] loadResource(String url) throws Exception {
		return this.resourceLoader.load(this.baseUrl, url);
	}

	Descriptor currentDrawable() {
		return this.documentStack.getCount() > 0 ? (Descriptor) this.documentStack.peek() : null;
	}

	StyleProperties currentStyle() {
		return this.attributeStack.getCount() > 0 ? (StyleProperties) this.attributeStack.peek() : null;
	}

	NumberLookup getCanvasHandler() {
		return this.canvasHandler;
	}

	void setCanvasHandler(NumberLookup canvasHandler) {
		this.canvasHandler = canvasHandler;
	}
}
