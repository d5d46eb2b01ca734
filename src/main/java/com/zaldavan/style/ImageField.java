/*
 * Field type that adds nothing to FieldBase; all behavior is inherited.
 */
package com.zaldavan.style;

 public class ImageField
   extends FieldBase
 {}
