package com.zaldavan.style;

/**
 * Adapts DocumentMerger to ElementFilter. The original element is ignored, and only the
 * input is evaluated.
 */
class EvaluatorAdapter implements ElementFilter {
	private DocumentMerger evaluator;

	EvaluatorAdapter(Document2 originalDocument, Document2 targetDocument) throws Exception {
		// The default multiple is 1.
		this(originalDocument, targetDocument, 1);
	}

	EvaluatorAdapter(Document2 originalDocument, Document2 targetDocument, int multiple) throws Exception {
		evaluator = new DocumentMerger(
				originalDocument,
				targetDocument, multiple);
	}
	
	@Override
	public BookmarkElement applyFilters(BookmarkElement original, 
			BookmarkElement input, 
			boolean recursive,
			CopyOptions options) throws Exception {
		
		return evaluator.copyNode(input, recursive, options);
	}
}
