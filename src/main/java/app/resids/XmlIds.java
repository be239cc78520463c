package app.resids;

/**
 * Compile-time constants; classes that use them inline the values, so rebuild them after changing
 * any.
 */
public final class XmlIds {
    public static final int firstRes = 0x7f050000; 
    public static final int secondRes = 0x7f05000a; 
    public static final int thirdRes = 0x7f05000b; 
}
