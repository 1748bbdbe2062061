/*
 * Each operation turns both floats into BigDecimal through their shortest decimal text, does exact
 * decimal arithmetic, and rounds back to float only once. For example, add(0.1f, 0.2f) works on
 * "0.1" and "0.2" and returns 0.3f.
 */
package com.galnovex.cysatec.base.esn.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Float arithmetic done in decimal, so that e.g. 1 - 0.7 gives 0.3 and not 0.29999998.
 */
public class FloatUtil {

    /** Decimal places kept by {@link #divide}. */
    private static final int DIVIDE_SCALE = 10;

    private FloatUtil() {
    }

    public static float add(float a, float b) {
        return decimal(a).add(decimal(b)).floatValue();
    }

    public static float subtract(float a, float b) {
        return decimal(a).subtract(decimal(b)).floatValue();
    }

    public static float multiply(float a, float b) {
        return decimal(a).multiply(decimal(b)).floatValue();
    }

    /**
     * @throws ArithmeticException when b is 0
     */
    public static float divide(float a, float b) {
        // The quotient is rounded to 10 places HALF_UP before the float conversion: divide(1, 3)
        // gives 0.3333333333, which becomes 0.33333334f.
        return decimal(a).divide(decimal(b), DIVIDE_SCALE, RoundingMode.HALF_UP).floatValue();
    }

    private static BigDecimal decimal(float f) {
        // Float.toString makes 0.7f exactly 0.7 instead of its long binary expansion. NaN and
        // infinite values give strings that BigDecimal rejects with NumberFormatException.
        return new BigDecimal(Float.toString(f));
    }
}
