/*
 * Reads and writes fifteen counted sections in one fixed order and reports presence from the
 * second values of parts 2, 4, 5, 6 and 8. Only part1's first value can be changed here, through
 * setFirstPart. Parts 2 and 7 are also visible to the package.
 */
package com.zaldavan.style;

import imaging.BinaryReader;
import imaging.BinaryWriter;

class SmallRecordGroup {
  private CountedSection part1 = new CountedSection();
  CountedSection part2  = new CountedSection();
  private CountedSection part3  = new CountedSection();
  private CountedSection part4  = new CountedSection();
  private CountedSection part5  = new CountedSection();
  private CountedSection part6  = new CountedSection();
  CountedSection part7  = new CountedSection();
  private CountedSection part8  = new CountedSection();
  private CountedSection part9  = new CountedSection();
  private CountedSection part10 = new CountedSection();
  private CountedSection part11 = new CountedSection();
  private CountedSection part12 = new CountedSection();
  private CountedSection part13 = new CountedSection();
  private CountedSection part14 = new CountedSection();
  private CountedSection part15 = new CountedSection();

  /**
   * Each has-method counts a positive second value as present; zero or negative means absent.
   */
  boolean hasPartTwo() {
    return part2.second > 0;
  }
  boolean hasPartE() {
    return part4.second > 0;
  }
  boolean hasPartF() {
    return part5.second > 0;
  }
  boolean hasPartG() {
    return part6.second > 0;
  }
  boolean hasPartH() {
    return part8.second > 0;
  }

  /**
   * The read order matches the write order below, so a group that is read and then written keeps
   * its section sequence.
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
  }

  /**
   * Writes the current values, so setFirstPart must be called before write for its flag to reach
   * the output.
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
  }

  /**
   * Only the first value of part1 changes; its second value stays as read.
   */
  void setFirstPart(int flag){
    part1.first = flag;
  }

}
