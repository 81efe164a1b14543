package com.soldario.aiCharts.Enums;

/**
 * Alignment of an element inside its container, horizontally or vertically.
 */
public enum Alignment {
    Near,
    Center,
    Far
}
