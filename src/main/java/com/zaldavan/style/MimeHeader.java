/*
 * Parses one MIME header section from a string into content type, transfer encoding, id, location
 * and disposition values. parse clears every field, finds the blank line or end of input that
 * closes the header, and moves the caller's position past it. It then splits the header into
 * unfolded lines and passes each name/value pair to parseField. parseField uses the headerNames
 * index to pick a handler: parseContentType and parseContentDisposition read parameters with
 * paramPattern, and location and filename values go through decodeHeaderValue. The position is a
 * one-element array, so the caller can read sections one after another.
 */
package com.zaldavan.style;

/** Parser for a MIME header section. */
class MimeHeader
{
   private String mimeType;
   /**
    * Set by multipartKindOf: 0 for a non-multipart type, 1 for related, 2 for alternative and 3
    * for any other multipart subtype.
    */
   private int multipartKind;
   private String boundary;
   private String charset;
   private String type;
   private String name;
   private String transferEncoding;
   private String contentId;
   private String location;
   private String fileName;
   private String disposition;

   /**
    * position[0] is read and then advanced. Returns false when a header line has no colon, and
    * throws in that case only in strictMode. parseContentType throws on a bad Content-Type
    * whatever strictMode is.
    */
   boolean parse(String buffer, int[] position, boolean strictMode) throws Exception
   {
      // Reset so that a reused instance keeps nothing from the previous header; fields this header
      // does not set stay empty strings.
      mimeType = "";
      multipartKind = 0;
      boundary = "";
      name = "";
      charset = "";
      type = "";
      transferEncoding = "";
      contentId = "";
      location = "";
      fileName = "";
      disposition = "";

      // The `$` alternative lets a header with no blank line after it run to the end of the
      // buffer.
      imaging.RegexMatch headerEnd = headerEndPattern.matchFrom(buffer, position[0]);
      String header = imaging.StringUtils2.trim(buffer.substring(position[0],
         position[0] + (headerEnd.start() - position[0])));

      // Move past the end of the header section.
      position[0] = headerEnd.start() + headerEnd.length();

      boolean success = true;

      // Splits only at line breaks followed by a non-space, so folded continuation lines stay with
      // their field: "Content-Type: multipart/related;\r\n boundary=x" stays one line.
      for (String line : lineBreakPattern.split(header))
      {
         String[] parts = colonPattern.split(line, 2);

         if (parts.length >= 2)
            parseField(parts[0], parts[1]);
         else
         {
            // Parsing stops at the first line without a colon; fields already parsed keep their
            // values.
            success = false;
            break;
         }
      }

      if (!success && strictMode)
         throw new IllegalStateException("Unexpected format of MIME heading.");

      return success;
   }

   /**
    * Header names whose index is not 0 to 4 are ignored, including names that match the parameter
    * and subtype entries stored later in headerNames.
    */
   private void parseField(String name, String value) throws Exception
   {
      // Each line break followed by a space or tab becomes one space, so "a;\r\n\tb" becomes "a;
      // b".
      String folded = foldPattern.replaceAll(value, " ");

      switch (headerNames.indexOf(name.toLowerCase()))
      {
         // Content-Type
         case 0:
         {
            parseContentType(folded);
            break;
         }

         // Content-Transfer-Encoding
         case 1: { transferEncoding = folded.toLowerCase(); break; }

         case 2: // Content-Id
         {
            // Angle brackets are removed only when both are present, so "<img1@x>" becomes
            // "img1@x"; any other value is trimmed instead.
            if (folded.length() > 1 && folded.charAt(0) == '<' && folded.charAt(folded.length() - 1) == '>')
               contentId = folded.substring(1, 1 + (folded.length() - 2));
            else
               contentId = imaging.StringUtils2.trim(folded);

            break;
         }

         case 3: // Content-Location
         {
            // Unpack a quoted value.
            if (folded.length() > 1 && folded.charAt(0) == '\"' && folded.charAt(folded.length() - 1) == '\"')
               folded = folded.substring(1, 1 + (folded.length() - 2));

            location = decodeHeaderValue(folded);
            break;
         }

         // Content-Disposition
         case 4: { parseContentDisposition(folded); break; }
      }
   }

   /**
    * Group 1 of tokenPattern is the media type at the very start of the value. Parameters are then
    * matched from the end of the token, one after another, and a later duplicate overwrites an
    * earlier one.
    */
   private void parseContentType(String value)
   {
      imaging.RegexMatch token = tokenPattern.match(value);

      if (token.isFound())
      {
         this.mimeType = token.getGroups().getGroup(1).getText().toLowerCase();
         this.multipartKind = multipartKindOf(getMimeType());

         imaging.RegexMatch param;

         for (int ofs = token.length(); (param = paramPattern.matchFrom(value, ofs)).isFound(); ofs += param.length())
         {
            String pname = param.getGroups().getGroup(1).getText().toLowerCase();

            // Only indexes 5 to 8 are kept. The boundary keeps its case, and the other three are
            // lowercased.
            switch (headerNames.indexOf(pname))
            {
               // boundary
               case  5: this.boundary = extractParamValue(param); break;

               // charset
               case  6: this.charset = extractParamValue(param).toLowerCase(); break;

               // type
               case  7: this.type = extractParamValue(param).toLowerCase(); break;

               // name
               case  8: this.name = extractParamValue(param).toLowerCase(); break;
            }
         }

         // A multipart type needs a boundary: "multipart/related" with no boundary parameter
         // throws.
         if (this.getBoundary().length() == 0 && this.getMultipartKind() != 0)
            throw new IllegalStateException("Boundary is missing in MIME heading with multipart Content-Type.");
      }
      else
      {
         // Reached when the value is empty or begins with whitespace or ';'.
         throw new IllegalStateException("Bad Content-Type declaration.");
      }
   }

    /** Returns multipart kind represented by specified MIME Type. */
   private static int multipartKindOf(String mimeType)
   {
      // The input is already lowercased. "multipart/related" gives 1, "multipart/alternative"
      // gives 2, "multipart/mixed" gives 3 and "text/html" gives 0.
      String prefix = "multipart/";

      if (!mimeType.startsWith(prefix))
         return 0;

      switch (headerNames.indexOf(mimeType.substring(prefix.length())))
      {
         // related
         case 9: return 1;
         // alternative
         case 10: return 2;
      }

      // Any other multipart subtype.
      return 3;
   }

   /**
    * Any first token other than "attachment" yields "inline". Unlike Content-Type, a missing token
    * leaves disposition empty and throws nothing. Only the filename parameter is kept, and it is
    * decoded.
    */
   private void parseContentDisposition(String folded) throws Exception
   {
      imaging.RegexMatch token = tokenPattern.match(folded);

      if (token.isFound())
      {
         switch (headerNames.indexOf(token.getGroups().getGroup(1).getText().toLowerCase()))
         {
            // attachment
            case 11: this.disposition = "attachment"; break;

            // inline (and unknown)
            default: this.disposition = "inline"; break;
         }

         imaging.RegexMatch param;

         for (int ofs = token.length(); (param = paramPattern.matchFrom(folded, ofs)).isFound(); ofs += param.length())
         {
            String name = param.getGroups().getGroup(1).getText().toLowerCase();

            switch (headerNames.indexOf(name))
            {
               // filename
               case 12: this.fileName = decodeHeaderValue(extractParamValue(param)); break;
            }
         }
      }
   }

   /**
    * Rewrites a slash or backslash that has whitespace beside it as "/" ("a \ b" becomes "a/b").
    * Then, if encoded words are present, it decodes them and keeps the text between them.
    * Otherwise it turns each uppercase "=XX" into "%XX" ("a=20b" becomes "a%20b").
    */
   private static String decodeHeaderValue(String value) throws Exception
   {
      String unfolded = pathSeparatorPattern.replaceAll(value, "/");

      imaging.RegexMatch m = encodedWordPattern.match(unfolded);

      if (m.isFound())
      {
         StringBuilder sb = new StringBuilder();

         // Each pass appends the plain text before the match, decodes the match and looks for the
         // next one; after the last match the rest of the string is appended. The pattern absorbs
         // the whitespace around each encoded word, so adjacent words join with no space.
         for (int ofs = 0; /**/; /**/)
         {
            sb.append(unfolded, ofs, ofs + (m.start() - ofs));

            String charset = m.getGroups().getGroup(1).getText().toLowerCase();
            String encoding = m.getGroups().getGroup(2).getText();
            boolean base64 = "B".equals(encoding) || "b".equals(encoding);

            // When the charset yields no codec, appendDecoded returns early and the encoded word
            // drops out of the result.
            appendDecoded(sb, m.getGroups().getGroup(3).getText(), charset, base64);
            ofs = m.start() + m.length();

            m = encodedWordPattern.matchFrom(unfolded, ofs);

            if (m.isFound())
               continue;
            // Else
            sb.append(unfolded, ofs, ofs + (unfolded.length() - ofs));
            break;
         }

         return sb.toString();
      }
      // Else

      return qpHexPattern.replaceAll(unfolded, "%$1");

   }

   private static void appendDecoded(StringBuilder sb, String value, String charset, boolean base64)
      throws Exception
   {
      imaging.ByteCodec encoding = TransferDecoder.parseMimeType(charset);

      if (encoding == null)
         return;

      imaging.ByteBuffer2 buffer = new imaging.ByteBuffer2();

      if (base64)
         TransferDecoder.decodeBase64(buffer, value, 0, value.length());
      else
         TransferDecoder.decodeQuotedPrintable(buffer, value, 0, value.length());

      // Rewinds so that the reader starts at the first decoded byte.
      buffer.setPosition(0L);

      imaging.StreamTextReader reader =
         new imaging.StreamTextReader(buffer, encoding);

      imaging.TextBuilders.appendIfNotNull(sb, reader.readAll());
   }

   /**
    * Group 2 holds a quoted value without its quotes and group 3 holds an unquoted token: name="a
    * b" gives "a b", and charset=utf-8 gives "utf-8".
    */
   private static String extractParamValue(imaging.RegexMatch match)
   {
      imaging.MatchGroup group = match.getGroups().getGroup(2);

      if (!group.isFound())
         group = match.getGroups().getGroup(3);

      return group.getText();
   }

   private static imaging.RegexPattern headerEndPattern = new imaging.RegexPattern("\\r?\\n\\r?\\n|$", 0);
   private static imaging.RegexPattern lineBreakPattern = new imaging.RegexPattern("\\r?\\n(?=\\S)", 0);
   private static imaging.RegexPattern colonPattern = new imaging.RegexPattern("\\s*:\\s*", 0);
   private static imaging.RegexPattern foldPattern = new imaging.RegexPattern("\\r?\\n[ \\t]", 0);
   private static imaging.RegexPattern pathSeparatorPattern = new imaging.RegexPattern("\\s+[/\\\\]\\s*|[/\\\\]\\s+", 0);
   private static imaging.RegexPattern tokenPattern = new imaging.RegexPattern("\\A([^\\s;]+)\\s*;?\\s*", 0);
   /**
    * A quoted value cannot contain a quote; an unquoted one stops at whitespace or ';'. Trailing
    * ';' and whitespace are consumed so the next parameter starts at the match end.
    */
   private static imaging.RegexPattern paramPattern = new imaging.RegexPattern("([^\\s=]+)\\s*=\\s*(?:\"([^\"]+)\"|([^\\s;]+))\\s*;?\\s*", 0);
   private static imaging.RegexPattern encodedWordPattern = new imaging.RegexPattern("\\s*=\\?([^\\s\\(\\)<>@,;:\"/\\[\\]\\?\\.=]+)\\?([QqBb])\\?([^\\s\\?]*)\\?=\\s*", 0);
   /**
    * Only uppercase hex digits match, so "=3d" is left unchanged.
    */
   private static imaging.RegexPattern qpHexPattern = new imaging.RegexPattern("=([0-9A-F]{2})", 0);

   /**
    * Before the first parse these getters return null, because the fields have no initialisers.
    */
   String getMimeType() { return this.mimeType; }
   int getMultipartKind() { return this.multipartKind; }

   String getBoundary() { return this.boundary; }
   String getCharset() { return this.charset; }
   String getType() { return this.type; }
   String getName() { return this.name; }

   String getTransferEncoding() { return this.transferEncoding; }
   String getContentId() { return this.contentId; }
   String getLocation() { return this.location; }

   String getFileName() { return this.fileName; }
   String getDisposition() { return this.disposition; }

   /**
    * One table serves header names (0-4), Content-Type parameters (5-8), multipart subtypes
    * (9-10), the attachment value (11) and filename (12). The switch cases depend on this order,
    * so inserting an entry shifts every later index.
    */
   private static final imaging.AttributeIndex headerNames =
      new imaging.AttributeIndex("content-type", "content-transfer-encoding", "content-id", "content-location", "content-disposition",
            "boundary", "charset", "type", "name",
            "related", "alternative",
            "attachment", "filename");
}
