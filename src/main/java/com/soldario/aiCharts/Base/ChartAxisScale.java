package com.soldario.aiCharts.Base;

import java.util.Calendar;
import java.util.Date;

/**
 * Chart axis scale rules. Handles zooming, scrolling, interval calculations and etc. 
 */
public final class ChartAxisScale {
	/**
	 * Mantissa steps for roundInterval. An interval scaled into [1, 10) is raised to the first
	 * step not below it, e.g. 3.7 becomes 5.
	 */
	private final static double[] c_intervalDivs 					= new double[] {1, 2, 2.5, 5, 10};
	/**
	 * Unit lengths in milliseconds, index-aligned with c_dateIntervalTypes. Entries must stay
	 * ascending, because roundDateInterval scans from the end for the first smaller entry.
	 */
	private final static double[] c_dateIntervals 					= new double[] {1, 1000, 60 * 1000l, 60 * 60 * 1000l, 24 * 60 * 60 * 1000l, 30l * 24l * 60l * 60l * 1000l, 365l * 24l * 60l * 60l * 1000l};
	private final static int[] c_dateIntervalTypes 					= new int[] {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR, Calendar.DATE, Calendar.MONTH, Calendar.YEAR};

    /**
     * Base interval types 
     */
    public static enum IntervalType {
    	/**
    	 * -1 is the type recalculate stores for non-date axes.
    	 */
    	Double(-1), 
        Miliseconds(Calendar.MILLISECOND),
        Seconds(Calendar.SECOND),
        Minutes(Calendar.MINUTE),
        Hours(Calendar.HOUR),
        Days(Calendar.DATE),
        Mounth(Calendar.MONTH),
        Years(Calendar.YEAR);
        
        protected final int Field;
        
        IntervalType(int field) {
        	this.Field = field;
        }
    }
    
    /**
     * Owner axis. All changes from this class must be notified via
     * {@link ChartAxis#onScaleChanged()} of axis.
     */
    private final ChartAxis m_axis;

    // <<----- settings
	/** User set minimum value for scale. null if auto */
	private Double m_minimum = null;
	
	/** User set maximum value for scale. null if auto */
	private Double m_maximum = null;
	
	/** User set interval for scale. null if auto */
	private Double m_interval = null;
	
	/** User set interval type. null if auto */
	private IntervalType m_intervalType = null;
	
	/** Current zoom size. null if not zoom */
	private Double m_zoomSize = null;
	
	/** Current scroll/zoom position. null if not scrolling */
	private Double m_zoomPosition = null;
    // ----->> settings
	
	/** Current calculated axis range depending of actual axis values */
	private double m_currentMinimum = 0.0;

	/** Current calculated axis range depending of actual axis values */
    private double m_currentMaximum = 0.0;  
	
    // <<----- calculations
    /** Real axis range...  that is axis range which is visible on 100% zoom */
    private double m_realMinimum = 0.0;
    private double m_realMaximum = 0.0;
    
    /** User visible min, max range. After zooming this value are changed */
    private double m_visibleMinimum = 0.0;
    private double m_visibleMaximum = 1.0;
    private double m_visibleInterval = 1.0;
    private int m_visibleIntervalType = 0;
    
    /** Desired count of intervals on Chart axis */
    private int m_desiredIntervalCount = 4;
    
    /**
     * Shows whether axis range must be round, default is true.
     * 
     * If this value is true, Aichart automatically sets the Minimum and Maximum values to the
     * minimum and maximum axis tick values.
     */
    private boolean m_margin = true;
    
    /** Draw elements from from Minimal to Maximal or to Minimal */
    private boolean m_inverted = false;
    
    /** Pre-calculated values for fast X to Coefficient conversions */
    private double m_start = 0.0;
    private double m_length = 1.0;
    private double m_onePerlength = 1.0;
    // ----->> calculations
    
    protected ChartAxisScale(ChartAxis axis) {
    	m_axis = axis;
    }
    
    /**
     * Gets a value indicating whether to round axis bounds.
     * 
     * @return `true` if to round axis bounds, otherwise - `false`.<br>
     * Default value is `true`.
     */
    public boolean getUseMargin() {
        return m_margin;
    }

    /**
     * Sets a value indicating whether to round axis bounds.
     * 
     * @param value The `boolean` value to set. <br>
     * If this value is true, Aichart automatically sets the Minimum and Maximum values to the
     * minimum and maximum axis tick values.
     */
    public void setUseMargin(boolean value) {
    	this.m_margin = value;
    }
    
    /**
     * Draw elements from from Minimal to Maximal or to Minimal
     * 
     * @param value The `boolean` value to set. <br>
     */
    public void setInverted(boolean value) {
    	if (m_inverted != value) {
    		m_inverted = value;
    		m_axis.onScaleChanged();
    	}
    }

    /**
     * Gets a value indicating whether we are using inverted
     * 
     * @return `true` if is inversted, otherwise - `false`.<br>
     * Default value is `false`.
     */
    public boolean isInverted() {
        return m_inverted;
    }    

    /**
     * Gets the current axis minimum value, ignoring zoom.
     * 
     * @return minimum axis value.
     */
    public double getRealMinimum() {
    	return this.m_realMinimum;
    }
    
    /**
     * Gets the current axis maximum value, ignoring zoom.
     * 
     * @return maximum axis value.
     */
    public double getRealMaximum() {
    	return this.m_realMaximum;
    }

    /**
     * Gets the current axis minimum visible value, respecting possible zoom issues.
     * 
     * @return minimum axis value.
     */
    public double getVisibleMinimum() {
    	return this.m_visibleMinimum;
    }
    
    /**
     * Gets the current axis maximum visible value, respecting possible zoom issues.
     * 
     * @return maximum axis value.
     */
    public double getVisibleMaximum() {
    	return this.m_visibleMaximum;
    }
    
    /**
     * Gets visible interval.
     * 
     * @return the visible interval
     */
    public double getVisibleInterval() {
    	return this.m_visibleInterval;
    }

    /**
     * Gets visible interval type.
     * 
     * @return the visible interval type
     */
    public IntervalType getVisibleIntervalType() {
    	// Maps the stored Calendar field back to the enum. The initial 0, the -1 of numeric axes
    	// and any unknown field all fall to Double.
    	IntervalType result;
    	switch (this.m_visibleIntervalType) {
    	case Calendar.MILLISECOND:	result = IntervalType.Miliseconds; break;
    	case Calendar.SECOND:		result = IntervalType.Seconds; break;
    	case Calendar.MINUTE:		result = IntervalType.Minutes; break;
    	case Calendar.HOUR:			result = IntervalType.Hours; break;
    	case Calendar.DATE:			result = IntervalType.Days; break;
    	case Calendar.MONTH:		result = IntervalType.Mounth; break;
    	case Calendar.YEAR:			result = IntervalType.Years; break;
    	default:					result = IntervalType.Double; break;
    	}
    	return result;
    }
    
    public void setDateRange(Date start, Date end) {
    	// Dates become epoch milliseconds, so both must be non-null.
    	this.setRange(start.getTime(), end.getTime());
    }
    
    /**
     * Sets the range.
     * 
     * @param start the start
     * @param end the end
     */
    public void setRange(double start, double end) {
    	// Fixing both bounds turns off auto range and margin. Passing null to setMinimum or
    	// setMaximum returns that bound to the data range.
    	this.m_minimum = start;
    	this.m_maximum = end;
    	this.recalculate();
  		
  		this.m_axis.onScaleChanged();
    }
    
    /**
     * Sets the minimum on axis.
     * 
     * @param value the new minimum
     */
    public void setMinimum(Double value) {
    	this.m_minimum = value;
    	
    	this.recalculate();
    	this.m_axis.onScaleChanged();
    }
    
    /**
     * Sets the maximum on axis.
     * 
     * @param value the new maximum
     */
    public void setMaximum(Double value) {
    	this.m_maximum = value;
    	
    	this.recalculate();
    	this.m_axis.onScaleChanged();
    }
    
    /**
     * Sets the interval on axis.
     * 
     * @param value the new interval
     */
    public void setInterval(Double value) {
    	// Neither recalculates nor notifies; the value applies on the next recalculation.
    	this.m_interval = value;
    }
    
    /**
     * Gets the interval on axis.
     * 
     * @return the new interval
     */
    public Double getInterval() {
    	return this.m_interval;
    }
    
    /**
     * Sets the interval type on axis. Only for date axes.
     * 
     * @param value the new interval type
     */
    public void setIntervalType(IntervalType value) {
    	this.m_intervalType = value;
    }

    /**
     * Gets the interval type on axis.
     * 
     * @return the new interval type
     */
    public IntervalType getIntervalType() {
    	return this.m_intervalType;
    }

    /**
     * Gets the zoom position. Null if no zoom.
     * 
     * @return the zoom position
     */
    public Double getZoomPosition() {
    	return this.m_zoomPosition;
    }

    /**
     * Gets the zoom size.  Null if no zoom.
     * 
     * @return the zoom size
     */
    public Double getZoomSize() {
    	return this.m_zoomSize;
    }
    
    /**
     * Changes the view window to start with position. Uses setZoom to execute new window.
     * 
     * @param position the new window start point. 
     */
    public void scroll(double position) {
    	// Does nothing unless zoomed, and the current window size is kept.
    	if (this.m_zoomSize != null)
    		this.zoom(position, m_zoomSize.doubleValue());
    }
    
    /**
     * Changes the view window.
     * 
     * @param position the start point of view region 
     * @param size the width of of view region
     */
    public void zoom(double position, double size) {
    	// When position and size both equal the current zoom, recalculation and notification are
    	// skipped.
    	if (!(MathUtils.equals(m_zoomSize, size) && MathUtils.equals(m_zoomPosition, position))) {
    		this.m_zoomPosition = position;
    		this.m_zoomSize = size;
    		
    		this.recalculate();
    		this.m_axis.onScaleChanged();
    	}
    }
    
    /**
     * Changes the view window.
     * 
     * @param scale the zoom scale for view window. 0.5 will decrease currect visible window twice. 
     */
    public void mulZoom(double scale) {
		// Refresh is requested before the visible range is read. Example: visible 0..10 with scale
		// 0.5 gives center 5 and width 5, so zoom(2.5, 5).
		this.ensureRefresh();

		double center = (this.m_visibleMinimum + this.m_visibleMaximum) / 2;
		double width = scale * (this.m_visibleMaximum - this.m_visibleMinimum);
    	
		this.zoom(center - width / 2, width);
    }
    
    /**
     * Changes the view window.
     * 
     * @param start the start
     * @param end the end
     */
    public void zoomRange(double start, double end) {
    	this.zoom(start, end - start);
    }
    
    /**
     * Changes the view window, using the center for zoom. 
     * 
     * @param size the width of of view region
     */
    public void zoom(double size) {
    	// Example: visible 0..10 and size 4 give zoom(3, 4). Unlike mulZoom, no refresh is
    	// requested first.
    	double center = (this.m_visibleMinimum + this.m_visibleMaximum) / 2;
    	
    	this.zoom(center - size / 2, size);
    }
    
    /**
     * Reset window view to default.
     */
    public void resetZoom() {
    	// Recalculates and notifies even when no zoom was set.
    	this.m_zoomPosition = null;
    	this.m_zoomSize = null;
    	
		this.recalculate();
		this.m_axis.onScaleChanged();    	
    }
        
    /**
     * Converts the value to coefficient. Coefficient is relative value (from 0 to 1) which represents a value position on a axis. 
     * 
     * @param value the absolute value.
     * @return the coefficient which represents a value position on a axis.
     */
    public double valueToCoefficient(double value) {
    	// Coefficient 0 is m_start, so when inverted the visible maximum maps to 0. Example:
    	// visible 10..20 and value 12 give 0.2, or 0.8 when inverted.
    	return this.m_onePerlength * (value - this.m_start);
    }
    
    /**
     * Converts the coefficient to value. Coefficient is relative value (from 0 to 1) which represents a value position on a axis. 
     * 
     * @param value the coefficient which represents a value position on a axis.
     * @return the absolute value.
     */
    public double coefficientToValue(double value) {
    	return this.m_start + this.m_length	* value;
    }

    /**
     * Checks whether the specified value is inside displayed range.
     * 
     * @param value the value to check.
     * @return `true` if the specified value is between minimum and maximum axis range, `false` otherwise.
     */
    public boolean contains(double value) {
        // Both ends are inclusive, and the result does not depend on inversion.
        return (this.m_visibleMinimum <= value) && (value <= this.m_visibleMaximum);
    }
    
    /*
     * Return true if use default value, not set manualy
     */
    protected boolean isAuto() {
    	// True when either bound is left to the data, even if the other is fixed.
    	return this.m_minimum == null || m_maximum == null;
    }
    
    /*
	 * Calculate real axis range depending on series and axis 
	 */
    protected void computeRange(double minimum, double maximum) {
    	// The data range; it is used only for bounds the user has not set.
    	this.m_currentMinimum = minimum;
    	this.m_currentMaximum = maximum;
    	
    	this.recalculate();
    	this.m_axis.onScaleChanged();
    }

    /*
     * Recalculate all properties on ranges, zoom, interval changes
     */
	protected void recalculate() {
		boolean isDateAxis = this.m_axis.getValueType() == ChartAxis.ValueType.Date;
		double minimum = (this.m_minimum == null)
				? this.m_currentMinimum
				: this.m_minimum;

		double maximum = (this.m_maximum == null)
				? this.m_currentMaximum
				: this.m_maximum;

		// get desired interval
		double desiredInterval = (maximum - minimum) / this.m_desiredIntervalCount;

		// -1 for non-date axes, otherwise a Calendar field
		int desiredIntervalType = -1;
		
		// round interval
		if (this.m_interval != null) {
			// A user interval takes priority over rounding. On a date axis with no interval type,
			// it counts milliseconds.
			desiredInterval = this.m_interval.doubleValue();

			// date interval type highest priority
			if (isDateAxis) {
				desiredIntervalType = (this.m_intervalType == null)
						? Calendar.MILLISECOND
						: this.m_intervalType.Field;
			}
		} else if (isDateAxis) {
			// A desired interval of 1 ms or less leaves the array at {0, 0}: interval 0, and a
			// type that getVisibleIntervalType maps to Double. Example: 90 minutes is 5,400,000
			// ms, which is 1.5 hours, rounded to {2, Calendar.HOUR}.
			int[] roundedIntervals = new int[2]; 
			roundDateInterval(desiredInterval, roundedIntervals);
			// interval and interval type are returned through the array
			desiredInterval = roundedIntervals[0];
			desiredIntervalType = roundedIntervals[1];
		} else {
			// Example: a range of 0..90 gives 22.5 per interval, which is rounded to 25.
			desiredInterval = roundInterval(desiredInterval);
		}

		// apply margin if needed
		if (this.m_margin && (this.m_minimum == null || this.m_maximum == null)) {
			// A margin widens only the bounds the user has not set.
			ChartArea area = this.m_axis.getArea();
			// use point spacing as margin when this axis is the X axis of the primary series
			if (area.m_primarySeries != null && area.m_primarySeries.getActualXAxis() == this.m_axis) {
				// The margin is the smallest gap between consecutive X values, in cache order,
				// over all visible series. Example: X values 1, 2 and 4 give gaps 1 and 2, so a
				// range of 1..4 becomes 0..5.
				double realMargin = Double.MAX_VALUE;
				// find min margin size
				for (ChartSeries series : this.m_axis.getArea().m_visibleSeries) {
					// The first point of a series is measured against -MAX_VALUE, which gives a
					// gap too large to win once any real gap exists.
					double lastValue = -Double.MAX_VALUE;
					for (ChartPoint point : series.getPointsCache()) {
						double value = point.getX();

						realMargin = Math.min(realMargin, value - lastValue);

						lastValue = value;
					}
				}
				
				// realMargin stays MAX_VALUE when the visible series have no points, and then no
				// margin is added.
				if (realMargin != Double.MAX_VALUE) {
					if (this.m_minimum == null) {
						minimum -= realMargin;
					}

					if (this.m_maximum == null) {
						maximum += realMargin;
					}						
				}
			} else {
				if (this.m_minimum == null) {
					// Axes other than the primary X axis extend unset bounds outward to multiples
					// of the rounded interval.
					minimum = MathUtils.floorTo(minimum, desiredInterval);
				}
				
				if (this.m_maximum == null) {
					maximum = MathUtils.ceilingTo(maximum, desiredInterval);
				}
			}
		}

		// save calculated range
		this.m_realMinimum = minimum;
		this.m_realMaximum = maximum;

		// right now, when know valid, not zoomed range, calculate visible range
		if (this.m_zoomSize == null) {
			// Unzoomed, the visible range equals the real range, and the rounded or user interval
			// is used as is.
			this.m_visibleMinimum = minimum;
			this.m_visibleMaximum = maximum;
			this.m_visibleInterval = desiredInterval;
			this.m_visibleIntervalType = desiredIntervalType;
		} else {
			// calculate new visible interval
			double newRange = Math.min(maximum - minimum, this.m_zoomSize.doubleValue());
			// The window is at most the real range, and the position is clamped so the window
			// stays inside minimum..maximum. Example: real 0..100 with size 30 and position 90
			// gives 70..100.
			this.m_visibleMinimum = MathUtils.clamp(this.m_zoomPosition, minimum, maximum - newRange);
			this.m_visibleMaximum = this.m_visibleMinimum + newRange;

			// While zoomed, the interval comes from the window width and any user interval is
			// ignored.
			if (isDateAxis) {
				int[] roundedIntervals = new int[2]; 
				roundDateInterval(newRange / this.m_desiredIntervalCount, roundedIntervals);
				// interval and interval type are returned through the array
				this.m_visibleInterval = roundedIntervals[0];
				this.m_visibleIntervalType = roundedIntervals[1];
			} else {
				this.m_visibleInterval = roundInterval(newRange / this.m_desiredIntervalCount);
			}
		}

		// calculate constants for fast convertations-- we don't need to always call same calculations when convert
		if (this.m_inverted) {
			// When inverted, m_length is negative, so coefficient 0 is the visible maximum and 1
			// is the minimum.
			this.m_start = this.m_visibleMaximum;
			this.m_length = this.m_visibleMinimum - this.m_visibleMaximum;
		} else {
			this.m_start = this.m_visibleMinimum;
			this.m_length = this.m_visibleMaximum - this.m_visibleMinimum;
		}
		
		// Must run after m_length is set, because both converters read these three fields. A
		// zero-length visible range gives an infinite factor.
		this.m_onePerlength = 1. / this.m_length;
	}
	
	protected IntervalIterator createIterator() {
		// Date intervals are truncated to whole units by this cast.
		return (this.m_axis.getValueType() ==  ChartAxis.ValueType.Date) 
			? new DateIterator(this.m_visibleMinimum, this.m_visibleMaximum, (int)this.m_visibleInterval, this.m_visibleIntervalType)
			: new DoubleIterator(this.m_visibleMinimum, this.m_visibleMaximum, this.m_visibleInterval); 
	}
	
	/*
	 * Asks the owner area to refresh.
	 */
	private void ensureRefresh() {
		ChartArea area = this.m_axis.getArea();
		if (area != null) {
			area.ensureRefresh();
		}
	}
    
    /** 
     * Round interval to nice number 
     * @param interval the interval
     * @return rounded interval 
     */
    private static double roundInterval(double interval) {
            // so.... we get nice interval 1, 2, 2.5, 5, 10
            double mul = Math.pow(10, Math.floor(Math.log10(interval)));
            // A zero, negative or NaN interval makes div NaN or non-positive. For NaN no step
            // matches, and the input is returned unchanged.
            double div = interval / mul;

            // round
            for (double value : ChartAxisScale.c_intervalDivs) {
                    if (div <= value) {
                            interval = value * mul;
                            break;
                    }
            }

            return interval;
    }
    
    /**
     * Round interval to date format
     * 
     * @param interval the interval
     * @param result [out] rounded interval and interval type 
     */
    private static void roundDateInterval(double interval, int[] result) {
    	// find max index in array where interval is bigger. 
    	int index = ChartAxisScale.c_dateIntervals.length - 1;
    	// Scans from the largest unit down and stops at the first unit strictly smaller than the
    	// interval. If none is smaller, index ends at -1 and result is left untouched.
    	while (index >= 0) {
    		if (interval > ChartAxisScale.c_dateIntervals[index]) {
    			break;
    		}
    		
    	    index--;
    	}
        
        // do some if index found
        if (index >= 0) {
        	// The int cast truncates the rounded count. Example: 2.25 days is rounded to 2.5 and
        	// then stored as 2.
        	interval = roundInterval(interval / ChartAxisScale.c_dateIntervals[index]);
        	
            // done
            result[0] = (int)interval;
            result[1] = ChartAxisScale.c_dateIntervalTypes[index];
        }
     }

    /**
     * Round start of interval to the interval type
     * 
     * @param start the start
     * @param intervalType the interval type
     * @return rounded {@link Calendar}
     */
    private static Calendar roundDateStart(double start, int intervalType) {
    	// Returns the first tick of the given unit at or after start.
    	Calendar calendar = Calendar.getInstance();
    	Calendar startCalendar = Calendar.getInstance();
    	startCalendar.setTimeInMillis((long)start);
    	
        // get base date data for get some date: 1 January 1970, 00:00:00.000
    	calendar.clear();
    	calendar.set(1970, Calendar.JANUARY, 1, 0, 0, 0);
        
    	// then fill by default collect tick data
        switch (intervalType) {
    		// Cases fall through without break, so each one copies its own field and every coarser
    		// one. Finer fields keep the base values set above.
    		case Calendar.MILLISECOND:	calendar.set(Calendar.MILLISECOND, startCalendar.get(Calendar.MILLISECOND));
    		case Calendar.SECOND:		calendar.set(Calendar.SECOND, startCalendar.get(Calendar.SECOND));
    		case Calendar.MINUTE:		calendar.set(Calendar.MINUTE, startCalendar.get(Calendar.MINUTE));
    		case Calendar.HOUR:			calendar.set(Calendar.HOUR_OF_DAY, startCalendar.get(Calendar.HOUR_OF_DAY));
    		case Calendar.DATE:			calendar.set(Calendar.DATE, startCalendar.get(Calendar.DATE));
    		case Calendar.MONTH:		calendar.set(Calendar.MONTH, startCalendar.get(Calendar.MONTH));
    		case Calendar.YEAR:			calendar.set(Calendar.YEAR, startCalendar.get(Calendar.YEAR));
        }
        
        // if smaller, just add one interval
        if (calendar.getTimeInMillis() < start) {
    		// The truncated time lies before start, so one unit is added. A start that is already
    		// exact is kept.
    		calendar.add(intervalType, 1);
        }
        
        return calendar;
    }

    /**
     * Tick iterator interface
     */
	interface IntervalIterator {
		/**
		 * Gets current tick value
		 * 
		 * @return tick value
		 */
		double current();
		
		/**
		 * Increases pointer to next interval.
		 * 
		 * @return true, if successful
		 */
		boolean next();
	}
	
	/**
	 * Date iterator
	 * 
	 * Based on {@link Calendar}
	 */
	static class DateIterator implements IntervalIterator {
		private final Calendar m_current;
		private final int m_intervalType;
		private final int m_interval;	
		private final Calendar m_end = Calendar.getInstance();
		
		/**
		 * Iterator constructor.
		 * 
		 * @param start the start value
		 * @param end the end value
		 * @param interval the interval. This must be multiple to interval type. For example if seconds, this must by integer.
		 * @param intervalType the interval type. Valid types from {@link  Calendar}
		 */
		public DateIterator(double start, double end, int interval, int intervalType) {
			// current() is valid right after construction, before any call to next().
			this.m_current = roundDateStart(start, intervalType);
			this.m_end.setTimeInMillis((long)end);

			this.m_interval = interval;
			this.m_intervalType = intervalType;
		}

		@Override
		public double current() {
			return this.m_current.getTimeInMillis();
		}

		@Override
		public boolean next() {
			this.m_current.add(this.m_intervalType, this.m_interval);
			// The end is exclusive: a tick equal to end makes next() return false.
			return this.m_current.before(this.m_end);
		}
	}
	
	/**
	 * Double iterator, based on simple math
	 */
	static class DoubleIterator implements IntervalIterator {
		private double m_current;
		private final double m_interval;
		private final double m_end;
		
		/**
		 * Iterator constructor
		 * 
		 * @param start the start value
		 * @param end the end value
		 * @param interval the interval
		 */
		public DoubleIterator(double start, double end, double interval) {
			// roundup to next value
			this.m_current = MathUtils.ceilingTo(start, interval);
			this.m_end = end;
			this.m_interval = interval;
		}

		@Override
		public double current() {
			return this.m_current;
		}

		@Override
		public boolean next() {
			this.m_current += this.m_interval;
			// The end is inclusive here, unlike DateIterator, so a tick equal to end is still
			// reported.
			return this.m_current <= this.m_end;
		}
	}
}
