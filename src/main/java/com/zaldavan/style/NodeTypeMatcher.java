/*
 * Matches BookmarkElement nodes by node type, against either one type or a list of types, and
 * works out once in each constructor whether it counts as match-all.
 */
package com.zaldavan.style;

class NodeTypeMatcher extends NodeMatcher {

	private int type = 0;
	private int[] types;
	private boolean matchAll;
	
	public NodeTypeMatcher(int type) {
		this.type = type;
		computeMatchAll();
	}

	/**
	 * matchAll is true only when the single type, or every listed type, passes isNonEmptyType,
	 * which rules out 0 and the marker types.
	 */
	private void computeMatchAll() {
		if (types != null && types.length > 0) {
			for (int i = 0; i < types.length; i++) {
				if (!NodeTypes.isNonEmptyType(types[i])) {
					matchAll = false;
					return;
				}
			}
			matchAll = true;
			return;
		}
		matchAll = NodeTypes.isNonEmptyType(type);
	}

	public NodeTypeMatcher(int[] types) {
		this.types = types;
		computeMatchAll();
	}

	@Override
	boolean matches(BookmarkElement node) throws Exception {
		if (types != null && types.length > 0) {
			for (int type : types) {
				if (node.getNodeType() == type) {
					return true;
				}
			}
			return false;
		}
		// With no list, type 0 matches any node.
		return node.getNodeType() == type || type == 0;
	}

	@Override
	boolean isMatchAll() {
		return matchAll;
	}

}
