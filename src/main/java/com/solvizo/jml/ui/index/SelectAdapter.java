/*
 * Declares an empty public class with no fields or methods.
 */
package com.solvizo.jml.ui.index;

public class SelectAdapter {
}
