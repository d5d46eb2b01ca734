/*
 * Splits a sequence of nodes into tokens for subclasses that override the hook methods. Each
 * advance call reads characters from type 21 text nodes and treats type 8 nodes as a class of
 * their own. A call stops when shouldStartToken finds that a character's class breaks the running
 * state. state holds the class of the token being built and charClass the class of the last
 * character. Nesting through types 22, 23 and 24 hides nodes while the depth is positive.
 */
package com.zaldavan.style;

import imaging.CharClass;
import imaging.IteratorCursor;

abstract class TokenScanner {
	private IteratorCursor tokenIterator;
	private BookmarkElement current;
	private Document3 startNode;
	private Document3 endNode;
	/**
	 * 0 means no character has been seen yet; 1 is a letter-or-digit run, 2 symbols, 3 other
	 * characters and 4 a type 8 node.
	 */
	private int state = 0;
	private int charClass;
	private boolean atEnd;
	private int charIndex;
	private int nestDepth;
	private boolean inDigits;

	protected TokenScanner(Iterable nodes, Document3 start) {
		this.tokenIterator = new IteratorCursor(nodes.iterator());
		this.startNode = start;
	}

	boolean advance() throws Exception {
		if(this.atEnd) {
			return false;
		}
		else {
			// On a repeat call, the character that ended the previous token becomes the first of
			// this one: state takes its class, and onStart runs while getPosition still points at
			// it.
			if(this.hasNode()) {
				if(this.isSectionBreak()) {
					this.endNode = this.startNode;
					this.startNode = (Document3)this.current;
				}
				this.state = this.charClass;
				this.onStart();
			}

			while(true) {
				while(this.moveNext()) {
					this.onWordStart();
					switch(this.current.getNodeType()) {
						case 8:
							this.charClass = 4;
							this.inDigits = false;
							// If no class was held yet, the recursive call takes 4 as its state,
							// so the next character returns a token for this node alone.
							return this.isMatched()?true:this.advance();
						case 21:
							// Classification reads inDigits from earlier characters, so "12,5"
							// keeps the comma inside the run while "ab,c" splits at it.
							char charAt = this.getNode().getText().charAt(this.charIndex);
							this.charClass = classifyChar(charAt);
							if(this.charClass != 1) {
								this.inDigits = false;
							}
							else if(Character.isDigit(charAt)) {
								this.inDigits = true;
							}

							// A boundary character goes to onBreak, not onChar, and stays at the
							// current position.
							if(this.shouldStartToken()) {
								this.onBreak(charAt);
								return true;
							}

							this.state = this.charClass;
							this.onChar(charAt);
					}
				}

				return this.isMatched();
			}
		}
	}

	/**
	 * Moves to the next readable character, fetching further nodes once the current text is used
	 * up. Nodes seen while nested, and nodes of other types, are skipped. Returns false and sets
	 * atEnd when the iterator runs out.
	 */
	private boolean moveNext() throws Exception {
		do {
			if(!this.hasNode() || !this.isCharNode() || this.charIndex >= this.getNode().getText().length()) {
				if(!this.tokenIterator.advance()) {
					this.atEnd = true;
					return false;
				}

				this.current = (BookmarkElement)this.tokenIterator.current();
				this.charIndex = 0;
				this.trackNode(this.current);
			}
			else {
				++this.charIndex;
			}
		}
		while(!this.hasMoreChars());

		return true;
	}

	private int classifyChar(char ch) {
		switch(ch) {
			case ',':
			case '.':
				return this.inDigits?1:3;
			case '\'':
			case '-':
			case '\u001e':
			case '\u00a0':
				return 1;
			default:
				if(Character.isLetterOrDigit(ch)) {
					return 1;
				}
				else {
					return CharClass.isSymbol(ch)?2:3;
				}
		}
	}

	/**
	 * Example: state 1 with class 2 starts a token, while state 2 with class 2 does not; after
	 * class 3 or 4 every character starts one.
	 */
	private boolean shouldStartToken() {
		switch(this.state) {
			case 0:
				return false;
			case 1:
				return this.charClass != 1;
			case 2:
				return this.charClass != 2;
			case 3:
			case 4:
				return true;
			default:
				return false;
		}
	}

	private void trackNode(BookmarkElement node) throws Exception {
		switch(node.getNodeType()) {
			case 22:
				++this.nestDepth;
				break;
			case 23:
				--this.nestDepth;
				this.onNodeEnd();
				break;
			case 24:
				// A type 24 node whose flag is set closes without lowering the depth, but
				// onNodeEnd still runs.
				if(!((Drawable)node).getFlag()) {
					--this.nestDepth;
				}
				this.onNodeEnd();
		}

	}

	protected void onWordStart() {
	}

	protected void onNodeEnd() throws Exception {
	}

	protected void onChar(char ch) throws Exception {
	}

	protected void onBreak(char ch) {
	}

	protected void onStart() throws Exception {
	}

	private boolean hasMoreChars() {
		if(this.isNested()) {
			return false;
		}
		else {
			switch(this.current.getNodeType()) {
				case 8:
					return true;
				case 21:
					return this.charIndex < this.current.getTextContent().length();
				default:
					return false;
			}
		}
	}

	private boolean isNested() {
		return this.nestDepth > 0;
	}

	/**
	 * Only a token ended by a type 8 node counts as finished.
	 */
	boolean isFinished() {
		switch(this.state) {
			case 1:
			case 2:
			case 3:
				return false;
			case 4:
				return true;
			default:
				return false;
		}
	}

	private boolean isMatched() {
		switch(this.state) {
			case 1:
			case 2:
			case 3:
			case 4:
				return true;
			default:
				return false;
		}
	}

	protected int getPosition() {
		return this.charIndex;
	}

	protected TextElement2 getNode() {
		return (TextElement2)this.current;
	}

	boolean hasNode() {
		return this.current != null;
	}

	Document3 getStartNode() {
		return this.startNode;
	}

	Document3 getEndNode() {
		return this.endNode;
	}

	protected boolean isCharNode() {
		return this.current.getNodeType() == 21;
	}

	protected boolean isSectionBreak() {
		return this.current.getNodeType() == 8;
	}
}
