/*
 * Hands out byte sinks for intermediate data. When the configured temp folder has text, each sink
 * is a new .tmp file named by a fresh id and recorded together with its path. Otherwise each sink
 * is an in-memory buffer. finish closes every recorded file and deletes it, and in-memory buffers
 * are never tracked.
 */
package com.zaldavan.style;

import imaging.ByteBuffer2;
import imaging.ByteEncoder;
import imaging.ByteSink;
import imaging.ByteSource;
import imaging.Checks;
import imaging.FileUtils2;
import imaging.FileUtils2;
import imaging.ListUtils;
import imaging.StringUtils2;
import imaging.StringDecoder;
import java.util.ArrayList;

class TempFiles
{

   TempFiles(ImageOptions options)
   {
      this.baseDir = options.kind.getTempFolder();
   }

   ByteSink createWriter() throws Exception
   {
      Object writer;
      if(this.canWriteTemp())
      {
         String path = StringDecoder.combine(this.baseDir, StringUtils2.format("{0}.tmp", new Object[]{ByteEncoder.newId()}));
         ByteSource stream = new ByteSource(path, 2, 3);
         ListUtils.addAndGetIndex(this.tempFiles, new TempFiles.TempEntry(stream, path));
         writer = stream;
      }
      else
      {
         writer = new ByteBuffer2();
      }
      return (ByteSink)writer;
   }

   /**
    * Call once the writers are done: each file is closed before it is deleted.
    */
   void finish() throws Exception
   {
      for(TempFiles.TempEntry entry : (ArrayList<TempFiles.TempEntry>)this.tempFiles)
      {
         entry.getWriter().close();
         FileUtils2.delete(entry.getPath());
      }

   }

   boolean canWriteTemp()
   {
      return Checks.hasText(this.baseDir);
   }

   /**
    * Holds only the file-backed writers, in creation order.
    */
   private ArrayList tempFiles = new ArrayList<>();
   private String baseDir;

   private class TempEntry
   {
      TempEntry(ByteSource writer, String path)
      {
         this.writer = writer;
         this.path = path;
      }

      public ByteSource getWriter()
      {
         return this.writer;
      }

      public String getPath()
      {
         return this.path;
      }

      private ByteSource writer;
      private String path;
   }
}
