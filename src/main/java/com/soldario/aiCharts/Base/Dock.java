package com.soldario.aiCharts.Base;

/**
 * Side of the chart a layout element is docked to.
 */
public enum Dock {
    Left,
    Top,
    Right,
    Bottom
}
