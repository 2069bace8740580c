// Part of the zbar stand-in (see Config): a camera frame to scan.
package net.sourceforge.zbar;

public class Image {

    final int width;
    final int height;
    final String format;
    byte[] data;

    /** format "Y800": 8-bit grey, one byte a pixel, row by row (the Y plane of a preview frame). */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
