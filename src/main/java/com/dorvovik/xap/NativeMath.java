package com.dorvovik.xap;

 /**
  * JNI entry points: the native library must be loaded before any call, or an UnsatisfiedLinkError
  * is thrown.
  */
 public class NativeMath {
   
    public static native int d(int a, int b);
    public static native double b();
    public static native double c(double a);
    public static native double e(double start, double step);
    
    public static native int f(int a, int b);
    public static native float j(float a);
    public static native double i(double a);
    public static native double h(double a);
    public static native double g(double firstElement, double number);
    
    public static native int k(int a);
    public static native float a();
    public static native double l(double start, double step);
}
