package unnamed;

/*Reads JSON text one value at a time*/
public final class JsonTokener {

    private final String text;
    private int index;
    /**
     * Where the last nextChar started, so back can return there.
     */
    private int mark;

    public JsonTokener(String text) {
        this.text = text;
    }

    /**
     * The next character that is not whitespace, or 0 at the end of the text.
     */
    public final char nextChar() {
        mark = index;
        while (index < text.length()) {
            char c = text.charAt(index++);
            if (c > ' ') {
                return c;
            }
        }
        return 0;
    }

    /**
     * Steps back over the last nextChar, so that character is read again.
     */
    public final void back() {
        index = mark;
    }

    /**
     * A string, a number (Long or Double), Boolean, null, a JsonObject or a JsonArray.
     */
    public final Object nextValue() throws JsonException {
        char c = nextChar();
        if (c == '"') {
            return nextString();
        }
        if (c == '{') {
            back();
            return new JsonObject(this);
        }
        if (c == '[') {
            back();
            return new JsonArray(this);
        }
        if (c == 0) {
            throw syntaxError("Missing value");
        }
        int start = index - 1;
        while (index < text.length() && ",:]};\"[{ \t\r\n".indexOf(text.charAt(index)) < 0) {
            index++;
        }
        String s = text.substring(start, index);
        if (s.equals("true")) {
            return Boolean.TRUE;
        }
        if (s.equals("false")) {
            return Boolean.FALSE;
        }
        if (s.equals("null")) {
            return null;
        }
        try {
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                return new Long(Long.parseLong(s));
            }
            return new Double(Double.parseDouble(s));
        } catch (NumberFormatException e) {
            throw syntaxError("Unexpected value " + s);
        }
    }

    /**
     * Reads up to the closing quote, the opening one already read.
     */
    private String nextString() throws JsonException {
        StringBuffer sb = new StringBuffer();
        while (index < text.length()) {
            char c = text.charAt(index++);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\' && index < text.length()) {
                c = text.charAt(index++);
                if (c == 'b') {
                    c = '\b';
                } else if (c == 'f') {
                    c = '\f';
                } else if (c == 'n') {
                    c = '\n';
                } else if (c == 'r') {
                    c = '\r';
                } else if (c == 't') {
                    c = '\t';
                } else if (c == 'u' && index + 4 <= text.length()) {
                    try {
                        c = (char) Integer.parseInt(text.substring(index, index + 4), 16);
                    } catch (NumberFormatException e) {
                        throw syntaxError("Bad \\u escape");
                    }
                    index += 4;
                }
            }
            sb.append(c);
        }
        throw syntaxError("Unterminated string");
    }

    public final JsonException syntaxError(String message) {
        return new JsonException(message + " at character " + index);
    }
}
