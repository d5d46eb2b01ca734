/*
 * Derives the folders a resource writer works against. With a loader every path is empty.
 * Otherwise the base comes from an explicit base or the source path's directory, and the resolved
 * prefix from an explicit value or the base. resolve builds reference strings, combinePath builds
 * storage paths, and checkBasePath guards callers that need a base.
 */
package com.zaldavan.style;

import imaging.ByteEncoder;
import imaging.Checks;
import imaging.RegexPattern;
import imaging.StringDecoder;
import imaging.StringUtils2;
import imaging.UriUtils;

class ResourceLocator {
	private ElementList loader;
	private String errorMessage;
	private String basePath;
	private String resolvedPath;
	private String fallbackName;
	private static RegexPattern dotPrefixPattern = new RegexPattern("^\\.($|[/\\\\])", 0);

	ResourceLocator(String path, ElementList loader, String basePath, String resolved, String errorMessage) throws Exception {
		this.loader = loader;
		this.errorMessage = errorMessage;
		if(this.loader != null) {
			this.basePath = "";
			this.resolvedPath = "";
			this.fallbackName = "";
		}
		else {
			boolean hasPath = Checks.hasText(path);
			boolean hasBase = Checks.hasText(basePath);
			boolean hasResolved = Checks.hasText(resolved);
			if(hasBase) {
				this.basePath = basePath;
			}
			else if(hasPath) {
				this.basePath = StringDecoder.normalizeSeparators(StringDecoder.getDirectoryName(path));
			}
			else {
				this.basePath = "";
			}

			this.resolvedPath = hasResolved?resolved:(hasBase?basePath:"");
			// Strips a leading lone "." segment, so "./img" becomes "img" and "." becomes an empty
			// string.
			this.resolvedPath = dotPrefixPattern.replaceAll(this.resolvedPath, "");
			// Without a source path, the name gets a freshly generated id.
			this.fallbackName = hasPath?StringDecoder.getFileName(path):StringUtils2.format("Sample.Docs.{0}", new Object[]{ByteEncoder.newId()});
		}
	}

	String resolve(String path) throws Exception {
		// Paths that carry a scheme pass through unchanged.
		if(UriUtils.hasScheme(path)) {
			return path;
		}
		else {
			return UriUtils.joinPath(this.resolvedPath, StringDecoder.decodeName(path));
		}
	}

	protected void checkBasePath() {
		if(!Checks.hasText(this.basePath)) {
			throw new IllegalStateException(this.errorMessage);
		}
	}

	protected String combinePath(String path) throws Exception {
		return StringDecoder.combine(this.basePath, path);
	}

	protected ElementList getLoader() {
		return this.loader;
	}

	protected String getFallbackName() {
		return this.fallbackName;
	}
}
