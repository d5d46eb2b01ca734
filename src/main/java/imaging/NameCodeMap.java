package imaging;

import java.util.HashMap;

/**
 * Names and their int codes, looked up both ways. When several names share a code, nameOf gives
 * the one put first.
 */
public class NameCodeMap {
    private final HashMap<String, Integer> codes = new HashMap<String, Integer>();
    private final HashMap<Integer, String> names = new HashMap<Integer, String>();

    public void put(String name, int code) {
        // A name put again takes its new code, but names still maps the old code to it: after
        // put("a", 1) and put("a", 2), codeOf("a") is 2 and nameOf(1) is still "a".
        codes.put(name, code);
        if (!names.containsKey(code)) {
            names.put(code, name);
        }
    }

    /**
     * The code of name, or fallback when the name is unknown or null.
     */
    public int codeOf(String name, int fallback) {
        Integer code = name == null ? null : codes.get(name);
        return code != null ? code : fallback;
    }

    /**
     * The name of code, or fallback when no name has it.
     */
    public String nameOf(int code, String fallback) {
        String name = names.get(code);
        return name != null ? name : fallback;
    }
}
