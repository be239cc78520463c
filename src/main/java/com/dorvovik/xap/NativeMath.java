/*
 * Declares native math entry points plus plain Java helpers built on java.lang.Math. The native
 * methods need their library loaded before the first call; otherwise the JVM throws
 * UnsatisfiedLinkError. The Java helpers need no library.
 */
package com.dorvovik.xap;

 public class NativeMath {
   
    public static native int intMax(int a, int b);
    public static native double b();
    public static native double c(double a);
    public static native double doubleMax(double a, double b);
    
    public static native int intMin(int a, int b);
    public static native float floatRound(float a);
    public static native double i(double a);
    public static native double doubleAbs(double a);
    public static native double doubleMin(double a, double b);
    
    public static native int intAbs(int a);
    public static native float a();
    public static native double l(double start, double step);
    // Plain Java helpers with the meaning of the natives above; the model's tick path calls
    // them before any chart has loaded the native library.
    public static double sqrt(double a) { return Math.sqrt(a); }
    public static double abs(double a) { return Math.abs(a); }
    public static int absInt(int a) { return Math.abs(a); }
    public static int min(int a, int b) { return Math.min(a, b); }
    public static int max(int a, int b) { return Math.max(a, b); }
    public static double min(double a, double b) { return Math.min(a, b); }
    public static double max(double a, double b) { return Math.max(a, b); }
    /**
     * Math.round returns a long widened here to double, with halves rounding up: 2.5 gives 3.0 and
     * -2.5 gives -2.0.
     */
    public static double round(double a) { return Math.round(a); }
    public static float round(float a) { return Math.round(a); }
    public static double ceil(double a) { return Math.ceil(a); }
    public static double pow(double a, double b) { return Math.pow(a, b); }
    /**
     * The scale is fixed at 1, so scale(a) returns a unchanged.
     */
    public static float getScale() { return 1.0f; }
    public static double getFullHeightRatio() { return 1.0; }
    public static double scale(double a) { return a * getScale(); }
}
