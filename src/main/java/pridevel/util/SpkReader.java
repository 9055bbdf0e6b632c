/*
 * Reads a packed archive as a series of records, each holding a name and a block of data. Each
 * header is a 2-byte little-endian char count, a UTF-16LE name of that length, then a 4-byte
 * little-endian data length. The constructor reads the first header, and each readData call reads
 * the body and then the next header. Callers alternate getName and readData while hasMoreElements
 * holds, and every body must be read before the next name appears.
 */
package pridevel.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpkReader {
    InputStream source;
    byte[] buffer = new byte[4];
    String name;
    /**
     * Byte count of the current body; -1 once the records run out.
     */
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
        // readFully reads on until the record is whole; a stream that ends first throws
        // EOFException.
        new DataInputStream(source).readFully(buf);
        getNextRecord(this);
        return buf;
    }

    public int readData(byte[] buf) throws IOException {
        if (buf.length != length)
            throw new ArrayIndexOutOfBoundsException();
        new DataInputStream(source).readFully(buf);
        getNextRecord(this);
        return buf.length;
    }

    public int readData(byte[] buf, int offset, int length) throws IOException {
        if (this.length != length)
            throw new ArrayIndexOutOfBoundsException();
        new DataInputStream(source).readFully(buf, offset, length);
        getNextRecord(this);
        return length;
    }

    static void getNextRecord(SpkReader reader) {
        String name; int length;
        // Clearing name and length first means any failed or short read leaves hasMoreElements
        // false, so a clean end of stream simply stops the iteration. Once length is -1, later
        // calls return at once.
        if (reader.source != null && reader.length >= 0) {
            reader.name = null;
            reader.length = -1;
        } else
            return;
        try {
            new DataInputStream(reader.source).readFully(reader.buffer, 0, 2);
        } catch (IOException e) {
            return;
        }
        // The count is in chars, so it is doubled to get bytes: header 05 00 means 10 name bytes.
        byte[] buf = new byte[((int)Instruments.makeReversed(reader.buffer, 0, 2))<<1];
        try {
            new DataInputStream(reader.source).readFully(buf);
        } catch (IOException e) {
            return;
        }
        name = new String(Instruments.bytesToCharsReversed(buf));
        try {
            new DataInputStream(reader.source).readFully(reader.buffer, 0, 4);
        } catch (IOException e) {
            return;
        }
        length = (int)Instruments.makeReversed(reader.buffer, 0, 4);
        reader.name = name;
        reader.length = length;
    }

    public SpkReader(InputStream source) {
        this.source = source;
        // length starts at 0, which lets this first call pass the guard and read the opening
        // header.
        getNextRecord(this);
    }
}
