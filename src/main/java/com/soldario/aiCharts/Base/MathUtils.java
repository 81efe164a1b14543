package com.soldario.aiCharts.Base;

/**
 * Numeric helpers of the chart.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Compares two values that may be null.
     */
    public static boolean equals(final Double a, final Double b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Returns the value bounded by min and max.
     */
    public static double clamp(final double value, final double min, final double max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Returns the nearest multiple of step at or below the value; the value itself for a step
     * that is not positive.
     */
    public static double floorTo(final double value, final double step) {
        return step > 0 ? Math.floor(value / step) * step : value;
    }

    /**
     * Returns the nearest multiple of step at or above the value; the value itself for a step
     * that is not positive.
     */
    public static double ceilingTo(final double value, final double step) {
        return step > 0 ? Math.ceil(value / step) * step : value;
    }
}
