/*
 * Mutable pair of double bounds; the constructor stores them as given and does not order or check
 * them.
 */
package com.soldario.aiCharts.Base;

/**
 * Range of double values.
 */
public class DoubleRange {
    public double Minimum;
    public double Maximum;

    public DoubleRange(final double minimum, final double maximum) {
        Minimum = minimum;
        Maximum = maximum;
    }
}
