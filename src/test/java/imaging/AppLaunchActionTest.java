package imaging;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AppLaunchActionTest {

    @Test
    void uriIsEscapedSoItCannotLeaveTheScriptStringLiteral() {
        assertEquals("app.launchURL(\"http://example.com/a\", true);",
            new AppLaunchAction("http://example.com/a", true).getScript());
        // Quotes and backslashes get a backslash; control characters and the JavaScript line
        // terminators U+2028/U+2029 become \\uXXXX escapes.
        assertEquals("app.launchURL(\"http://example.com/\\\"x\\'y\\\\z\", false);",
            new AppLaunchAction("http://example.com/\"x'y\\z", false).getScript());
        assertEquals("app.launchURL(\"http://example.com/a\\u000ab\\u2028c\\u007f\", false);",
            new AppLaunchAction("http://example.com/a\nb\u2028c\u007f", false).getScript());
    }
}
