/*
 * Holds three XML resource ids as hexadecimal literals rather than references into the generated
 * R.
 */
package app.resids;

/**
 * Compile-time constants; classes that use them inline the values, so rebuild them after changing
 * any.
 */
public final class XmlIds {
    public static final int demo = 0x7f050000; 
    public static final int registrationFields = 0x7f05000a; 
    public static final int servers = 0x7f05000b; 
}
