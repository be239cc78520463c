/*
 * libLibrary: the arithmetic behind com.dorvovik.xap.NativeMath and the xap.math operations.
 * What each function computes follows from its callers (see the Java classes); NaN operands
 * propagate where a caller relies on it (Series.diff puts NaN first, expMovingAverage re-seeds).
 */
#include <jni.h>
#include <math.h>

#define CLS(name) Java_com_dorvovik_xap_NativeMath_##name
#define OP(name) Java_com_dorvovik_xap_math_##name##_execute

/* NativeMath */
JNIEXPORT jint JNICALL CLS(intMax)(JNIEnv *env, jclass cls, jint a, jint b) { return a > b ? a : b; }
JNIEXPORT jint JNICALL CLS(intMin)(JNIEnv *env, jclass cls, jint a, jint b) { return a < b ? a : b; }
JNIEXPORT jint JNICALL CLS(intAbs)(JNIEnv *env, jclass cls, jint a) { return a < 0 ? -a : a; }
JNIEXPORT jdouble JNICALL CLS(doubleMax)(JNIEnv *env, jclass cls, jdouble a, jdouble b) { return isnan(a) || a >= b ? a : b; }
JNIEXPORT jdouble JNICALL CLS(doubleMin)(JNIEnv *env, jclass cls, jdouble a, jdouble b) { return isnan(a) || a <= b ? a : b; }
JNIEXPORT jdouble JNICALL CLS(doubleAbs)(JNIEnv *env, jclass cls, jdouble a) { return fabs(a); }
JNIEXPORT jfloat JNICALL CLS(floatRound)(JNIEnv *env, jclass cls, jfloat a) { return floorf(a + 0.5f); }

/* xap.math operations: execute(a, b, c) */
JNIEXPORT jdouble JNICALL OP(Subtract)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return a - b; }
JNIEXPORT jdouble JNICALL OP(Multiply)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return a * b; }
JNIEXPORT jdouble JNICALL OP(Divide)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return a / b; }
JNIEXPORT jdouble JNICALL OP(Add)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return a + b; }
/* ratio a / b; c is the ratio taken when b is zero (ADX passes 0, Momentum 1) */
JNIEXPORT jdouble JNICALL OP(SafeDivide)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return b == 0 ? c : a / b; }
JNIEXPORT jdouble JNICALL OP(PositivePart)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return fmax(a, b); }
JNIEXPORT jdouble JNICALL OP(NegativePart)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return fmin(a, b); }
JNIEXPORT jdouble JNICALL OP(Abs)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return fabs(a); }
JNIEXPORT jdouble JNICALL OP(KeepIfGreater)(JNIEnv *env, jobject o, jdouble a, jdouble b, jdouble c) { return isnan(a) || isnan(b) ? NAN : a > b ? a : 0; }
