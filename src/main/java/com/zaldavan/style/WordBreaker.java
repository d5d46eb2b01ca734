package com.zaldavan.style;

import imaging.ContourEndPoints;
import imaging.JoiningTypes;

/**
 * Decomposes source characters, orders combining marks by their tertiary property and recombines
 * them. positionCounts keeps one entry per source character, recording how far its output length
 * differs from one.
 */
class WordBreaker extends CharWriter{
	private CharClassFlags writer; 
	private boolean normalize ;
	private ContourEndPoints positionCounts = new ContourEndPoints();  
	private boolean hasMarks;
	private StringBuilder buffer = new StringBuilder();
	
	
     WordBreaker(SearchContext context){
		super(context);
		this.writer = context.getResults();
		this.normalize = true;
	}

     @Override
    void write(){
		// Expand the source characters and note whether any marks occur
		collectChars();
		// Combine marks with their base characters where possible
		if(hasMarks && this.pending.size() != 0)
			reorderMarks();
		// What recombination left pending (all of it when there was none) becomes the text
		this.pending.copyTo(this.output, this.pending.size());
		this.output.flush();
	}
	
     private void collectChars(){
    	 for(int i = 0 ;i < this.source.length();i++){
    		 buffer.setLength(0);
    		 expandChar(this.normalize,this.source.charAt(i),buffer);
    		 // Records one minus the expanded length. A character that expands to three records
    		 // -2, and one left unchanged records 0.
    		 this.positionCounts.add(1 - buffer.length());
    		 for (int j = 0; j < buffer.length(); j++){
    			 char current = buffer.charAt(j);
    			 this.writer.accept(current);
    			int tp = JoiningTypes.getTertiaryProperty(current);
    			 if (tp != 0)
    			    this.hasMarks = true;
    			 int idx = this.pending.size();
    			 // A mark is placed before pending characters with a higher property value
    			 if (tp != 0)
    			  for (; idx > 0 && JoiningTypes.getTertiaryProperty(this.pending.charAt(idx - 1)) > tp; idx--);
                  this.pending.insert(idx, current, i);
    		 }
    	 }
	}
    
     // Expands the character recursively through its mapping
     private static void expandChar(boolean normalize,char ch,StringBuilder dst){
    	 // With normalize set, only characters whose pattern property is 0 are expanded and the
    	 // rest are kept as they are. Without it, every mapped character is expanded recursively
    	 // to the end of its chain.
    	 String frm = JoiningTypes.getTransitionAlphabet(ch);
    	 if(frm != null && (!normalize || JoiningTypes.getPatternProperty(ch) == 0)){
    		 for (int i = 0; i < frm.length(); i++)
    			 expandChar(normalize,frm.charAt(i),dst);
    	 }else dst.append(ch);
     }
   
     private void reorderMarks(){
    	// Combine pending characters with the following marks where a mapping exists
    	int at = 0,next = 1;
    	char base = this.pending.charAt(at);
    	// The first pending character always counts one output slot at position 0.
    	this.positionCounts.set(at,this.positionCounts.get(at) + 1);
    	int cur = JoiningTypes.getTertiaryProperty(base);
    	// a leading mark never combines with the following marks
    	if(cur != 0)
    		cur = 256;
    	//cache current size as we will modify it 
    	int oldsize = this.pending.size();
    	for(int node = next;node < this.pending.size();node++ ){
    	  char mark = this.pending.charAt(node);
    	  int next_cur = JoiningTypes.getTertiaryProperty(mark);
    	  char combined = combineChars(base,mark);
    	  // combine only if the result is allowed, a mapping exists and the mark is not blocked
    	  if((JoiningTypes.getPatternProperty(combined) == 0) && (combined != '\uffff') && (cur < next_cur || cur == 0)){
    		  writeChar(combined,at);
    		  this.positionCounts.set(at,this.positionCounts.get(at) + 1);
    		  base = combined;
    	  }else{
    		  // keep the character uncombined in the next slot
    		  if(this.positionCounts.size() - 1 >= next){
    			  if(next_cur == 0){ // if next not a mark
    				  base = mark;
    				  at = next;
    			  }
    			  cur = next_cur; // mark next as current
    			  this.pending.set(next, mark);
    			  // A negative count belongs to a character that expanded into several. Each pass
    			  // raises it by one and inserts a zero entry before it, so -2 yields two zero
    			  // entries and ends at 0.
    			  if(this.positionCounts.get(next) < 0){
    				  int idx = next;
    				  while(this.positionCounts.get(idx) < 0){
    					  this.positionCounts.set(idx, this.positionCounts.get(idx) + 1);
    					  this.positionCounts.insert(next,0);
    					  idx++;
    				  }
    			  }else this.positionCounts.set(next, this.positionCounts.get(next) + 1);
    		  }
    		  if(this.pending.size() != oldsize){ // the size may have changed and has to be adjusted
    			  node = node + (this.pending.size() - oldsize);
    			  oldsize = this.pending.size();
    		  }
    		  next++;
    	  }
    	}
    	if(this.positionCounts.size() - next > 0)
    		this.positionCounts.removeRange(next,this.positionCounts.size() - next);
    	// Pending characters are discarded once recombination is done, so the next write starts
    	// from an empty buffer.
    	this.pending.copyTo(this.output, next);
    	this.pending.clear();
	}
    
    private static char combineChars(char ch,char mark){
    	return JoiningTypes.getMappedChar(ch, mark);
    }
}
