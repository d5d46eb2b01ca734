package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.Document2;
import imaging.OleStorage;

class StoragePathResolver implements Resolver {
   private Document2 document;

   StoragePathResolver(Document2 document) {
      this.document = document;
   }

   @Override
   public ByteBuffer2 resolve(SignatureReference reference) throws Exception {
      // Remove the leading '/'
      String path = reference.getPartName().substring(1);
      OleStorage doc = this.document.getRoot();

      // Traverse any segments in the path before the file (that is to open sub storages)
      while(path.indexOf(47) > 0) {
         int delimetr = path.indexOf(47);
         doc = doc.getStorage(path.substring(0, 0 + delimetr));
         path = path.substring(delimetr + 1);
      }

      return doc.getRequiredStream(path);
   }
}
