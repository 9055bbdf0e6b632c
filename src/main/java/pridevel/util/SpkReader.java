package pridevel.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads records of the form: 2-byte little-endian name length in chars, the name in UTF-16LE, a
 * 4-byte little-endian data length, then the data.
 */
public class SpkReader {
    InputStream source;
    byte[] buffer = new byte[4];
    String name;
    int length;

    public boolean hasMoreElements() {
        return source != null && name != null;
    }

    public String getName() {
        return name;
    }

    public int getLength() {
        return length;
    }

    public byte[] readData() throws IOException {
        byte[] buf = new byte[length];
        // A single read call must return the whole record; a short read throws EOFException.
        if (source.read(buf) != buf.length)
            throw new EOFException();
        getNextRecord(this);
        return buf;
    }

    public int readData(byte[] buf) throws IOException {
        if (buf.length != length)
            throw new ArrayIndexOutOfBoundsException();
        if (source.read(buf) != buf.length)
            throw new EOFException();
        getNextRecord(this);
        return buf.length;
    }

    public int readData(byte[] buf, int offset, int length) throws IOException {
        if (this.length != length)
            throw new ArrayIndexOutOfBoundsException();
        if (source.read(buf, offset, length) != length)
            throw new EOFException();
        getNextRecord(this);
        return length;
    }

    static void getNextRecord(SpkReader reader) {
        String name; int length;
        // A length of -1 marks the end. After that, calls return at once, so the reader stays
        // ended.
        if (reader.source != null && reader.length >= 0) {
            reader.name = null;
            reader.length = -1;
        } else
            return;
        try {
            if (reader.source.read(reader.buffer, 0, 2) != 2)
                return;
        } catch (IOException e) {
            return;
        };
        // The name length is counted in chars, so it is doubled to get bytes: a 6-char name takes
        // 12 bytes.
        byte[] buf = new byte[((int)Instruments.makeReversed(reader.buffer, 0, 2))<<1];
        try {
            if (reader.source.read(buf) != buf.length)
                return;
        } catch (IOException e) {
            return;
        };
        name = new String(Instruments.bytesToCharsReversed(buf));
        try {
            if (reader.source.read(reader.buffer, 0, 4) != 4)
                return;
        } catch (IOException e) {
            return;
        };
        length = (int)Instruments.makeReversed(reader.buffer, 0, 4);
        // name and length are set only after the whole header has been read. A short or failing
        // header leaves name null, which ends hasMoreElements.
        reader.name = name;
        reader.length = length;
    }

    SpkReader() {}

    public SpkReader(InputStream source) {
        this();
        this.source = source;
        getNextRecord(this);
    }
}
