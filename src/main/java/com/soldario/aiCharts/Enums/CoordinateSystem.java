package com.soldario.aiCharts.Enums;

/**
 * Coordinate system a chart type draws in.
 */
public enum CoordinateSystem {
    None,
    Cartesian,
    Polar
}
