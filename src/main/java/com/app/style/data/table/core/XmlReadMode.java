/*
 * Enumerates seven constants naming ways XML input can be read.
 */
package com.app.style.data.table.core;

public enum XmlReadMode {
   AUTO,
   READ_SCHEMA,
   IGNORE_SCHEMA,
   INFER_SCHEMA,
   DIFF_GRAM,
   FRAGMENT,
   INFER_TYPED_SCHEMA
}
