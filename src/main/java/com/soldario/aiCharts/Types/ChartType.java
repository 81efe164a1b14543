package com.soldario.aiCharts.Types;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartRenderArgs;
import com.soldario.aiCharts.Base.ChartSeries;
import com.soldario.aiCharts.Enums.CoordinateSystem;

/**
 * Chart type: how a series' points are drawn and how many Y values each point needs.
 */
public abstract class ChartType {
    private final String m_name;
    private final String[] m_requiredUsages;

    protected ChartType(final String name, final String... requiredUsages) {
        m_name = name;
        m_requiredUsages = requiredUsages;
    }

    public String getName() {
        return m_name;
    }

    public CoordinateSystem getRequiredCoordinateSystem() {
        return CoordinateSystem.Cartesian;
    }

    /**
     * Returns the meaning of each Y value of a point.
     */
    public String[] getRequiredUsages() {
        return m_requiredUsages;
    }

    /**
     * Series of compatible types share an area.
     */
    public boolean isCompatible(final ChartType other) {
        return other != null && other.getRequiredCoordinateSystem() == getRequiredCoordinateSystem();
    }

    /**
     * Returns the renderer of a series of this type.
     */
    public abstract ChartRenderArgs createRenderArgs(Canvas canvas, ChartSeries series, RectF bounds);
}
