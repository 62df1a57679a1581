/*
 * Holds how many illusions the grid shows, one for each asset from 0.png to 43.png.
 */
package com.branomex.illusions.utils;

public class ConstUtils {
    public static final int NUMBER_OF_ILLUSIONS = 44;
}
