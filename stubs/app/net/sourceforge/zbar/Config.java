// Stand-in for the zbar library's Java classes, whose native Android libraries cannot load here.
// The scanning itself is done by the ZXing core library (see ImageScanner).
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
