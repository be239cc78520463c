/*
 * Lets callers set any picker or checkbox row from a single numeric value.
 */
package com.dorvovik.xap.indicators.settings.gallery;

public interface ValueSetter {
    void setValue(final double newValue);
}
