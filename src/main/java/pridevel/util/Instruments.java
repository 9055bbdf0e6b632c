/*
 * Static helpers used across the package: a logged binary search and a Shell sort that keeps two
 * arrays aligned, two-pass nearest-neighbour image scaling, and byte-order conversions. The
 * conversions come in little-endian ("Reversed", low byte first) and big-endian ("Deversed", high
 * byte first) pairs. The archive reader uses the little-endian readers to decode record headers. A
 * shared seeded Random backs the range helpers.
 */
package pridevel.util;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Инструменты
 */
public class Instruments {

    /**
     * Needs strings in ascending compareTo order, as shellSort leaves them; returns the index of a
     * match, which with duplicates may be any of them, or -1, and logs the step count and time.
     */
    public static int binarySearch(String[] strings, String string) {

        System.out.println("Binary search... " + string);
        long msec = System.currentTimeMillis();

        int step = 0, lo = 0, hi = strings.length - 1;
        while (lo <= hi) {
            step++;
            // Key is in strings[lo..hi] or not present.
            int mid = (lo + hi) >> 1;
            int result =string.compareTo(strings[mid]);
            if (result < 0)
                hi = mid - 1;
            else if (result == 0) {
                System.out.println("Binary search ["+String.valueOf(step)+"] OK : "+String.valueOf(System.currentTimeMillis()-msec) + " ms");
                return mid;
            } else
                lo = mid + 1;
        }
        System.out.println("Binary search ["+String.valueOf(step)+"] FALL : "+String.valueOf(System.currentTimeMillis()-msec)+ " ms");
        return -1;
    }

    /**
     * Сортирует strings методом Шелла, синхронно переставляя элементы objects
     */
    public static void shellSort(String[] strings, String[] objects) {

        System.out.println("Shell sort... " + String.valueOf(strings.length) + "[]");
        long msec = System.currentTimeMillis();

        // Counts swaps only, for the log line.
        int steps = 0;
        // шаг начинается с половины длины массива и каждый раз делится пополам
        for (int N = strings.length, k = N / 2; k > 0; k /= 2) {
            // The last pass has k=1 and is a plain insertion sort over the whole array, so the
            // result is fully sorted whatever the earlier passes did; arrays of length 0 or 1 give
            // k=0 and are left untouched. objects must be at least as long as strings.
            for (int i = k; i < N; i += k)
                for (int j = i - k; j >= 0 && strings[j].compareTo(strings[j + k]) > 0; j -= k) {
                    // меняем местами элементы с индексами j и j + k
                    steps++;
                    String s = strings[j];
                    strings[j] = strings[j + k];
                    strings[j + k] = s;
                    s = objects[j];
                    objects[j] = objects[j + k];
                    objects[j + k] = s;
                }
        }
        System.out.println("Shell sort OK [" +String.valueOf(steps) + "] : "+String.valueOf(System.currentTimeMillis()-msec) + " ms");
    }

    /**
     * Изменяет масштаб изображения во всю плоскость
     *
     * @param image  - исходное изображение
     * @param width  - желаемая ширина
     * @param height - желаемая высота
     * @return желаемой размерности изображение
     */
    public static Image scaleImage(Image image, int width, int height) {
        int currentWidth = image.getWidth();
        int currentHeight = image.getHeight();
        // First pass stretches rows only: for each target row y the clip admits one row, and the
        // offset y - y*currentHeight/height puts source row y*currentHeight/height there. For
        // height 10 doubled to 20, y=5 draws at offset 3, showing source row 2.
        Image bufV = Image.createImage(currentWidth, height);
        Graphics g = bufV.getGraphics();
        for (int y = 0; y < height; ++y) {
            g.setClip(0, y, currentWidth, 1);
            g.drawImage(image, 0, y - (y * currentHeight) / height, Graphics.LEFT | Graphics.TOP);
        }
        // Second pass does the same column by column on the row-scaled buffer, so the result has
        // both target dimensions.
        Image bufH = Image.createImage(width, height);
        g = bufH.getGraphics();
        for (int x = 0; x < width; ++x) {
            g.setClip(x, 0, 1, height);
            g.drawImage(bufV, x - (x * currentWidth) / width, 0, Graphics.LEFT | Graphics.TOP);
        }
        g.setClip(0, 0, currentWidth, currentHeight);
        return bufH;
    }

    /**
     * Little-endian: each char becomes its low byte then its high byte, so 0x1234 gives 0x34,
     * 0x12.
     */
    public static byte[] charsToBytesReversed(char[] src) {
        byte[] dst = new byte[src.length << 1];
        for (int i=0; i<src.length; i++) {
            dst[(i<<1)+0] = (byte)src[i];
            dst[(i<<1)+1] = (byte)(src[i]>>8);
        }
        return dst;
    }

    /**
     * Big-endian: high byte first, so 0x1234 gives 0x12, 0x34.
     */
    public static byte[] charsToBytesDeversed(char[] src) {
        byte[] dst = new byte[src.length << 1];
        for (int i=0; i<src.length; i++) {
            dst[(i<<1)+0] = (byte)(src[i]>>8);
            dst[(i<<1)+1] = (byte)src[i];
        }
        return dst;
    }

    public static char[] bytesToCharsReversed(byte[] src) {
        // Odd lengths are rejected, because each char needs exactly two bytes.
        if ((src.length >> 1) << 1 != src.length) throw new IllegalArgumentException();
        char[] dst = new char[src.length >> 1];
        for (int i=0; i<dst.length; i++) {
            // Masking with 0xFF stops sign extension of bytes above 0x7F; bytes 0x34, 0x12 give
            // 0x1234.
            dst[i] = (char)((src[(i<<1)+1]&0xFF)<<8 | src[(i<<1)+0]&0xFF);
        }
        return dst;
    }

    public static char[] bytesToCharsDeversed(byte[] src) {
        if ((src.length >> 1) << 1 != src.length) throw new IllegalArgumentException();
        char[] dst = new char[src.length >> 1];
        for (int i=0; i<dst.length; i++) {
            dst[i] = (char)((src[(i<<1)+0]&0xFF)<<8 | src[(i<<1)+1]&0xFF);
        }
        return dst;
    }

    /**
     * Byte i lands at bit 8*i, so 0x34, 0x12 with count 2 give 0x1234; SpkReader reads its 2- and
     * 4-byte headers this way.
     */
    public static long makeReversed(byte[] bytes, int offset, int count) {
        long l = 0L;
        for (int i=0; i<count; i++) {
            l |= (0xFFL&bytes[offset+i])<<(i<<3);
        }
        return l;
    }

    /**
     * Each byte shifts the earlier ones up, so 0x12, 0x34 give 0x1234.
     */
    public static long makeDeversed(byte[] bytes, int offset, int count) {
        long l = 0L;
        for (int i=0; i<count; i++) {
            l = l<<8 | 0xFFL&bytes[offset+i];
        }
        return l;
    }

    /**
     * Writes the low byte first, then shifts: 0x1234 with count 2 stores 0x34, 0x12.
     */
    public static void storeReversed(byte[] dst, int value, int offset, int count) {
        for (int i=0; i<count; i++) {
            dst[offset+i] = (byte)value;
            value>>=8;
        }
    }

    /**
     * Fills from the last slot backward, so the low byte ends up last: 0x1234 stores 0x12, 0x34.
     */
    public static void storeDeversed(byte[] dst, int value, int offset, int count) {
        for (int i=count-1; i>=0; i--) {
            dst[offset+i] = (byte)value;
            value>>=8;
        }
    }

    static Random random = new Random(System.currentTimeMillis());

    public static long random() {
        long l = random.nextLong();
        // Negative draws are negated to fold them onto their magnitude.
        return l<0L?-l:l;
    }

    public static long random(long from, long to) {
        if (to-from<1L)
            throw new IllegalArgumentException();
        // The span must be at least 1; for from=5, to=8 a draw r adds r%3 to 5.
        return from+random()%(to-from);
    }

    public static long random(long to) {
        if (to<1L)
            throw new IllegalArgumentException();
        return random()%to;
    }
}
