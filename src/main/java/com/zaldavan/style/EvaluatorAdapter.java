package com.zaldavan.style;

/**
 * Adapts ExpressionEvaluator to ElementEvaluator. The original element is ignored, and only the
 * input is evaluated.
 */
class EvaluatorAdapter implements ElementEvaluator {
	private ExpressionEvaluator evaluator;

	EvaluatorAdapter(Document2 originalDocument, Document2 targetDocument) throws Exception {
		// The default multiple is 1.
		this(originalDocument, targetDocument, 1);
	}

	EvaluatorAdapter(Document2 originalDocument, Document2 targetDocument, int multiple) throws Exception {
		evaluator = new ExpressionEvaluator(
				originalDocument,
				targetDocument, multiple);
	}
	
	@Override
	public BookmarkElement evaluate(BookmarkElement original, 
			BookmarkElement input, 
			boolean recursive,
			EvalOptions options) throws Exception {
		
		return evaluator.evaluate(input, recursive, options);
	}
}
