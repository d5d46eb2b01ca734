package imaging;

/**
 * Identifiers made from display names.
 */
public final class IdUtil {

    private IdUtil() {
    }

    /**
     * The name with every character that may not stand in an identifier (anything but letters,
     * digits and underscores) turned into an underscore; a null name stays null.
     */
    public static String fromName(String name) {
        if (name == null) {
            return null;
        }
        // The capacity equals the name's length, because each char maps to exactly one char.
        StringBuilder id = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Any Unicode letter or digit is kept, so "Größe 2" becomes "Größe_2". A surrogate
            // pair is not a letter char by char, so one such character becomes two underscores.
            id.append(Character.isLetterOrDigit(c) || c == '_' ? c : '_');
        }
        return id.toString();
    }
}
