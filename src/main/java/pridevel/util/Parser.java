/*
 * A pull tokenizer over a byte stream, plus Cyrillic-aware case mapping. Unread bytes sit at
 * buffer[offset..buffer.length), and offset equal to buffer.length means the window is empty.
 * Readers index buffer[offset] directly and treat ArrayIndexOutOfBoundsException as the signal to
 * call readBuffer, which slides unread bytes left and appends fresh ones at the tail. skipSpaces
 * is shared by most peek and read methods, and it counts newlines into line. position tracks how
 * many bytes the stream has delivered, so getPosition can report where the next byte sits.
 */
package pridevel.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class Parser {

// ============================================================================

    static public final String LOWER_CASE_TABLE =
                    // А Б В Г Д Е Ё Ж З И Й К Л М Н О П Р С Т У Ф Х Ц Ч Ш Щ Ъ Ы Ь Э Ю Я
            "\u0430"+"\u0431"+"\u0432"+"\u0433"+"\u0434"+"\u0435"+"\u0451"+"\u0436"+"\u0437"+"\u0438"+
            "\u0439"+"\u043a"+"\u043b"+"\u043c"+"\u043d"+"\u043e"+"\u043f"+"\u0440"+"\u0441"+"\u0442"+
            "\u0443"+"\u0444"+"\u0445"+"\u0446"+"\u0447"+"\u0448"+"\u0449"+"\u044a"+"\u044b"+"\u044c"+
            "\u044d"+"\u044e"+"\u044f";
    /**
     * Entries line up with LOWER_CASE_TABLE by index, including Ё at index 6, so a position found
     * in one table gives its case partner in the other.
     */
    static public final String UPPER_CASE_TABLE =
                    // А Б В Г Д Е Ё Ж З И Й К Л М Н О П Р С Т У Ф Х Ц Ч Ш Щ Ъ Ы Ь Э Ю Я
            "\u0410"+"\u0411"+"\u0412"+"\u0413"+"\u0414"+"\u0415"+"\u0401"+"\u0416"+"\u0417"+"\u0418"+
            "\u0419"+"\u041a"+"\u041b"+"\u041c"+"\u041d"+"\u041e"+"\u041f"+"\u0420"+"\u0421"+"\u0422"+
            "\u0423"+"\u0424"+"\u0425"+"\u0426"+"\u0427"+"\u0428"+"\u0429"+"\u042A"+"\u042B"+"\u042C"+
            "\u042D"+"\u042E"+"\u042F";

    public String toLowerCase(String s) {
        StringBuffer buffer = new StringBuffer(s);
        for (int i=0; i<buffer.length(); i++) {
            char ch = buffer.charAt(i);
            // Cyrillic letters map through the tables; any other char falls back to
            // Character.toLowerCase.
            int pos = Parser.UPPER_CASE_TABLE.indexOf(ch);
            if (pos >= 0)
                buffer.setCharAt(i, Parser.LOWER_CASE_TABLE.charAt(pos));
            else
                buffer.setCharAt(i, Character.toLowerCase(ch));
        }
        return buffer.toString();
    }
    public String toUpperCase(String s) {
        StringBuffer buffer = new StringBuffer(s);
        for (int i=0; i<buffer.length(); i++) {
            char ch = buffer.charAt(i);
            // Same mapping in the other direction, through LOWER_CASE_TABLE.
            int pos = Parser.LOWER_CASE_TABLE.indexOf(ch);
            if (pos >= 0)
                buffer.setCharAt(i, Parser.UPPER_CASE_TABLE.charAt(pos));
            else
                buffer.setCharAt(i, Character.toUpperCase(ch));
        }
        return buffer.toString();
    }

// ============================================================================

    InputStream source;
    /**
     * buffer holds the 1024-byte window; readbuf is scratch space for each stream read.
     */
    byte[] buffer, readbuf;
    /**
     * Grow-on-demand scratch for building words and lines; doubled when full and kept for later
     * calls.
     */
    char[] chars = new char[128];
    byte[] bytes = new byte[128];
    /**
     * Start position plus every byte read from the stream so far.
     */
    int position;
    int offset, line;

// ============================================================================

    public void reset(InputStream in) {
        reset(in, 0);
    }

    public void reset(InputStream in, int position) {
        this.source = in;
        this.line = 1;
        this.position = position;
        // Marks the window empty, so leftover bytes from the previous source are dropped and the
        // next access reads from in.
        offset = buffer.length;
    }

    public boolean isChar(char ch) throws IOException {
        skipSpaces(this);
        try {
            // Comparing the byte to the char consumes it only on a match; the catch refills once
            // and retries.
            if (buffer[offset]==ch) {
                offset++;
                return true;
            } else
                return false;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (readBuffer(this) == 0)
                return false;
        }
        if (buffer[offset]==ch) {
            offset++;
            return true;
        } else
            return false;
    }

//  возвращает строку в кодировке источника (не Юникод)
    public byte[] readLine() throws IOException {
        byte[] line;
        do {
            // Looping drops empty lines, so a "\r\n" ending, which splits into two breaks, yields
            // no blank entry. At end of input it returns an empty array.
            line = readUnifiedLine(this);
        } while (line.length == 0 && !eof());
        return line;
    }

    static byte[] readUnifiedLine(Parser p) throws IOException {
        byte ch; int len = 0;
        loop: while (true) {
            try {
                // At end of window, a refill is tried and the same index read again; a failed
                // refill ends the line.
                ch = p.buffer[p.offset];
            } catch (ArrayIndexOutOfBoundsException e) {
                if (readBuffer(p) == 0)
                    break loop;
                else
                    continue loop;
            }
            p.offset++;
            if (ch == '\n') p.line++;
            // The terminator is consumed but not stored; only '\n' counts toward line.
            if (ch == '\n' || ch == '\r')
                break loop;
            try {
                p.bytes[len] = ch;
                len++;
            } catch (ArrayIndexOutOfBoundsException e) {
                // Doubles capacity, 128 to 256, keeps the first len bytes, then stores the byte
                // that did not fit.
                byte buffer[] = new byte[p.bytes.length<<1];
                System.arraycopy(p.bytes, 0, buffer, 0, len);
                p.bytes = buffer;
                len = len+1;
                p.bytes[len-1] = ch;
            }
        }
        byte[] b = new byte[len];
        System.arraycopy(p.bytes, 0, b, 0, len);
        return b;
    }

    /**
     * Skips whitespace and returns the next byte as a char; throws EOFException when none is left.
     */
    public char getChar() throws IOException {
        skipSpaces(this);
        try {
            byte ch = buffer[offset];
            offset++;
            return (char)ch;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (readBuffer(this) == 0)
                throw new EOFException();
        }
        return (char)buffer[offset++];
    }

//  возвращает строку из байтов источника (не Юникод)
    public String getTo(char ch) throws IOException {
        int len = 0;
        loop: while (true) {
            byte b;
            try {
                 b = buffer[offset];
                 if (b == ch) {
                     offset++;
                     break loop;
                 }
            } catch (ArrayIndexOutOfBoundsException e) {
                if (readBuffer(this) == 0)
                    break loop;
                else
                    continue loop;
            }
            offset++;
            try {
                chars[len] = (char)b;
                len++;
            } catch (ArrayIndexOutOfBoundsException e) {
                // Same doubling growth as the line reader, applied to the char scratch.
                char buffer[] = new char[chars.length << 1];
                System.arraycopy(chars, 0, buffer, 0, len);
                chars = buffer;
                len = len+1;
                chars[len-1] = (char)b;
            }
        }
        return new String(chars, 0, len);
    }

    /**
     * Peeks without consuming: true when the next non-space byte can start an identifier, so
     * digits do not qualify.
     */
    public boolean isWord() throws IOException {
        skipSpaces(this);
        try {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_".indexOf(buffer[offset])>=0;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (readBuffer(this) == 0)
                return false;
            else
               return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_".indexOf(buffer[offset])>=0;
        }
    }

    /**
     * Peeks without consuming for a leading decimal digit.
     */
    public boolean isNumber() throws IOException {
        skipSpaces(this);
        try {
            return "0123456789".indexOf(buffer[offset])>=0;
        } catch (ArrayIndexOutOfBoundsException e) {
            if (readBuffer(this) == 0)
                return false;
            else
               return "0123456789".indexOf(buffer[offset])>=0;
        }
    }

    public int readNumber() throws IOException {
        try {
            // An empty word or one with letters fails parseInt, and every failure is rethrown as
            // IOException.
            return Integer.parseInt(readWord());
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Matches word byte by byte, refilling when the window runs out, and consumes it only after a
     * full match. After a refill it retries the same len, since the shift keeps offset+len on the
     * same byte.
     */
    boolean isLongWord(String word) throws IOException {
        skipSpaces(this);
        int len = 0;
        int count = word.length();
        while (len<count) {
            try {
                if (buffer[offset+len] != word.charAt(len))
                    return false;
                len++;
            } catch (ArrayIndexOutOfBoundsException e) {
                if (readBuffer(this) == 0)
                    return false;
                else
                    continue;
            }
        }
        offset += count;
        return true;
    }

    public boolean isWord(String word) throws IOException {
        skipSpaces(this);
        // With fewer than count bytes buffered it refills once; only a full match consumes input.
        // The byte after the match is not checked, so "LANGFILE" also matches the start of
        // "LANGFILEX".
        int len = buffer.length-offset;
        int count = word.length();
        if (len < count)
            if ((len+readBuffer(this)) < count)
                return false;
        for (int i=0; i<count; i++)
            if (buffer[offset+i] != word.charAt(i))
                return false;
        offset += count;
        return true;
    }

//  возвращает строку в латинской кодировке (не Юникод)
    public String readWord() throws IOException {
        skipSpaces(this);
        int len = 0;
        loop: while (true) {
            byte b;
            try {
                 b = buffer[offset];
                 // Collects letters, digits and underscore; a first byte outside that set gives an
                 // empty string and consumes nothing.
                 if ("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_".indexOf(b) < 0)
                     break loop;
            } catch (ArrayIndexOutOfBoundsException e) {
                if (readBuffer(this) == 0)
                    break loop;
                else
                    continue loop;
            }
            offset++;
            try {
                chars[len] = (char)b;
                len++;
            } catch (ArrayIndexOutOfBoundsException e) {
                char buffer[] = new char[chars.length << 1];
                System.arraycopy(chars, 0, buffer, 0, len);
                chars = buffer;
                len = len+1;
                chars[len-1] = (char)b;
            }
        }
        return new String(chars, 0, len);
    }

    public boolean eof() throws IOException {
        // True only when the window is empty and a refill brings nothing.
        return (buffer.length-offset) == 0 && readBuffer(this) < 1;
    }

    public int getLine() {
        return line;
    }

    public int getPosition() {
        // Subtracts the unread bytes: after 1024 bytes with offset 1000, the next byte is at 1000.
        return position-(buffer.length-offset);
    }

    static void skipSpaces(Parser p) throws IOException {
        byte ch;
        loop: while (true) {
            try {
                ch = p.buffer[p.offset];
                // Every byte up to 32, space and control codes alike, counts as whitespace.
                if (ch > 32) break loop;
            } catch (ArrayIndexOutOfBoundsException e) {
                if (readBuffer(p) == 0)
                    break loop;
                else
                    continue loop;
            }
            p.offset++;
            if (ch == '\n') p.line++;
        }
    }

    static int readBuffer(Parser parser) throws IOException {
        // Asks for at most offset bytes, the space already consumed, so a window with offset 0
        // returns 0 as though the stream had ended. Short reads are fine.
        int slack = parser.source.read(parser.readbuf, 0, parser.offset);
        if (slack < 1)
            return 0;
        // With offset 1000 and 500 new bytes, the 24 unread bytes move to 500..523, the new data
        // fills 524..1023, and offset becomes 500.
        System.arraycopy(parser.buffer, parser.offset, parser.buffer, parser.offset-slack, parser.buffer.length-parser.offset);
        System.arraycopy(parser.readbuf, 0, parser.buffer, parser.buffer.length-slack, slack);
        parser.offset -= slack;
        parser.position += slack;
        return slack;
    }
    
    public Parser(InputStream source) {
        this.source = source;
        this.line = 1;
        this.buffer = new byte[1024];
        this.readbuf= new byte[1024];
        // Starts with an empty window, so the first access triggers the first read.
        this.offset = this.buffer.length;
    }
}
