package com.zaldavan.style;

import imaging.Checks;

import imaging.ByteBuffer2;

//----------------------------------------------------------------------------
class PackageEntry
//----------------------------------------------------------------------------
{
   private String name;
   private ByteBuffer2 content;
   private String parentPath = "/";
   private String contentType;
   private String target;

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
   
   /**
    * A part kept with the document and written back under the part at parentPath on save;
    * without a content type it is an external relationship of that type to the named target.
    */
   PackageEntry (String parentPath, String partName, String contentType, String relationshipType, byte[] data)
   {
      this( partName, new ByteBuffer2(data == null ? new byte[0] : data));
      this.parentPath = parentPath;
      this.contentType = contentType;
      this.target = relationshipType;
   }

   String getName()
   {
      return name;
   }

   void setName(String value)
   {
      name = value;
   }

   String getParentPath()
   {
      return parentPath;
   }

   String getContentType()
   {
      return contentType;
   }

   String getTarget()
   {
      return target;
   }

   boolean isRelationship()
   {
      return contentType == null;
   }

   byte[] getData()
   {
      return content.toArray();
   }
   
   ByteBuffer2 getContent()
   {
      return content;
   }
}
