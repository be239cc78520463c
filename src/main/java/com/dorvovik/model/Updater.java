/*
 * Declares a single abstract update() hook for subclasses to implement.
 */
package com.dorvovik.model;

public abstract class Updater {

    public abstract void update();

}
