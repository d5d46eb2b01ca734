package com.zaldavan.style;

import imaging.FloatPairBits;

 class ModulePlacement {

  /**
   * Builds pairs of index ranges for the given number of items, grouped
   * into blocks of the size chosen by {@link #blockSizeFor(int, int)}.
   * Each step adds an outer and an inner range running in opposite
   * directions.
   * @param blockId The number of items.
   * @param blockSize The requested block size.
   * @param strategy Direction code; any value other than 4 swaps the
   * ends of each outer range.
   * @return The ranges, two per step.
   */
  static PageRange[] placeModules(
    int blockId,
    int blockSize,
    int strategy){
        int workingBlockSize= blockSizeFor(blockSize, blockId);
    // Rounds the block count up, e.g. 50 items in blocks of 24 gives 3 blocks.
    int totalModules=blockId/workingBlockSize;
    if(blockId%workingBlockSize>0)totalModules++;
    int leftover=blockId%4;
    // Number of outer ranges, rounded up to whole groups of 4, e.g. 10 items gives 3.
    int outerSize=blockId/4+(leftover
       >0 ? 1 : 0);
    int innerSize=workingBlockSize/4;
    PageRange[] ranges=new PageRange[2*outerSize];
    boolean flipped=strategy!=4;
    int k=0;
    int ring=outerSize;
    for(int i=0;i<totalModules;i++){
      // Each block holds at most innerSize steps; the last one takes the rest.
      int moduleCount=ring>=innerSize ? innerSize : ring;
      ring-=moduleCount;
      int start=i*workingBlockSize;
      // Each step uses 4 items, two from each end, e.g. start 0 and 2 steps gives the pairs 0-7
      // and 1-6, then 2-5 and 3-4.
      int end=start+moduleCount*4-1;
      for(int j=0;j<moduleCount;j++){
        int outerStart=start+j*2;
        int outerEnd=end-j*2;
        ranges[k++]=flipped ?
           new PageRange(outerEnd,outerStart) :
           new PageRange(outerStart,outerEnd);
        int innerStart=outerStart+1;
        int innerEnd=outerEnd-1;
        ranges[k++]=flipped ?
           new PageRange(innerStart,innerEnd) :
           new PageRange(innerEnd,innerStart);
      }
    }
    return ranges;
  }

  /**
   * Gets the block size for a requested size and an item count.
   * A zero or too large request gives the largest multiple of 4 in an
   * int, a negative one a size picked from the item count, and any other
   * request is rounded up to a multiple of 4.
   * @param blockSize The requested block size.
   * @param blockId The number of items.
   */
  static int blockSizeFor(int blockSize, int blockId){
    int maxSize=2147483644;
    // maxSize is the largest int divisible by 4, so rounding up cannot overflow.
    if(blockSize!=0 && maxSize>=blockSize){
      if(blockSize<0)return pickBlockSize(blockId);
      int remainder=(blockSize%4);
      return remainder == 0 ? blockSize: blockSize+(4-remainder);
    } else {
      return maxSize;
    }
  }

  // Picks the first candidate that divides the count evenly, otherwise
  // the one leaving the largest remainder.
  private static int pickBlockSize(int blockId){
    int[] indices={24,28,32,36,40};
    int bestIndex=0;
    int bestSize=indices[0];
    for(int index : indices){
      // With bestIndex starting at 0, the first candidate with any remainder replaces the default.
      int size=blockId%index;
      if(size==0){
        bestSize=index;
        break;
      }
      if(size>bestIndex){
        bestSize=index;
        bestIndex=size;
      }
    }
    return bestSize;
  }

  // Takes the largest width and height of the element boxes and doubles
  // the smaller of the two.
  static long combinedBoxSize(Context contexts){
    float maxWidth=0f;
    float maxHeight=0;
    for(Object context : contexts.getSections()){
      long bbox=((ElementWrapper)context).getShape().getPackedPosition();
      if(maxWidth<FloatPairBits.lowFloat(bbox)){
        maxWidth=FloatPairBits.lowFloat(bbox);
      }
      if(maxHeight<FloatPairBits.highFloat(bbox)){
        maxHeight=FloatPairBits.highFloat(bbox);
      }
    }
    // Doubles the smaller side, e.g. 100 x 150 gives 200 x 150.
    return (maxWidth<=maxHeight) ?
      FloatPairBits.packFloats(2*maxWidth,maxHeight) :
      FloatPairBits.packFloats(maxWidth,2*maxHeight);
  }

}
