/*
 * Holds a parsed JSON array as a Vector of values and renders it back to text. The tokener
 * constructor reads '[' and then alternates value and separator until ']', storing null where a
 * comma stands with no value before it. The String constructor wraps its text in a tokener first.
 * toString joins each element's text form from JsonObject.valueToString with commas inside
 * brackets.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray {

    private Vector items = new Vector();

    public JsonArray() {
    }

    public JsonArray(JsonTokener x) throws JsonException {
        this();
        int c = x.nextChar();
        if (c != '[') {
            throw x.syntaxError("A JSONArray text must start with '['");
        }
        // "[]" yields an empty array; otherwise the peeked character is pushed back so the loop
        // sees the first value.
        if (x.nextChar() == ']')
            return;
        x.back();
        for (;;) {
            // A comma in value position, as in "[,1]", records a null element and is pushed back
            // so the separator switch consumes it.
            if (x.nextChar() == ',') {
                x.back();
                items.addElement(null);
            } else {
                x.back();
                items.addElement(x.nextValue());
            }
            switch (x.nextChar()) {
            // A semicolon is accepted as a separator like a comma; a separator followed directly
            // by ']', as in "[1,]", ends the array without adding an element.
            case ';':
            case ',':
                if (x.nextChar() == ']') {
                    return;
                }
                x.back();
                break;
            case ']':
                return;
            default:
                throw x.syntaxError("Expected a ',' or ']'");
            }
        }
    }

    public JsonArray(String s) throws JsonException {
        this(new JsonTokener(s));
    }

    private String join(String separator) throws JsonException {
        int len = items.size();
        StringBuffer sb = new StringBuffer();
        
        for (int i = 0; i < len; i += 1) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(JsonObject.valueToString(items.elementAt(i)));
        }
        return sb.toString();
    }

    public final int size() {
        return items.size();
    }

    /**
     * Out-of-range indexes, negative ones included, return null instead of throwing.
     */
    public final Object get(int index) {
        return (index >= 0 && index < size()) ?
                items.elementAt(index) : null;
    }

    public final String toString() {
        try {
            return '[' + join(",") + ']';
        } catch (Exception e) {
            return null;
        }
    }
}
