package com.soldario.aiCharts.Annotations;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.soldario.aiCharts.Base.ChartArea;
import com.soldario.aiCharts.Base.ChartAxisScale;
import com.soldario.aiCharts.Base.ChartEngine;
import com.soldario.aiCharts.Base.ChartLegend;
import com.soldario.aiCharts.Base.ChartPoint;
import com.soldario.aiCharts.Base.ChartSeries;

/**
 * Represent annotation position on the canvas.
 * <p/>Helper class that implements method {@link #getPin(ChartEngine)} for different types of annotation pin point calculations.
 */
public abstract class ChartAnnotationPosition {
	/**
	 * Owner type selects the origin that the stored pin point is offset from.
	 */
	private static final int ABSOLUTE_BY_CHART = 0;
	private static final int ABSOLUTE_BY_AREA = 1;
	private static final int ABSOLUTE_BY_LEGEND = 2;
	
	/**
	 * Gets the pin coordinates. Needs to implement returning pin coordinate in {@link #getPin(ChartEngine)} method.
	 * 
	 * @param chart The chart. Do not cache chart reference.
	 * @return but never cache Pin coordinates on canvas.
	 */
	protected abstract PointF getPin(final ChartEngine chart);

	/**
	 * Implements absolute positioning for annotation.
	 * 
	 * @param position the relative to canvas pin point coordinates.
	 */
	public static ChartAnnotationPosition absolute(PointF position) {
		return new AbsoluteAnnotationPosition(position);
	}

	/**
	 * Implements absolute positioning for annotation.
	 * 
	 * @param position the pin point coordinates relative to the area.
	 */
	public static ChartAnnotationPosition absoluteByArea(PointF position, final String area) {
		return new AbsoluteAnnotationPosition(position, area, ABSOLUTE_BY_AREA);
	}

	/**
	 * Implements absolute positioning for annotation.
	 * 
	 * @param position the pin point coordinates relative to the legend.
	 */
	public static ChartAnnotationPosition absoluteByLegend(PointF position, final String legend) {
		return new AbsoluteAnnotationPosition(position, legend, ABSOLUTE_BY_LEGEND);
	}

	/**
	 * Implements relative to series data position.
	 * 
	 * @param seriesName name of series, which point will be used as pin point.
	 * @param pointIndex index of point in series which used as pin point.
	 */
	public static ChartAnnotationPosition relativeToSeries(final String seriesName, final int pointIndex) {
		return new SeriesAnnotationPosition(seriesName, pointIndex);
	}

	/**
	 * Implements the absolute position.
	 */
	static class AbsoluteAnnotationPosition extends ChartAnnotationPosition {
		private PointF m_pinPoint;
		private String m_ownerName;
		private int m_ownerType;

		/**
		 * Initializes a new instance of this class.
		 * 
		 * @param pinPoint the relative to canvas pin point coordinates.
		 */
		public AbsoluteAnnotationPosition(final PointF pinPoint) {
			// The owner name is null here. It is read only for the area and legend types.
			this(pinPoint, null, ABSOLUTE_BY_CHART);
		}

		/**
		 * Initializes a new instance of this class.
		 * 
		 * @param pinPoint the pin point coordinates relative to the owner.
		 */
		public AbsoluteAnnotationPosition(final PointF pinPoint, final String ownerName, int ownerType) {
			this.m_pinPoint = pinPoint;
			this.m_ownerName = ownerName;
			this.m_ownerType = ownerType;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.soldario.aiCharts.Annotations.ChartAnnotationPosition#getPin(com.soldario.aiCharts.Base.ChartEngine)
		 */
		@Override
		protected PointF getPin(ChartEngine chart) {
			PointF retValue = null;

			// An unknown owner type yields a null pin.
			switch (m_ownerType) {
				case ABSOLUTE_BY_CHART:
					// Returns the stored PointF instance itself. Changing the returned point
					// changes this position.
					retValue = m_pinPoint;
					break;

				case ABSOLUTE_BY_AREA:
					// try find area by name
					ChartArea area = chart.getAreas().get(m_ownerName);
					// An unknown area name yields a null pin. The point is offset from the area's
					// top-left corner: area at (40,30) with pin (10,5) gives (50,35).
					if (null != area) {
						Rect aBounds = area.getBounds();
						retValue = new PointF(aBounds.left + m_pinPoint.x, aBounds.top + m_pinPoint.y);
					}

					break;

				case ABSOLUTE_BY_LEGEND:
					// try find legend by name
					ChartLegend legend = chart.getLegends().get(m_ownerName);
					// Same as the area case, with the legend's bounds as the origin.
					if (null != legend) {
						Rect aBounds = legend.getBounds();
						retValue = new PointF(aBounds.left + m_pinPoint.x, aBounds.top + m_pinPoint.y);
					}

					break;
			}

			return retValue;
		}
	}

	/**
	 * Implements the series relative position.
	 */
	static class SeriesAnnotationPosition extends ChartAnnotationPosition {
		private String m_seriesName;
		private int m_pointIndex;

		/**
		 * Initializes a new instance of this class.
		 * 
		 * @param series name of series, which point will be used as pin point.
		 * @param index index of point in series which used as pin point.
		 */
		public SeriesAnnotationPosition(final String series, final int index) {
			this.m_seriesName = series;
			this.m_pointIndex = index;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.soldario.aiCharts.Annotations.ChartAnnotationPosition#getPin(com.soldario.aiCharts.Base.ChartEngine)
		 */
		@Override
		protected PointF getPin(ChartEngine chart) {
			PointF pin = null;

			ChartSeries series = chart.getSeries().get(m_seriesName);
			// A missing series, a negative index or an index past the last point yields a null
			// pin.
			if (m_pointIndex >= 0 && null != series && series.getPoints().size() > m_pointIndex) {
				// get X value
				final ChartAxisScale xs = series.getActualXAxis().getScale();
				ChartPoint point = series.getPoints().get(m_pointIndex);
				// get area's series rectangle
				ChartArea area = chart.getAreas().get(series.getArea());

				RectF seriesRect = area.getSeriesBounds();

				// The pin is placed inside the area's series rectangle using the axis
				// coefficients. x grows from the left edge. y grows up from the bottom because
				// canvas y grows downward. Example: left 0, width 200 and x coefficient 0.25 give
				// x 50; bottom 300, height 200 and y coefficient 0.75 give y 150.
				pin = new PointF();

				// X coordinate in following values
				pin.x = (float) (seriesRect.left + xs.valueToCoefficient(point.getX()) * seriesRect.width());
				// Y coordinate in following values + invert it to the top
				final ChartAxisScale ys = series.getActualYAxis().getScale();
				// Only the first Y value of the point is used.
				pin.y = (float) (seriesRect.bottom - seriesRect.height() * ys.valueToCoefficient(point.getY(0)));
			}

			return pin;
		}
	}
}
