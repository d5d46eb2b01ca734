package com.zaldavan.style;

import imaging.Cast;
import imaging.Checks;
import imaging.StringUtils2;
import imaging.TextBuilders;

class Tokeniser
{
    /**
     * Shared cursor over the source. Every state and helper moves it with advance, retreat, reset
     * and mark, so the position a helper leaves behind decides where runStates resumes.
     */
    private CharacterReader reader;
    /**
     * Current main-loop state; the switch in runStates handles codes 0 to 21. It persists between
     * read calls, so tokenising resumes where it stopped.
     */
    private int state;
    /**
     * Text gathered since the last TextToken. The text, CDATA, RCDATA, raw text and script states
     * fill it, and only read empties it.
     */
    private StringBuilder dataBuffer = new StringBuilder();
    /**
     * Token completed by the last run of the state machine. While it is non-null, read does not
     * run the states again.
     */
    private HtmlToken pendingToken;

    /**
     * The fields from here to attributes describe the tag being built; beginTag resets them and
     * emitTag packs them into a TagToken.
     */
    private StringBuilder tagNameBuffer = new StringBuilder();
    private boolean isStartTag;
    private boolean selfClosing;
    /**
     * Name and value of the attribute in progress. saveAttribute adds them to attributes only when
     * the name is non-empty, then clears both.
     */
    private StringBuilder attrNameBuffer = new StringBuilder();
    private StringBuilder attrValueBuffer = new StringBuilder();
    private AttributeMap2 attributes;
    /**
     * The name an RCDATA, raw text or script end tag must equal to end that content. read sets it
     * from each non-text token it returns: the tag's text when the token is a TagToken whose
     * isClosing() is true, otherwise "".
     */
    private String lastStartTagName = "";

    Tokeniser(String html)
    {
        reader = new CharacterReader(html);
        // Starts in state 11, the text state, which treats only '&', '<' and the end marker
        // specially.
        state = 11;
    }

    /**
     * Returns one token per call; namespaceAware only decides whether "<![CDATA[" opens a CDATA
     * section. Because text goes out first, a run that ends with both text and a tag takes two
     * calls: the first returns the TextToken, and the second finds pendingToken set, skips
     * runStates and returns the tag.
     */
    HtmlToken read(boolean namespaceAware)
    {
        if (pendingToken == null)
        {
            runStates(namespaceAware);
        }

        // Buffered text is handed out before the pending token.
        if (dataBuffer.length() > 0)
        {
            // toString copies the text before setLength(0) empties the buffer for the next run.
            String data = dataBuffer.toString();
            dataBuffer.setLength(0);
            return new TextToken(data);
        }
        else
        {
            // Cast.as yields null for tokens that are not TagTokens, so comments, doctypes and the
            // end-of-input token set the recorded name to "".
            TagToken tagToken = Cast.as(pendingToken, TagToken.class);
            lastStartTagName = tagToken != null && tagToken.isClosing() ? tagToken.getText() : "";
            HtmlToken token = pendingToken;
            // Any token except one of type 4 is consumed here. A type-4 token stays pending, so
            // every later call skips runStates and returns it again.
            if (pendingToken.getType() != 4)
                pendingToken = null;
            return token;
        }
    }

    /**
     * The offset in the source of the character read last; -1 before the first.
     */
    int getPosition()
    {
        return reader.mark().getOffset();
    }

    /**
     * State 17 turns the following content into text with character references decoded, up to the
     * matching end tag. Like the other transitions, it takes effect on the next read, because
     * runStates advances before it looks at the state.
     */
    void transitionToRcdata()
    {
        setState(17);
    }

    /**
     * State 19 turns every remaining character into text, with U+0000 replaced, and then emits end
     * of input; no end tag stops it.
     */
    void transitionToCdata()
    {
        setState(19);
    }

    /**
     * State 18 reads like RCDATA but leaves '&' as a literal character.
     */
    void transitionToRawtext()
    {
        setState(18);
    }

    /**
     * State 20 reads script content, which has its own comment-like escaping rules before a
     * matching end tag can end it.
     */
    void transitionToScriptData()
    {
        setState(20);
    }

    private void setState(int newState)
    {
        state = newState;
    }

    // Runs the state machine until a token is pending or the input is exhausted.
    private void runStates(boolean namespaceAware)
    {
        // Each pass first advances one character. In a do-while, both continue and a break out of
        // the switch go to the loop test. So a state that retreats on the end marker makes the
        // test see the previous character, and the next pass re-reads the marker in state 11,
        // which emits end of input.
        do
        {
            reader.advance();
            switch (state)
            {
            // State 0 follows the closing quote of an attribute value. Whitespace, '/' and '>' act
            // as usual, and any other character is stepped back and re-read in state 6 as the
            // start of the next name, so a="1"b="2" gives two attributes.
            case 0:
                switch (reader.getCurrent())
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    state = 6;
                    continue;

                case '/':
                    state = 21;
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                // At the end marker the unfinished tag is never passed to emitTag; state 11
                // re-reads the marker and emits end of input instead.
                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    state = 6;
                    reader.retreat();
                    continue;
                }

            // State 1 sits after an attribute name and whitespace. '=' leads to a value, while any
            // other character starts a new attribute, so in "a b" attribute a is saved with an
            // empty value.
            case 1:
            {
                // Only ASCII 'A' to 'Z' are lowered, so "ID" and "id" give the same name while
                // other letters keep their case.
                char c = toLowerCase(reader.getCurrent());
                switch (c)
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    continue;

                case '/':
                    state = 21;
                    continue;

                case '=':
                    state = 7;
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    startNewAttribute();
                    attrNameBuffer.append(replaceNullChar(c));
                    state = 2;
                    continue;
                }
            }

            // State 2 collects the attribute name. Whitespace moves to state 1 rather than saving
            // the attribute, because an '=' may still follow.
            case 2:
            {
                char c = toLowerCase(reader.getCurrent());
                switch (c)
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    state = 1;
                    continue;

                case '/':
                    state = 21;
                    continue;

                case '=':
                    state = 7;
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    attrNameBuffer.append(replaceNullChar(c));
                    state = 2;
                    continue;
                }
            }

            // State 3 is inside a double-quoted value. Only the closing '"', '&' and the end
            // marker are special, so '>' and whitespace are kept as value text.
            case 3:
                switch (reader.getCurrent())
                {
                case '"':
                    state = 0;
                    continue;

                case '&':
                    // readCharRef always returns at least "&", so a failed reference keeps the
                    // ampersand in the value; passing true makes named references stricter inside
                    // attributes.
                    TextBuilders.appendIfNotNull(attrValueBuffer, readCharRef(true));
                    continue;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    attrValueBuffer.append(replaceNullChar(reader.getCurrent()));
                    continue;
                }

            // State 4 is an unquoted value ended by whitespace or '>'. Quotes and '=' here are
            // kept as ordinary value characters.
            case 4:
                switch (reader.getCurrent())
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    state = 6;
                    continue;

                case '&':
                    TextBuilders.appendIfNotNull(attrValueBuffer, readCharRef(true));
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    attrValueBuffer.append(replaceNullChar(reader.getCurrent()));
                    continue;
                }

            // State 5 mirrors state 3 for single-quoted values.
            case 5:
                switch (reader.getCurrent())
                {
                case '&':
                    TextBuilders.appendIfNotNull(attrValueBuffer, readCharRef(true));
                    continue;

                case '\'':
                    state = 0;
                    continue;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    attrValueBuffer.append(replaceNullChar(reader.getCurrent()));
                    continue;
                }

            // State 6 waits before an attribute name. The first non-special character calls
            // startNewAttribute, which saves any attribute still held in the buffers before
            // clearing them.
            case 6:
            {
                char c = toLowerCase(reader.getCurrent());
                switch (c)
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    continue;

                case '/':
                    state = 21;
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    startNewAttribute();
                    attrNameBuffer.append(replaceNullChar(c));
                    state = 2;
                    continue;
                }
            }

            // State 7 follows '='. Leading whitespace is skipped, and the first other character
            // picks the value form.
            case 7:
                switch (reader.getCurrent())
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    continue;

                case '"':
                    state = 3;
                    continue;

                // The '&' is stepped back so state 4 re-reads it and decodes the reference as part
                // of the unquoted value.
                case '&':
                    state = 4;
                    reader.retreat();
                    continue;

                case '\'':
                    state = 5;
                    continue;

                // '>' straight after '=' ends the tag, and the attribute is saved with an empty
                // value.
                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    attrValueBuffer.append(replaceNullChar(reader.getCurrent()));
                    state = 4;
                    continue;
                }

            // readComment starts on the first character after "<!--". It returns on the closing
            // '>' or just before the end marker, so the next advance resumes right after the
            // comment.
            case 8:
                setPendingToken(readComment());
                state = 11;
                return;

            // A bogus comment takes everything up to '>' as comment text.
            case 9:
                setPendingToken(readBogusComment());
                state = 11;
                return;

            // CDATA content goes into dataBuffer and the loop carries on rather than returning, so
            // it merges with surrounding text into one TextToken.
            case 10:
                readCdataSection();
                state = 11;
                break;

            // State 11 gathers text. The only token it produces is end of input; '<' hands control
            // to the tag states.
            case 11:
                switch (reader.getCurrent())
                {
                case '&':
                    // Outside attributes, passing false lets a named reference without ';' decode
                    // whatever follows it.
                    TextBuilders.appendIfNotNull(dataBuffer, readCharRef(false));
                    continue;

                case '<':
                    state = 16;
                    continue;

                case '\uFFFF':
                    emitEof();
                    return;

                default:
                    dataBuffer.append(reader.getCurrent());
                    continue;
                }

            // readDoctype starts right after the DOCTYPE keyword and leaves the reader on '>' or
            // just before the end marker.
            case 12:
                setPendingToken(readDoctype());
                state = 11;
                return;

            // State 13 follows "</". A letter starts an end tag; "</>" produces nothing at all,
            // "</" at end of input is kept as text, and anything else becomes a bogus comment that
            // includes that character.
            case 13:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    beginTag(false);
                    tagNameBuffer.append(toLowerCase(reader.getCurrent()));
                    state = 15;
                    break;
                }
                switch (reader.getCurrent())
                {
                case '>':
                    state = 11;
                    continue;

                case '\uFFFF':
                    state = 11;
                    TextBuilders.appendIfNotNull(dataBuffer, "</");
                    reader.retreat();
                    continue;

                default:
                    state = 9;
                    reader.retreat();
                    continue;
                }

            // State 14 is entered with the reader already past the '!', so it steps back onto the
            // '!' before the lookahead checks for "--", DOCTYPE or "[CDATA[".
            case 14:
                reader.retreat();
                if (consumeIfMatches("--"))
                {
                    state = 8;
                    break;
                }
                if (consumeIfMatchesIgnoreCase("DOCTYPE"))
                {
                    state = 12;
                    break;
                }
                // With namespaceAware true, "<![CDATA[" is not special and is read as a bogus
                // comment.
                if (!namespaceAware && consumeIfMatches("[CDATA["))
                {
                    state = 10;
                    break;
                }
                // When nothing matched, state 9 starts on the next advance, so the bogus comment
                // text begins right after the '!'.
                state = 9;
                break;

            // State 15 builds the tag name in ASCII lower case; for example, "<DiV>" gives "div".
            case 15:
            {
                char c = toLowerCase(reader.getCurrent());
                switch (c)
                {
                case '\t':
                case '\n':
                case '\f':
                case ' ':
                    state = 6;
                    continue;

                case '/':
                    state = 21;
                    continue;

                case '>':
                    state = 11;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    tagNameBuffer.append(replaceNullChar(c));
                    continue;
                }
            }

            // State 16 follows '<'. A letter opens a start tag, and '!' and '/' lead to
            // declarations and end tags. '?' is stepped back so it becomes the first character of
            // a bogus comment. Anything else makes the '<' plain text, as in "a < b".
            case 16:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    beginTag(true);
                    tagNameBuffer.append(toLowerCase(reader.getCurrent()));
                    state = 15;
                    break;
                }
                switch (reader.getCurrent())
                {
                case '!':
                    state = 14;
                    continue;

                case '/':
                    state = 13;
                    continue;

                case '?':
                    state = 9;
                    reader.retreat();
                    continue;

                default:
                    state = 11;
                    dataBuffer.append('<');
                    reader.retreat();
                    continue;
                }

            // The helper returns with the reader just before the matching end tag's '<', or just
            // before the end marker, so state 11 then tokenises that end tag normally.
            case 17:
                readRcdataOrRawtext(true);
                state = 11;
                break;

            case 18:
                readRcdataOrRawtext(false);
                state = 11;
                break;

            // State 19 copies everything up to the end marker into text and then emits end of
            // input, so nothing after this point is tokenised.
            case 19:
                while (reader.getCurrent() != '\uFFFF')
                {
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    reader.advance();
                }
                emitEof();
                return;

            // readScriptData stops at the same places as readRcdataOrRawtext.
            case 20:
                readScriptData();
                state = 11;
                break;

            // '/' marks the tag self-closing only when '>' follows at once. Otherwise the
            // character is re-read in state 6, so a stray '/' inside a tag is skipped.
            case 21:
                switch (reader.getCurrent())
                {
                case '>':
                    state = 11;
                    selfClosing = true;
                    emitTag();
                    return;

                case '\uFFFF':
                    state = 11;
                    reader.retreat();
                    continue;

                default:
                    state = 6;
                    reader.retreat();
                    continue;
                }

            default:
                break;
            }
        } while (reader.getCurrent() != '\uFFFF');
    }


    /**
     * Reads a doctype with a local substate. 0 skips whitespace before the name, 1 collects the
     * name, and 2 looks for PUBLIC or SYSTEM. 4 and 6 read a quoted public or system id, and 3
     * reads a system id after a public one. 5 ignores everything after a system id, and 7 ignores
     * everything left. Each pass handles the current character and then advances, so the loop ends
     * on '>' or the end marker.
     */
    private DoctypeToken readDoctype()
    {
        StringBuilder nameBuffer = new StringBuilder();
        String publicId = null;
        String systemId = null;
        int substate = 0;

        while (reader.getCurrent() != '\uFFFF' && reader.getCurrent() != '>')
        {
            switch (substate)
            {
            case 0:
                if (!isWhitespace(reader.getCurrent()))
                {
                    // The name is lowered in ASCII and U+0000 becomes U+FFFD, as with tag names.
                    nameBuffer.append(replaceNullChar(toLowerCase(reader.getCurrent())));
                    substate = 1;
                }
                break;

            case 1:
                if (isWhitespace(reader.getCurrent()))
                    substate = 2;
                else
                    nameBuffer.append(replaceNullChar(toLowerCase(reader.getCurrent())));
                break;

            case 2:
                if (!isWhitespace(reader.getCurrent()))
                {
                    // Steps back so the keyword match starts at this non-whitespace character.
                    // After a match, the loop's own advance moves past the keyword; without one,
                    // state 7 re-reads and ignores the character.
                    reader.retreat();
                    if (consumeIfMatchesIgnoreCase("PUBLIC"))
                        substate = 4;
                    else
                    if (consumeIfMatchesIgnoreCase("SYSTEM"))
                        substate = 6;
                    else
                        substate = 7;
                }
                break;

            // A missing system id is accepted here: readExternalId reports null with true when '>'
            // comes before any quote, so the doctype still ends in state 5.
            case 3:
                NamedFlag systemIdResult = readExternalId();
                systemId = systemIdResult.getName();
                if (systemIdResult.isEnabled())
                    substate = 5;
                else
                    substate = 7;
                break;

            case 4:
                NamedFlag publicIdResult = readExternalId();
                publicId = publicIdResult.getName();
                // A public id needs both quotes. A value that is unquoted, missing or unterminated
                // leads to state 7.
                if (publicIdResult.getName() != null && publicIdResult.isEnabled())
                    substate = 3;
                else
                    substate = 7;
                break;

            case 6:
                NamedFlag systemIdResult2 = readExternalId();
                systemId = systemIdResult2.getName();
                if (systemIdResult2.getName() != null && systemIdResult2.isEnabled())
                    substate = 5;
                else
                    substate = 7;
                break;

            default:
                break;
            }
            reader.advance();
        }
        // An unterminated doctype always gets true for the flag computed below, and the step back
        // lets state 11 see the end marker.
        if (reader.getCurrent() == '\uFFFF')
        {
            reader.retreat();
            String name = nameBuffer.toString();
            return new DoctypeToken(name, publicId, systemId, true);
        }
        // Quirks are forced unless reading stopped in state 1, 2, 3 or 5. For example, "<!DOCTYPE
        // html>" ends in state 1 and gives false, "<!DOCTYPE>" ends in state 0 and gives true, and
        // "<!DOCTYPE html PUBLIC>" ends in state 4 and gives true.
        boolean forceQuirks = substate != 1 && substate != 2 && substate != 3 && substate != 5;
        String name = nameBuffer.toString();
        return new DoctypeToken(name, publicId, systemId, forceQuirks);
    }

    /**
     * Reads one quoted identifier. On the closing quote it returns the value with true, leaving
     * the reader on that quote. If a non-quote character comes first, it steps back and returns
     * null with false. If '>' or the end marker comes first, even inside quotes, it returns the
     * partial value with false, or null with true when no quote was seen.
     */
    private NamedFlag readExternalId()
    {
        StringBuilder valueBuffer = null;
        int substate = 0;
        while (reader.getCurrent() != '\uFFFF' && reader.getCurrent() != '>')
        {
            switch (substate)
            {
            case 0:
                if (!isWhitespace(reader.getCurrent()))
                    switch (reader.getCurrent())
                    {
                    case '"':
                        valueBuffer = new StringBuilder();
                        substate = 1;
                        break;

                    case '\'':
                        valueBuffer = new StringBuilder();
                        substate = 2;
                        break;

                    default:
                        reader.retreat();
                        return new NamedFlag(null, false);
                    }
                break;

            case 1:
                if (reader.getCurrent() == '"')
                    return new NamedFlag(valueBuffer.toString(), true);
                valueBuffer.append(replaceNullChar(reader.getCurrent()));
                break;

            case 2:
                if (reader.getCurrent() == '\'')
                    return new NamedFlag(valueBuffer.toString(), true);
                valueBuffer.append(replaceNullChar(reader.getCurrent()));
                break;

            default:
                break;
            }
            reader.advance();
        }
        // Stepping back leaves '>' or the end marker for readDoctype's loop test, which runs after
        // readDoctype's own advance.
        reader.retreat();
        String name = valueBuffer != null ? valueBuffer.toString() : null;
        return new NamedFlag(name, substate == 0);
    }

    /**
     * Copies script content into dataBuffer until an end tag matching lastStartTagName appears
     * where one can end it. Substates 17, 8 and 7 handle '<', "</" and an end tag name in plain
     * script text. "<!--" passes through 15 and 16 into the group 9 to 14; there "<script" plus a
     * terminator moves to the group 1 to 5, and "</script" moves back. "-->" in either group
     * returns to plain text.
     */
    private void readScriptData()
    {
        int substate = 0;
        StringBuilder tempBuffer = new StringBuilder();
        StringBuilder appropriateEndTagBuffer = new StringBuilder();
        ReaderMark endTagStartMark = null;
        do
        {
            // End of input stops the loop only in substate 0. Each other substate first writes out
            // what it held back and routes back to 0.
            if (reader.getCurrent() == '\uFFFF' && substate == 0)
                break;
            // Before each '<', the position just before it is marked, so an accepted end tag can
            // rewind there and let state 11 re-read the '<'. This runs in every substate, so the
            // mark always belongs to the latest '<'.
            if (reader.getCurrent() == '<')
            {
                reader.retreat();
                endTagStartMark = reader.mark();
                reader.advance();
            }
            switch (substate)
            {
            case 0:
                if (reader.getCurrent() == '<')
                    substate = 17;
                else
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                break;

            case 9:
                switch (reader.getCurrent())
                {
                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 12;
                    break;

                case '-':
                    dataBuffer.append('-');
                    substate = 10;
                    break;

                default:
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 17:
                switch (reader.getCurrent())
                {
                case '/':
                    appropriateEndTagBuffer.setLength(0);
                    substate = 8;
                    break;

                case '!':
                    substate = 15;
                    // "<!" is written at once because it can no longer start an end tag.
                    TextBuilders.appendIfNotNull(dataBuffer, "<!");
                    break;

                default:
                    substate = 0;
                    dataBuffer.append('<');
                    reader.retreat();
                    break;
                }
                break;

            case 8:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    // tempBuffer keeps the lowercased name for the match, while
                    // appropriateEndTagBuffer keeps the original spelling to write back if the
                    // match fails. With lastStartTagName "script", "</SCRIPT>" matches, while
                    // "</scripts>" is written back as text.
                    tempBuffer.setLength(0);
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.setLength(0);
                    appropriateEndTagBuffer.append(reader.getCurrent());
                    substate = 7;
                } else
                {
                    substate = 0;
                    TextBuilders.appendIfNotNull(dataBuffer, "</");
                    reader.retreat();
                }
                break;

            case 7:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.append(reader.getCurrent());
                } else
                if (isTagTerminator(reader.getCurrent()) && isAppropriateEndTag(tempBuffer.toString()))
                {
                    // reset puts the reader before the end tag's '<' and skips the trailing
                    // advance; runStates then advances onto '<' and tokenises the tag itself.
                    reader.reset(endTagStartMark);
                    return;
                } else
                {
                    // When no match is found, the held-back "</" and name go into the text, and
                    // the current character is re-read in substate 0.
                    TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(dataBuffer, "</"), appropriateEndTagBuffer.toString());
                    appropriateEndTagBuffer.setLength(0);
                    tempBuffer.setLength(0);
                    reader.retreat();
                    substate = 0;
                }
                break;

            case 1:
                switch (reader.getCurrent())
                {
                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 4;
                    dataBuffer.append('<');
                    break;

                case '-':
                    substate = 2;
                    dataBuffer.append('-');
                    break;

                default:
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 2:
                switch (reader.getCurrent())
                {
                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 4;
                    dataBuffer.append('<');
                    break;

                case '-':
                    substate = 3;
                    dataBuffer.append('-');
                    break;

                default:
                    substate = 1;
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 3:
                switch (reader.getCurrent())
                {
                case '>':
                    substate = 0;
                    dataBuffer.append('>');
                    break;

                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 4;
                    dataBuffer.append('<');
                    break;

                case '-':
                    dataBuffer.append('-');
                    break;

                default:
                    substate = 1;
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 4:
                // In the group 1 to 5 the '<' is already written. Only "</" followed by letters is
                // watched, so that the group can be left on "</script".
                if (reader.getCurrent() == '/')
                {
                    appropriateEndTagBuffer.setLength(0);
                    substate = 5;
                    dataBuffer.append('/');
                } else
                {
                    reader.retreat();
                    substate = 1;
                }
                break;

            case 5:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    // Here appropriateEndTagBuffer holds the lowercased name to compare with
                    // "script", and the letters are written to the text as they come.
                    appropriateEndTagBuffer.append(toLowerCase(reader.getCurrent()));
                    dataBuffer.append(reader.getCurrent());
                } else
                if (isTagTerminator(reader.getCurrent()))
                {
                    dataBuffer.append(reader.getCurrent());
                    // "</script" followed by whitespace, '/' or '>' leaves the group 1 to 5 for
                    // substate 9; any other name stays in the group.
                    if ("script".equals(appropriateEndTagBuffer.toString()))
                        substate = 9;
                    else
                        substate = 1;
                } else
                {
                    reader.retreat();
                    substate = 1;
                }
                break;

            case 6:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    appropriateEndTagBuffer.append(toLowerCase(reader.getCurrent()));
                    dataBuffer.append(reader.getCurrent());
                } else
                if (isTagTerminator(reader.getCurrent()))
                {
                    dataBuffer.append(reader.getCurrent());
                    // "<script" plus a terminator enters the group 1 to 5, where end tags cannot
                    // end the content. For example, in "<!--<script>x</script>-->" the inner
                    // "</script>" stays text.
                    if ("script".equals(appropriateEndTagBuffer.toString()))
                        substate = 1;
                    else
                        substate = 9;
                } else
                {
                    reader.retreat();
                    substate = 9;
                }
                break;

            case 10:
                switch (reader.getCurrent())
                {
                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 12;
                    break;

                case '-':
                    substate = 11;
                    dataBuffer.append('-');
                    break;

                default:
                    substate = 9;
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 15:
                if (reader.getCurrent() == '-')
                {
                    substate = 16;
                    dataBuffer.append('-');
                } else
                {
                    substate = 0;
                    reader.retreat();
                }
                break;

            case 16:
                if (reader.getCurrent() == '-')
                {
                    substate = 11;
                    dataBuffer.append('-');
                } else
                {
                    substate = 0;
                    reader.retreat();
                }
                break;

            case 11:
                switch (reader.getCurrent())
                {
                case '\uFFFF':
                    substate = 0;
                    reader.retreat();
                    break;

                case '<':
                    substate = 12;
                    break;

                case '-':
                    substate = 11;
                    dataBuffer.append('-');
                    break;

                case '>':
                    substate = 0;
                    dataBuffer.append('>');
                    break;

                default:
                    substate = 9;
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 12:
                // After '<' in the group 9 to 14, a letter may begin "<script" and '/' may begin
                // an end tag; anything else is plain text.
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    appropriateEndTagBuffer.setLength(0);
                    appropriateEndTagBuffer.append(toLowerCase(reader.getCurrent()));
                    TextBuilders.appendIfNotNull(dataBuffer, "<").append(reader.getCurrent());
                    substate = 6;
                } else
                if (reader.getCurrent() == '/')
                {
                    appropriateEndTagBuffer.setLength(0);
                    substate = 13;
                } else
                {
                    substate = 9;
                    dataBuffer.append('<');
                    reader.retreat();
                }
                break;

            case 13:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    // beginTag(false) resets the shared tag fields to an end tag with no
                    // attributes before the name is checked.
                    beginTag(false);
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.append(reader.getCurrent());
                    substate = 14;
                } else
                {
                    TextBuilders.appendIfNotNull(dataBuffer, "</");
                    reader.retreat();
                    substate = 9;
                }
                break;

            case 14:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.append(reader.getCurrent());
                } else
                if (isTagTerminator(reader.getCurrent()) && isAppropriateEndTag(tempBuffer.toString()))
                {
                    // As in substate 7, an accepted end tag ends the script here, even though the
                    // text sits inside "<!--".
                    reader.reset(endTagStartMark);
                    return;
                } else
                {
                    TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(dataBuffer, "</"), appropriateEndTagBuffer.toString());
                    appropriateEndTagBuffer.setLength(0);
                    tempBuffer.setLength(0);
                    reader.retreat();
                    substate = 9;
                }
                break;

            default:
                break;
            }
            reader.advance();
        } while (true);
        // The final step back leaves the end marker for state 11 to read after runStates advances.
        reader.retreat();
    }

    /**
     * A reduced form of readScriptData. Substate 0 copies text, 1 follows '<', 2 follows "</" and
     * 3 reads the end tag name; only an end tag matching lastStartTagName ends the content. With
     * lastStartTagName "title", "a</b></title>" yields the text "a</b>" and leaves the reader
     * before "</title>".
     */
    private void readRcdataOrRawtext(boolean decodeCharRefs)
    {
        int substate = 0;
        StringBuilder tempBuffer = new StringBuilder();
        StringBuilder appropriateEndTagBuffer = new StringBuilder();
        ReaderMark endTagStartMark = null;
        do
        {
            if (reader.getCurrent() == '\uFFFF' && substate == 0)
                break;
            if (reader.getCurrent() == '<')
            {
                reader.retreat();
                endTagStartMark = reader.mark();
                reader.advance();
            }
            switch (substate)
            {
            case 0:
                switch (reader.getCurrent())
                {
                case '&':
                    // RCDATA decodes '&' as plain text does; raw text copies it unchanged.
                    if (decodeCharRefs)
                        TextBuilders.appendIfNotNull(dataBuffer, readCharRef(false));
                    else
                        dataBuffer.append('&');
                    break;

                case '<':
                    substate = 1;
                    break;

                default:
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    break;
                }
                break;

            case 1:
                if (reader.getCurrent() == '/')
                {
                    appropriateEndTagBuffer.setLength(0);
                    substate = 2;
                } else
                {
                    substate = 0;
                    dataBuffer.append('<');
                    reader.retreat();
                }
                break;

            case 2:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    tempBuffer.setLength(0);
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.append(reader.getCurrent());
                    substate = 3;
                } else
                {
                    substate = 0;
                    TextBuilders.appendIfNotNull(dataBuffer, "</");
                    reader.retreat();
                }
                break;

            case 3:
                if (Checks.isLetter((int) reader.getCurrent()))
                {
                    tempBuffer.append(toLowerCase(reader.getCurrent()));
                    appropriateEndTagBuffer.append(reader.getCurrent());
                } else
                if (isTagTerminator(reader.getCurrent()) && isAppropriateEndTag(tempBuffer.toString()))
                {
                    reader.reset(endTagStartMark);
                    return;
                } else
                {
                    TextBuilders.appendIfNotNull(TextBuilders.appendIfNotNull(dataBuffer, "</"), appropriateEndTagBuffer.toString());
                    appropriateEndTagBuffer.setLength(0);
                    tempBuffer.setLength(0);
                    reader.retreat();
                    substate = 0;
                }
                break;

            default:
                break;
            }
            reader.advance();
        } while (true);
        reader.retreat();
    }

    /**
     * Copies characters unchanged until "]]>". On ']' it checks whether the next two characters
     * are "]>"; if so, the reader moves onto the '>' and the loop ends, otherwise only that ']' is
     * copied. So "a]b]]>" gives "a]b". At the end marker it steps back so state 11 emits end of
     * input.
     */
    private void readCdataSection()
    {
        for (; reader.getCurrent() != '\uFFFF'; reader.advance())
            if (reader.getCurrent() == ']')
            {
                if (consumeIfMatches("]>"))
                    break;
                dataBuffer.append(']');
            } else
            {
                dataBuffer.append(reader.getCurrent());
            }

        if (reader.getCurrent() == '\uFFFF')
            reader.retreat();
    }

    /**
     * Reads comment text after "<!--" with a local substate. 0 and 1 are the start, where ">" or
     * "->" closes an empty comment; 2 is the body, 4 follows one '-', 3 follows "--", and 5
     * follows "--!". Dashes are held back until it is known they do not close the comment, and the
     * method returns with the reader on '>'.
     */
    private CommentToken readComment()
    {
        // This local buffer shadows the field, so comment text never mixes with pending plain
        // text.
        StringBuilder dataBuffer = new StringBuilder();
        int substate = 0;
        do
        {
            if (reader.getCurrent() == '\uFFFF')
                break;
            switch (substate)
            {
            case 0:
                switch (reader.getCurrent())
                {
                case '>':
                    return new CommentToken(dataBuffer.toString());

                case '-':
                    substate = 1;
                    break;

                default:
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                    substate = 2;
                    break;
                }
                break;

            case 1:
                switch (reader.getCurrent())
                {
                case '>':
                    return new CommentToken(dataBuffer.toString());

                case '-':
                    substate = 3;
                    break;

                default:
                    dataBuffer.append('-').append(replaceNullChar(reader.getCurrent()));
                    substate = 2;
                    break;
                }
                break;

            case 2:
                if (reader.getCurrent() == '-')
                    substate = 4;
                else
                    dataBuffer.append(replaceNullChar(reader.getCurrent()));
                break;

            case 4:
                if (reader.getCurrent() == '-')
                {
                    substate = 3;
                } else
                {
                    dataBuffer.append('-').append(replaceNullChar(reader.getCurrent()));
                    substate = 2;
                }
                break;

            case 3:
                switch (reader.getCurrent())
                {
                case '>':
                    return new CommentToken(dataBuffer.toString());

                // Each extra '-' before the closing "-->" is kept, so "x--->" gives "x-".
                case '-':
                    dataBuffer.append('-');
                    break;

                case '!':
                    substate = 5;
                    break;

                default:
                    // "--" not followed by '>' belongs to the text, so "a--b-->" gives "a--b".
                    TextBuilders.appendIfNotNull(dataBuffer, "--").append(replaceNullChar(reader.getCurrent()));
                    substate = 2;
                    break;
                }
                break;

            case 5:
                switch (reader.getCurrent())
                {
                case '>':
                    return new CommentToken(dataBuffer.toString());

                case '-':
                    TextBuilders.appendIfNotNull(dataBuffer, "--!");
                    substate = 4;
                    break;

                default:
                    // "--!" followed by '>' also closes the comment; otherwise "--!" is written
                    // back as text.
                    TextBuilders.appendIfNotNull(dataBuffer, "--!").append(replaceNullChar(reader.getCurrent()));
                    substate = 2;
                    break;
                }
                break;

            default:
                break;
            }
            reader.advance();
        } while (true);
        // For a comment still open at end of input, the text read so far is kept, and the step
        // back lets state 11 emit end of input.
        reader.retreat();
        return new CommentToken(dataBuffer.toString());
    }

    /**
     * Collects characters from the current one up to '>' or the end marker, so a '?' stepped back
     * by state 16 is the first character of the text. No dash rules apply, and the reader stays on
     * '>'.
     */
    private CommentToken readBogusComment()
    {
        StringBuilder dataBuffer = new StringBuilder();
        do
        {
            if (reader.getCurrent() == '>')
                break;
            if (reader.getCurrent() == '\uFFFF')
                break;
            dataBuffer.append(replaceNullChar(reader.getCurrent()));
            reader.advance();
        } while (true);
        if (reader.getCurrent() == '\uFFFF')
            reader.retreat();
        return new CommentToken(dataBuffer.toString());
    }

    /**
     * Looks ahead with peekText and moves the reader by characters.length() steps only when that
     * text equals characters exactly; otherwise the reader stays put.
     */
    private boolean consumeIfMatches(String characters)
    {
        if (StringUtils2.equals(reader.peekText(characters.length()), characters))
        {
            reader.advanceBy(characters.length());
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Same as consumeIfMatches, but the comparison ignores letter case, so "doctype" matches
     * "DOCTYPE".
     */
    private boolean consumeIfMatchesIgnoreCase(String characters)
    {
        if (Checks.equalsIgnoreCase(reader.peekText(characters.length()), characters))
        {
            reader.advanceBy(characters.length());
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Called with the reader on '&'. If whitespace, '&', '<' or the end marker follows, no
     * reference is attempted. Each helper rewinds to the '&' and returns "" when nothing decodes,
     * and that empty result becomes a literal "&", so the caller always receives at least one
     * character. For example, "& x" gives "&", and the space is read next as text.
     */
    private String readCharRef(boolean inAttribute)
    {
        String charRefString;
        switch (reader.getNext())
        {
        case '\t':
        case '\n':
        case '\f':
        case ' ':
        case '&':
        case '<':
        case '\uFFFF':
            charRefString = "";
            break;

        case '#':
            charRefString = readNumericCharRef();
            break;

        default:
            charRefString = readNamedCharRef(inAttribute);
            break;
        }
        return charRefString.length() > 0 ? charRefString : "&";
    }

    /**
     * Reads a numeric character reference such as "&#65;" or "&#x41;". The reader starts on '&'
     * with '#' next. If no digits follow, the reader is rewound to the '&' and "" is returned, so
     * the caller emits a literal "&".
     */
    private String readNumericCharRef()
    {
        // The mark is taken on '&' before stepping onto '#', so a failed reference rewinds to the
        // ampersand.
        ReaderMark startMark = reader.mark();
        reader.advance();
        int digitCount = 0;
        int value = 0;
        if (reader.getNext() == 'x' || reader.getNext() == 'X')
        {
            reader.advance();
            do
            {
                if (!Checks.isHexDigit(reader.getNext()))
                    break;
                digitCount++;
                reader.advance();
                // Accumulation stops once the value passes 0x10FFFF, so a long digit run cannot
                // overflow int. Later digits are still consumed. For example, "&#x41" gives (0 <<
                // 4) + 4 = 4, then (4 << 4) + 1 = 65.
                if (value <= 0x10ffff)
                    value = (value << 4) + Checks.hexValue(reader.getCurrent());
            } while (true);
        } else
        {
            do
            {
                if (!Checks.isDigit(reader.getNext()))
                    break;
                digitCount++;
                reader.advance();
                // This is the same cap for decimal digits. For example, "&#65" gives 0 * 10 + 6 =
                // 6, then 6 * 10 + 5 = 65. The '0' character is 48, which is why 48 is subtracted.
                if (value <= 0x10ffff)
                    value = value * 10 + (reader.getCurrent() - 48);
            } while (true);
        }
        // A ';' is consumed when present but is not required, so "&#65x" still decodes and the 'x'
        // is left as text.
        if (reader.getNext() == ';')
            reader.advance();
        // With no digits, as in "&#;" or "&#x", the reset also undoes a consumed ';'.
        if (digitCount == 0)
        {
            reader.reset(startMark);
            return "";
        }
        return Entities.fromCodePoint(value);
    }

    /**
     * Finds the longest entity name starting after '&'. The reader is then put back just after
     * that match, so any characters read beyond it are read again as text.
     */
    private String readNamedCharRef(boolean inAttribute)
    {
        StringBuilder referenceNameBuffer = new StringBuilder();
        String match = "";
        ReaderMark reset = reader.mark();
        boolean endsWithSemicolon = false;
        ReaderMark lastMatch = reader.mark();
        // Extend the name while it is still the prefix of a known entity, remembering the longest match.
        do
        {
            if (!Entities.isNamePrefix(referenceNameBuffer.toString()))
                break;
            reader.advance();
            if (reader.getCurrent() == '\uFFFF')
                break;
            referenceNameBuffer.append(reader.getCurrent());
            // A non-empty lookup result means the buffer is a complete entity name.
            String candidate = Entities.lookup(referenceNameBuffer.toString());
            if (candidate.length() > 0)
            {
                match = candidate;
                endsWithSemicolon = reader.getCurrent() == ';';
                // lastMatch marks the reader on the last character of the longest match so far.
                lastMatch = reader.mark();
            }
        } while (true);
        reader.reset(lastMatch);
        // Inside attributes, a match without ';' that is followed by a letter, digit or '=' is
        // rejected. The reader goes back to the '&', so the whole reference stays literal.
        if (inAttribute && !endsWithSemicolon && (Checks.isLetterOrDigit((int) reader.getNext()) || reader.getNext() == '='))
        {
            reader.reset(reset);
            match = "";
        }
        return match;
    }

    /**
     * Resets the per-tag fields and creates a new AttributeMap2 for every tag.
     */
    private void beginTag(boolean isStartTag)
    {
        tagNameBuffer.setLength(0);
        this.isStartTag = isStartTag;
        selfClosing = false;
        attributes = new AttributeMap2();
    }

    /**
     * Saving first stores the previous attribute before its buffers are cleared for the next one.
     */
    private void startNewAttribute()
    {
        saveAttribute();
        attrNameBuffer.setLength(0);
        attrValueBuffer.setLength(0);
    }

    /**
     * An attribute with an empty name is never stored, and the buffers are cleared only after a
     * save.
     */
    private void saveAttribute()
    {
        if (attrNameBuffer.length() > 0)
        {
            attributes.addAttribute(new Attribute3(attrNameBuffer.toString(), attrValueBuffer.toString()));
            attrNameBuffer.setLength(0);
            attrValueBuffer.setLength(0);
        }
    }

    /**
     * saveAttribute runs first because an attribute is otherwise stored only when the next one
     * begins; in <a href=x>, href is saved here.
     */
    private void emitTag()
    {
        saveAttribute();
        pendingToken = new TagToken(tagNameBuffer.toString(), isStartTag, selfClosing, attributes);
    }

    /**
     * Sets the end-of-input token, which read returns after any remaining text.
     */
    private void emitEof()
    {
        pendingToken = new Level4Node();
    }

    private void setPendingToken(HtmlToken token)
    {
        pendingToken = token;
    }

    /**
     * Compares the lowercased name read inside RCDATA, raw text or script content with the name
     * read last recorded.
     */
    private boolean isAppropriateEndTag(String tagName)
    {
        return StringUtils2.equals(tagName, lastStartTagName);
    }

    /**
     * ASCII-only lower-casing: 'A' to 'Z' move up by 32, so 'T' (84) becomes 't' (116). Every
     * other character, including non-ASCII letters, is returned unchanged.
     */
    private static char toLowerCase(char c)
    {
        return c < 'A' || c > 'Z' ? c : (char)(c + 32);
    }

    /**
     * U+0000 becomes U+FFFD, the Unicode replacement character. Plain text in state 11 and CDATA
     * text are appended without this replacement.
     */
    private static char replaceNullChar(char c)
    {
        return c != 0 ? c : '\uFFFD';
    }

    /**
     * Only tab, line feed, form feed and space count; carriage return is not in the set.
     */
    private static boolean isWhitespace(char c)
    {
        return c == ' ' || c == '\t' || c == '\n' || c == '\f';
    }

    /**
     * These characters may end an end-tag name inside RCDATA, raw text and script content.
     */
    private static boolean isTagTerminator(char c)
    {
        return isWhitespace(c) || c == '/' || c == '>';
    }
}
