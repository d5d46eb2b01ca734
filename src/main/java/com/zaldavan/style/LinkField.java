/*
 * Field whose element wrapper is resolved from its start through the field updater's node
 * resolver.
 */
package com.zaldavan.style;

 public class LinkField
   extends FieldBase
 {
   @Override
   ElementWrapper getWrapper() throws Exception {
     return getFieldUpdater().getNodeResolver().resolve(getStart());
   }
 }
