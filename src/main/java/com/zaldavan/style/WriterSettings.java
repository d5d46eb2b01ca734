/*
 * Mutable holder for write options: a document context fixed at construction, an output stream,
 * and sync and strict flags. createWriter passes the current output and sync flag to a new
 * Writer2, so set them before calling it.
 */
package com.zaldavan.style;

import java.io.OutputStream;

/**
 * Settings for writing.
 */
public class WriterSettings
{
   WriterSettings(Document2 context)
   {
      this.context = context;
   }

   public Document2 getContext()
   {
      return this.context;
   }

   public boolean isSync()
   {
      return sync;
   }

   public void setSync(boolean sync)
   {
      this.sync = sync;
   }

   public OutputStream getOutput()
   {
      return this.output;
   }

   public void setOutput(OutputStream output)
   {
      this.output = output;
   }

   public boolean isStrict()
   {
      return this.strict;
   }

   public void setStrict(boolean strict)
   {
      this.strict = strict;
   }

   boolean hasOutput()
   {
      // False until setOutput is given a non-null stream.
      return this.output != null;
   }

   Writer2 createWriter()
   {
      return new Writer2(this.output, this.sync);
   }

   private OutputStream output;

   private Document2 context;
   private boolean sync;
   private boolean strict;
}
