/*
 * Reads nineteen counted sections one after another from a binary reader and stores them in
 * private fields. No method here exposes or writes them, so to callers its effect is moving the
 * reader past these sections, or failing if any read fails.
 */
package com.zaldavan.style;

import imaging.BinaryReader;

class RecordBlockReader {
  private CountedSection sectionOne = new CountedSection();
  private CountedSection sectionTwo = new CountedSection();
  private CountedSection sectionThree = new CountedSection();
  private CountedSection sectionFour = new CountedSection();
  private CountedSection sectionFive = new CountedSection();
  private CountedSection sectionSix = new CountedSection();
  private CountedSection sectionSeven = new CountedSection();
  private CountedSection sectionEight = new CountedSection();
  private CountedSection sectionNine = new CountedSection();
  private CountedSection sectionTen = new CountedSection();
  private CountedSection sectionEleven = new CountedSection();
  private CountedSection sectionTwelve = new CountedSection();
  private CountedSection sectionThirteen = new CountedSection();
  private CountedSection sectionFourteen = new CountedSection();
  private CountedSection sectionFifteen = new CountedSection();
  private CountedSection sectionSixteen = new CountedSection();
  private CountedSection sectionSeventeen = new CountedSection();
  private CountedSection sectionEighteen = new CountedSection();
  private CountedSection sectionNineteen = new CountedSection();

  /**
   * Order matters: each section continues from the reader position left by the one before, so
   * swapping two calls changes which bytes each section gets. If a read throws, the sections
   * before it keep their new values and the rest stay as constructed.
   */
  void read(final BinaryReader reader) throws Exception {
    sectionOne.read(reader);
    sectionTwo.read(reader);
    sectionThree.read(reader);
    sectionFour.read(reader);
    sectionFive.read(reader);
    sectionSix.read(reader);
    sectionSeven.read(reader);
    sectionEight.read(reader);
    sectionNine.read(reader);
    sectionTen.read(reader);
    sectionEleven.read(reader);
    sectionTwelve.read(reader);
    sectionThirteen.read(reader);
    sectionFourteen.read(reader);
    sectionFifteen.read(reader);
    sectionSixteen.read(reader);
    sectionSeventeen.read(reader);
    sectionEighteen.read(reader);
    sectionNineteen.read(reader);
  }
}
