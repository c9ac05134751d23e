package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

/*A JSON object: names and their values*/
public final class JsonObject {

    /**
     * A name whose value is null is not kept, so it reads as missing.
     */
    private Hashtable map = new Hashtable();

    public JsonObject(JsonTokener x) throws JsonException {
        if (x.nextChar() != '{') {
            throw x.syntaxError("A JSONObject text must begin with '{'");
        }
        if (x.nextChar() == '}') {
            return;
        }
        x.back();
        for (;;) {
            Object key = x.nextValue();
            if (x.nextChar() != ':') {
                throw x.syntaxError("Expected a ':' after a key");
            }
            Object value = x.nextValue();
            if (key != null && value != null) {
                map.put(key.toString(), value);
            }
            switch (x.nextChar()) {
            case ';':
            case ',':
                if (x.nextChar() == '}') {
                    return;
                }
                x.back();
                break;
            case '}':
                return;
            default:
                throw x.syntaxError("Expected a ',' or '}'");
            }
        }
    }

    public JsonObject(String s) throws JsonException {
        this(new JsonTokener(s));
    }

    /**
     * The value as text: a string as it is, an object or an array as its JSON text.
     */
    public final String getString(String key) throws JsonException {
        Object value = map.get(key);
        if (value == null) {
            throw new JsonException("JSONObject[" + quote(key) + "] not found.");
        }
        return value instanceof String ? (String) value : value.toString();
    }

    public static String valueToString(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof String) {
            return quote((String) value);
        }
        return value.toString();
    }

    private static String quote(String s) {
        StringBuffer sb = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < ' ') {
                String hex = Integer.toHexString(c);
                sb.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (Enumeration keys = map.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            if (sb.length() > 1) {
                sb.append(',');
            }
            sb.append(quote(key)).append(':').append(valueToString(map.get(key)));
        }
        return sb.append('}').toString();
    }
}
