/*
 * Turns a LANGFILE text stream into an Enumeration of strings that alternate key, value, key,
 * value. Input after the header looks like [group] "key" = "value", repeated. state holds the
 * position in that cycle: 1 expects a key, 2 expects = and a value, and 3 is finished after a
 * format error. Malformed input yields one "" element and then ends the enumeration.
 */
package pridevel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class RegParser implements Enumeration {

    public Enumeration elements() {
        return this;
    }

    public boolean hasMoreElements() {
        if (state == 3)
            return false;
        try {
            // Blank lines after the last value are no element.
            Parser.skipSpaces(parser);
            // Skipping first keeps trailing blank lines from being counted as another element.
            return !parser.eof();
        } catch (IOException e) {
            return false;
        }
    }

    public Object nextElement() {
        switch (state) {
            case 1:
                try {
                    // Any run of [name] headers is consumed before the key; group keeps only the
                    // last.
                    while (parser.isChar('[')) {
                        group = parser.getTo(']');
                    }
                    if (parser.isChar('"')) {
                        state = 2;
                        return parser.getTo('"');
                    } else {
                        state = 3;
                        // Thrown only to reach the catch below, so the caller gets "" after state
                        // has already been set to 3.
                        throw new IOException("bad lang file");
                    }
                } catch (IOException e) {
                    return "";
                }
            case 2:
                try {
                    if (parser.isChar('=') && parser.isChar('"')) {
                        state = 1;
                        return parser.getTo('"');
                    } else {
                        state = 3;
                        throw new IOException("bad lang file");
                    }
                } catch (IOException e) {
                    state = 3;
                    return "";
                }
            // Reached when nextElement is called after the enumeration has finished.
            default: throw new IllegalStateException();
        }
    }

    Parser parser;

    String group;
    int state;

    public RegParser(InputStream source) throws IOException {
        this.parser = new Parser(source);
        // The stream must open with the word LANGFILE, or construction fails.
        if (!parser.isWord("LANGFILE"))
            throw new IOException("bad lang file");
        this.group = "";
        this.state = 1;
    }
}
