/*
 * Loads each record of the /res/icons.spk archive into one shared table when the class is first
 * used, then returns icons by number or by path. Numbered lookups build a path and try png, gif,
 * jpg, bmp and ico in turn. They keep the first entry whose bytes decode as an image, returned
 * either as raw bytes or as a decoded Image.
 */
package pridevel.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public class DataManager {

    /**
     * Maps a record path, written with forward slashes, to its bytes; the static block below fills
     * it.
     */
    static Hashtable icons;

    public static byte[] getIconData(int i) {
        // Numbers below 10 get a leading zero: 7 gives "/icon07", 12 gives "/icon12".
        String uri = i< 10 ? "/icon0" : "/icon";
        uri += Integer.toString(i);
        byte[] data = getIconData(uri + ".png");
        if (data == null) data = getIconData(uri + ".gif");
        if (data == null) data = getIconData(uri + ".jpg");
        if (data == null) data = getIconData(uri + ".bmp");
        if (data == null) data = getIconData(uri + ".ico");
        return data;
    }
    
    public static byte[] getIconData(String uri) {
        // A missing key gives null bytes, whose length access throws inside the try, so unknown
        // paths and undecodable data both return null.
        byte[] bytes = (byte[])icons.get(uri);
        try {
           Image.createImage(bytes, 0, bytes.length);
            return bytes;
        } catch (Exception e) {
            return null;
        }
    }

    public static Image loadIcon(String uri) {
        byte[] bytes = (byte[])icons.get(uri);
        try {
            return Image.createImage(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    public static Image loadIcon(int i) {
        String uri = i < 10 ? "/icon0" : "/icon";
        uri = uri + Integer.toString(i);
        Image icon = loadIcon(uri + ".png");
        if (icon == null) icon = loadIcon(uri + ".gif");
        if (icon == null) icon = loadIcon(uri + ".jpg");
        if (icon == null) icon = loadIcon(uri + ".bmp");
        if (icon == null) icon = loadIcon(uri + ".ico");
        return icon;
    }

    static {
        // A missing archive or a read error aborts class initialization with a RuntimeException.
        InputStream res = "".getClass().getResourceAsStream("/res/icons.spk");
        if (res == null)
            throw new RuntimeException();
        icons = new Hashtable();

        SpkReader reader = new SpkReader(res);
        try {
            long msec = System.currentTimeMillis();
            while (reader.hasMoreElements()) {
                // Backslashes become slashes so stored names match the paths built above; readData
                // also moves the reader on to the next record.
                icons.put(reader.getName().replace('\\', '/'), reader.readData());
            }
            res.close();
            System.out.println("Icons loaded by " + String.valueOf(System.currentTimeMillis()-msec) + " milliseconds");
        } catch (IOException e) {
            throw new RuntimeException();
        }
    }
}
