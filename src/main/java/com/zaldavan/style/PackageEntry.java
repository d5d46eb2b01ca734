package com.zaldavan.style;

import imaging.Checks;

import imaging.ByteBuffer2;

//----------------------------------------------------------------------------
class PackageEntry
//----------------------------------------------------------------------------
{
   private String name;
   private ByteBuffer2 content;

   /**
    * Starts with a new, empty buffer.
    */
   PackageEntry (String partName) throws Exception
   {
      this( partName, new ByteBuffer2());
   }
   
   PackageEntry (String partName, ByteBuffer2 fileData)
   {
      // An empty name is rejected before any field is set. The given buffer is kept as a
      // reference, not copied.
      Checks.checkNotNullOrEmpty( partName, "PackagePart.Name");
      this.name = partName;
      content = fileData;
   }
   
   String getName()
   {
      return name;
   }
   
   ByteBuffer2 getContent()
   {
      return content;
   }
}
