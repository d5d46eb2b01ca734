package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Rewrites a formula's token list before it is converted to RPN, and the RPN queue after.
 */
interface Normalizer
{
	/**
	 * Runs on the infix tokens; its result is what gets converted.
	 */
	ArrayList normalize(ArrayList items, ParentRef context) throws Exception;

	TokenQueue passThrough(TokenQueue source, ParentRef context);
}
