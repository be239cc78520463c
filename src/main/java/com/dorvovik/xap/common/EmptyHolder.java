/*
 * Declares a final class that has no fields and no methods.
 */
package com.dorvovik.xap.common;

public final class EmptyHolder {

}
