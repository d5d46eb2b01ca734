/*
 * Builds a JavaScript action that opens a URI through app.launchURL. The URI is normalized first,
 * then escaped so it can sit inside a double-quoted script string literal.
 */
package imaging;

class AppLaunchAction extends JavaScriptAction
{
    AppLaunchAction(String uri, boolean newWindow)
    {
        setScript(buildScript(uri, newWindow));
    }
    
    private static String buildScript(String uri, boolean newWindow)
    {
        return StringUtils2.format("app.launchURL(\"{0}\", {1});",
            escapeScriptString(UriAction.normalizeUri(uri)),
            newWindow ? "true" : "false");
    }

    private static String escapeScriptString(String value)
    {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            // Backslashes and both kinds of quote get a backslash in front, so none of them can
            // close the literal early.
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == 0x7F || c == '\u2028' || c == '\u2029')
            {
                sb.append(String.format("\\u%04x", (int)c));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
