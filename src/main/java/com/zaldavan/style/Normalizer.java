package com.zaldavan.style;

import java.util.ArrayList;

/**
 * Rewrites a formula's token list before it is converted to RPN, and the RPN queue after.
 */
interface Normalizer
{
	ArrayList normalize(ArrayList items, ParentRef context);

	TokenQueue passThrough(TokenQueue source, ParentRef context);
}
