/*
 * Exposes one compile-time int constant for other code to reference.
 */
package app.resids;

public final class StringIds {
    public static final int accountsKey = 0x7f070007; 
}
