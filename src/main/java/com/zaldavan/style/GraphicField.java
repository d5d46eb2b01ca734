/*
 * Field type that adds nothing to FieldBase; all behavior is inherited.
 */
package com.zaldavan.style;

 public class GraphicField
   extends FieldBase
 {}
