package imaging;

/**
 * Progress of a Hebrew number read one character at a time by NumberText.parseChar: the value so
 * far, the last letter's value and whether the gershayim mark has been read.
 */
class ParseState {
    int value;
    int lastDigit;
    int letters;
    boolean marked;

    /**
     * Only the value is seeded; the last letter, letter count and mark start at zero and false.
     */
    ParseState(int value) {
        this.value = value;
    }
}
