package com.zaldavan.style;

import java.util.ArrayList;

/**
 * The declarations of one CSS rule body, in source order.
 */
class DeclarationBlock extends ArrayList<Declaration> {
}
