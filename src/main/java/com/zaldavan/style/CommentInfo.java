package com.zaldavan.style;

/** This class encapsulates information about comment or revision element. */
class CommentInfo
{
   /**
    * -1 means no id was read; hasId and isComment rely on this.
    */
   private int id = -1;
   private imaging.DateTimeValue date = imaging.DateTimeValue.MIN_VALUE;
   private String name = "";
   private String author = "";
   private String initials = "";
   private String original = "";
   private int colFirst = -1;
   private int colLast = -1;
   private String type = "";
   private int edGroup = 0;

   /** User/client specific editing area Id. */
   private String ed = "";

   /**
    * Fills the fields from the attributes of the current element; anything absent keeps its
    * default.
    */
   CommentInfo(XmlReader reader)
   {
      while (reader.hasAttributesExcludingXmlns())
      {
         switch (commentAttrNames.indexOf(reader.getName()))
         {
            // w:id
            case 0:
            {
                  int v = reader.getValueAsInt();

                  // Negative ids are turned positive with a warning, so an id read here is never
                  // negative. Example: -7 becomes 7.
                  if (v < 0)
                  {
                     reader.report(WarningType.UNEXPECTED_CONTENT_CATEGORY, WarningSource.NRX,
                        "Negative Ids are not supported by AW, Id was corrected to positive value");

                     v = Math.abs(v);
                  }

                  id = v;
                  break;
               }

            // w:date
            case 1:
            // createdate is accepted as an alias for date.
            case 2: date = imaging.NumberFormat2.parseDate(reader.getValue()); break;

            // w:name
            case 3: this.name = reader.getValue(); break;

            // w:author
            case 4: this.author = reader.getValue(); break;

            // w:initials
            case 5: this.initials = reader.getValue(); break;

            // w:original
            case 6: this.original = reader.getValue(); break;

            // colFirst
            case 7:
            // The hyphenated spelling is an alias with the same meaning.
            case 8:
               colFirst = reader.getValueAsInt();
               break;

            // colLast
            case 9:
            case 10:
               colLast = reader.getValueAsInt();
               break;

            // type
            case 11: this.type = reader.getValue(); break;

            // User/client defined editing group.
            case 12:
               // The group attribute is converted to an int; 0 remains when it is absent.
               edGroup = com.zaldavan.style.ValueParser.parseEditGroup(reader.getValue());
               break;

            // User/client defined editing area.
            case 13: this.ed = reader.getValue(); break;
         }
      }
   }

   /** Returns Id of this comment/revision. */
   int getId() { return this.id; }

   /** Returns date of this comment/revision. */
   imaging.DateTimeValue getDate() { return this.date; }

  /** Returns name of this comment/revision. */
   String getName() { return this.name; }

   /** Returns author (owner) of this comment/revision. */
   String getAuthor() { return this.author; }

   /** Returns initials of the author of this comment/revision. */
   String getInitials() { return this.initials; }

   /** Returns original value. */
   String getOriginal() { return this.original; }

   /** Returns comment/revision type. */
   String getType() { return this.type; }

   /** Returns Range first column. */
   int getColFirst() { return this.colFirst; }

   /** Returns Range last column. */
   int getColLast() { return this.colLast; }

   /** Returns user editing Id. */
   String getEd() { return this.ed; }

   /** Returns user editing Group. */
   int getEdGroup() { return this.edGroup; }

   /**
    * True only when a non-negative id was read.
    */
   boolean hasId() { return id >= 0; }

   /** Determinates whether this instance represent a Word comment. */
   boolean isComment() { return "Word.Comment".equals(type) && id >= 0; }

   /**
    * Case indices in the constructor follow this order; aliases sit next to the name they stand
    * for.
    */
   private static final imaging.AttributeIndex commentAttrNames =
      new imaging.AttributeIndex("id", "date", "createdate", "name", "author",
            "initials", "original", "colFirst", "col-first", "colLast", "col-last", "type", "edGrp", "ed");
}
