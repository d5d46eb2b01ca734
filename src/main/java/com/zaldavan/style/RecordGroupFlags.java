/*
 * Reads and writes twenty-eight counted sections in one fixed order and answers presence questions
 * from their second values. Each has-method returns true when at least one of its sections has a
 * positive second value. write emits every section as it stands, with nothing overwritten first.
 * Parts 2, 5, 7, 8, 10, 11, 19 and 20 are visible to the package; the rest are private.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class RecordGroupFlags {
  private CountedSection  part1          = new CountedSection();
  CountedSection          part2          = new CountedSection();
  private CountedSection  part3          = new CountedSection();
  private CountedSection  part4          = new CountedSection();
  CountedSection          part5          = new CountedSection();
  private CountedSection  part6          = new CountedSection();
  CountedSection          part7          = new CountedSection();
  CountedSection          part8          = new CountedSection();
  private CountedSection  part9          = new CountedSection();
  CountedSection          part10         = new CountedSection();
  CountedSection          part11         = new CountedSection();
  private CountedSection  part12         = new CountedSection();
  private CountedSection  part13         = new CountedSection();
  private CountedSection  part14         = new CountedSection();
  private CountedSection  part15         = new CountedSection();
  private CountedSection  part16         = new CountedSection();
  private CountedSection  part17         = new CountedSection();
  private CountedSection  part18         = new CountedSection();
  CountedSection          part19         = new CountedSection();
  CountedSection          part20         = new CountedSection();
  private CountedSection  part21         = new CountedSection();
  private CountedSection  part22         = new CountedSection();
  private CountedSection  part23         = new CountedSection();
  private CountedSection  part24         = new CountedSection();
  private CountedSection  part25         = new CountedSection();
  private CountedSection  part26         = new CountedSection();
  private CountedSection  part27         = new CountedSection();
  private CountedSection  part28         = new CountedSection();

  boolean hasGroupM() {
    return part9.second > 0;
  }

  boolean hasGroupK() {
    // Either part3 or part4 is enough; second values of 0 and 2 give true.
    return part4.second > 0 || part3.second > 0;
  }

  boolean hasGroupY() {
    return part25.second > 0;
  }

  /**
   * Any of parts 16, 17 or 18 with a positive second value makes this true; if all are zero or
   * negative the result is false.
   */
  boolean hasGroupR() {
    return part16.second > 0 || part17.second > 0 || part18.second > 0;
  }

  /**
   * The same rule applied to parts 13, 14 and 15.
   */
  boolean hasGroupO() {
    return part13.second > 0 || part14.second > 0 || part15.second > 0;
  }

  boolean hasGroupL() {
    return part6.second > 0;
  }

  /**
   * The read order is the layout order: each section starts where the previous one stopped, and
   * write walks the same order.
   */
  void read(final BinaryReader reader) throws Exception {
    part1.read(reader);
    part2.read(reader);
    part3.read(reader);
    part4.read(reader);
    part5.read(reader);
    part6.read(reader);
    part7.read(reader);
    part8.read(reader);
    part9.read(reader);
    part10.read(reader);
    part11.read(reader);
    part12.read(reader);
    part13.read(reader);
    part14.read(reader);
    part15.read(reader);
    part16.read(reader);
    part17.read(reader);
    part18.read(reader);
    part19.read(reader);
    part20.read(reader);
    part21.read(reader);
    part22.read(reader);
    part23.read(reader);
    part24.read(reader);
    part25.read(reader);
    part26.read(reader);
    part27.read(reader);
    part28.read(reader);
  }

  /**
   * Sections are written as they stand, so any change made to the package-visible parts between
   * read and write goes into the output.
   */
  void write(final BinaryWriter out) throws Exception {
    part1.write(out);
    part2.write(out);
    part3.write(out);
    part4.write(out);
    part5.write(out);
    part6.write(out);
    part7.write(out);
    part8.write(out);
    part9.write(out);
    part10.write(out);
    part11.write(out);
    part12.write(out);
    part13.write(out);
    part14.write(out);
    part15.write(out);
    part16.write(out);
    part17.write(out);
    part18.write(out);
    part19.write(out);
    part20.write(out);
    part21.write(out);
    part22.write(out);
    part23.write(out);
    part24.write(out);
    part25.write(out);
    part26.write(out);
    part27.write(out);
    part28.write(out);
  }
}
