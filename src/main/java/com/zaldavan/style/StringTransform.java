/*
 * Declares a single mapping from one string to another.
 */
package com.zaldavan.style;

interface StringTransform {

  String transform(String str);

}
