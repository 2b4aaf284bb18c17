/*
 * Holds one static integer shared process-wide, starting at zero.
 */
package com.brarevia.lottoresults.Utils;

public class GlobalVariable {
    public static int count;
}
