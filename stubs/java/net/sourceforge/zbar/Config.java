// Stand-in for ZBar's Android binding (net.sourceforge.zbar), whose native library cannot be had:
// the scanner's configuration keys.
package net.sourceforge.zbar;

public class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
