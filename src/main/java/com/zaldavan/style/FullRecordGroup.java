/*
 * Holds twenty-seven numbered counted sections plus a trailer, read in one fixed order and written
 * back in that same order. Parts 1 to 9 are written as read. Before the rest are written, part10
 * is cleared and the first value of parts 11 to 27 and of the trailer is replaced by the caller's
 * flag. Those changes stay on the object after write returns. Only parts 1 to 10 are visible
 * outside the class.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class FullRecordGroup {
  CountedSection          part1          = new CountedSection();
  CountedSection          part2          = new CountedSection();
  CountedSection          part3          = new CountedSection();
  CountedSection          part4          = new CountedSection();
  CountedSection          part5          = new CountedSection();
  CountedSection          part6          = new CountedSection();
  CountedSection          part7          = new CountedSection();
  CountedSection          part8          = new CountedSection();
  CountedSection          part9          = new CountedSection();
  CountedSection          part10         = new CountedSection();
  private CountedSection  part11         = new CountedSection();
  private CountedSection  part12         = new CountedSection();
  private CountedSection  part13         = new CountedSection();
  private CountedSection  part14         = new CountedSection();
  private CountedSection  part15         = new CountedSection();
  private CountedSection  part16         = new CountedSection();
  private CountedSection  part17         = new CountedSection();
  private CountedSection  part18         = new CountedSection();
  private CountedSection  part19         = new CountedSection();
  private CountedSection  part20         = new CountedSection();
  private CountedSection  part21         = new CountedSection();
  private CountedSection  part22         = new CountedSection();
  private CountedSection  part23         = new CountedSection();
  private CountedSection  part24         = new CountedSection();
  private CountedSection  part25         = new CountedSection();
  private CountedSection  part26         = new CountedSection();
  private CountedSection  part27         = new CountedSection();
  private CountedSection  trailer         = new CountedSection();

  /**
   * The trailer is present only when its second value is positive; zero or negative means absent.
   */
  boolean hasTrailer() {
    return trailer.second > 0;
  }

  /**
   * Each section reads from where the previous one stopped, so this order is the layout order; an
   * exception partway through leaves the earlier sections filled.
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
    trailer.read(reader);
  }

  void write(final BinaryWriter out, final int flag) throws Exception {
    part1.write(out);
    part2.write(out);
    part3.write(out);
    part4.write(out);
    part5.write(out);
    part6.write(out);
    part7.write(out);
    part8.write(out);
    part9.write(out);
    // part10 is zeroed in both values, so the values it was read with are gone from this object
    // once write runs.
    part10.first = 0;
    part10.second = 0;
    // Only first values are replaced; the second values, which hasTrailer reads, keep what was
    // read. For flag 5, parts 11 to 27 and the trailer are all written with first value 5.
    part11.first = flag;
    part12.first = flag;
    part13.first = flag;
    part14.first = flag;
    part15.first = flag;
    part16.first = flag;
    part17.first = flag;
    part18.first = flag;
    part19.first = flag;
    part20.first = flag;
    part21.first = flag;
    part22.first = flag;
    part23.first = flag;
    part24.first = flag;
    part25.first = flag;
    part26.first = flag;
    part27.first = flag;
    trailer.first = flag;
    // These writes come after the assignments so that the new values reach the output.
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
    trailer.write(out);
  }
}
