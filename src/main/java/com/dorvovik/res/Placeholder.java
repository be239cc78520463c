/*
 * Declares an empty final class with no members or behaviour.
 */
package com.dorvovik.res;

public final class Placeholder {
}
