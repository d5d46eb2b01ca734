package com.zaldavan.style;

import imaging.ByteSink;
import imaging.StringUtils2;

import java.util.HashMap;

// XML reader that knows the namespace prefixes of WordML 2003 files
class NamespaceDecls extends XmlReader
   {
   // Namespace URIs of WordML 2003 files by prefix
   private static HashMap namespaces = new HashMap();

   /**
    * Fixed at class load; only these prefixes are recognised.
    */
   static
      {
      // Add prefix->namespace mappings to known namespaces list
      namespaces.put("aml", "http://schemas.microsoft.com/aml/2001/core");
      namespaces
            .put("wx", "http://schemas.microsoft.com/office/word/2003/auxHint");
      namespaces.put("dt", "uuid:C2F41010-65B3-11d1-A29F-00AA00C14882");
      namespaces.put("sl",
            "http://schemas.microsoft.com/schemaLibrary/2003/core");
      namespaces.put("w", "http://schemas.microsoft.com/office/word/2003/wordml");
      namespaces.put("wsp",
            "http://schemas.microsoft.com/office/word/2003/wordml/sp2");
      namespaces.put("o", "urn:schemas-microsoft-com:office:office");
      namespaces.put("v", "urn:schemas-microsoft-com:vml");
      namespaces.put("w10", "urn:schemas-microsoft-com:office:word");
      }

   NamespaceDecls(ByteSink inputPump, ChangeListener updateListener, int blockType)
         throws Exception
      {
      super(inputPump, updateListener, blockType);
      }

   /**
    * Returns the border style code mapped from the current value.
    */
   @Override
   protected int defaultValue()
      {
      // Lookup border type from ooxml enumeration mappings 
      // (table of values in the spec)
      return OoxmlEnumMappings.formatBorderStyle(getValue());
      }

   /**
    * True only when the prefix is in the table and its URI equals the reader's URI. An unknown
    * prefix yields null from the map.
    */
   @Override
   boolean notImplemented()
      {
      // Check prefix and uri combination against the known namespaces
      return StringUtils2.equals((String)namespaces.get(getAttributeName()), getRawText());
      }
   }
