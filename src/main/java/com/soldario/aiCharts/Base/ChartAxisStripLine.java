package com.soldario.aiCharts.Base;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.soldario.aiCharts.Enums.Alignment;

/**
 * A band, or repeated bands, drawn across the plot at axis values. A NaN start or end means the
 * visible minimum or maximum at draw time, and an infinite width spans from start to end.
 */
public final class ChartAxisStripLine {
	/** Position of start strip */
	private double m_start = Double.NaN;
	
    /** Position of end strip */
	private double m_end = Double.NaN;
	
	/** Width of strip */
    private double m_width = Double.POSITIVE_INFINITY;
    
    /** Repeat strip every
     * 
     *  NOTE: if zero, strip must be only one
     */
    private double m_period = 0;
    
    /** Background of stripline */
    private Drawable m_background = null;
    
    /** Paint that used to draw lines */ 
    private Paint m_paint = new Paint();
    
	/** Text that displays on strip line bountaries */ 
    private String m_text = null;
    
    /** Horizontal text alignment */
    private Alignment m_horizontalAlignment = Alignment.Center;
    
    /** Vertical text alignment */
    private Alignment m_verticalAlignment = Alignment.Center;
    
    /** Text paint */
    private Paint m_textPaint = new Paint();

    public ChartAxisStripLine() {
    	// The default fill is white at alpha 100 of 255. It is used only when no background
    	// drawable is set.
    	this.m_paint.setColor(Color.argb(100, 255, 255, 255));
    	this.m_paint.setAntiAlias(true);
    }
    
    /**
     * Bands of the given width repeat every period from the start; a period of 0 draws one band.
     */
    public ChartAxisStripLine(double width, double period) {
    	this();
    	
    	this.m_width = width;
    	this.m_period = period;
    }
    
   	/**
   	 * Gets the start.
   	 * 
   	 * @return the start
   	 */
   	public double getStart() {
   		return this.m_start;
   	}
   	
   	/**
   	 * Sets the start.
   	 * 
   	 * @param value the new start
   	 */
   	public void setStart(double value) {
   		this.m_start = value;
   	}
   	
   	/**
   	 * Gets the end.
   	 * 
   	 * @return the end
   	 */
   	public double getEnd() {
   		return this.m_end;
   	}
   	
   	/**
   	 * Sets the end.
   	 * 
   	 * @param value the new end
   	 */
   	public void setEnd(double value) {
   		this.m_end = value;
   	}
   	
   	/**
   	 * Gets the width.
   	 * 
   	 * @return the width
   	 */
   	public double getWidth() {
   		return this.m_width;
   	}
   	
   	/**
   	 * Sets the width.
   	 * 
   	 * @param value the new width
   	 */
   	public void setWidth(double value) {
   		// Any infinite value makes the band span from start to end.
   		this.m_width = value;
   	}
   	
   	/**
   	 * Gets the period.
   	 * 
   	 * @return the period
   	 */
   	public double getPeriod() {
   		return this.m_period;
   	}
   	
   	/**
   	 * Sets the period.
   	 * 
   	 * @param value the new period
   	 */
   	public void setPeriod(double value) {
   		// A period of 0 draws a single strip.
   		this.m_period = value;
   	}
   	
   	/**
   	 * Gets the color of strip line
   	 * 
   	 * @return the color of strip line
   	 */
   	public int getColor() {
   		return this.m_paint.getColor();
   	}
   	
   	public void setColor(int value) {
   		this.m_paint.setColor(value);
   	}
   	
   	/**
     * Gets the background of strip line
     * 
     * @return the background of strip line
     */
   	public Drawable getBackground() {
   		return this.m_background;
   	}
   	
   	/**
   	 * When set, the drawable replaces the paint fill, and its padding shifts the text area.
   	 */
   	public void setBackground(Drawable value) {
   		this.m_background = value;
   	}
   	
   	/**
     * Sets the text
     *
     * @param text the text
     */
   	public void setText(String text) {
        this.m_text = text;
    }

    /**
     * Gets the text
     *
     * @return the text
     */
    public String getText() {
        return this.m_text;
    }

    /**
     * Gets the text paint
     *
     * @return the text paint
     */
    public Paint getTextPaint() {
        return this.m_textPaint;
    }
   	
   	/**
   	 * Chart strip line must knows a text alignment.
   	 * @param hAlignment - text horizontal alignment.
     * @param vAlignment - text vertical alignment.
   	 */
   	public void setAlignment(Alignment hAlignment, Alignment vAlignment) {
   		this.setHorizontalAlignment(hAlignment);
   		this.setVerticalAlignment(vAlignment);
   	}
   	
    public void setVerticalAlignment(Alignment value) {
        if (this.m_verticalAlignment != value) {
            this.m_verticalAlignment = value;
        }
    }

    public Alignment getVerticalAlignment() {
        return this.m_verticalAlignment;
    }

   	public void setHorizontalAlignment(Alignment value) {
		if (this.m_horizontalAlignment != value) {
	  		this.m_horizontalAlignment = value;
		}
	}

	public Alignment getHorizontalAlignment() {
		return this.m_horizontalAlignment;
	}
	
    protected void draw(Canvas canvas, RectF area, ChartAxis axis) {
    	Rect tRect = new Rect();
    	Rect textBounds = new Rect();
    	RectF drawRect = new RectF(area);
    	boolean isVertical = axis.getPosition().IsVertical;

    	// get scale object and current visible range - no any call of compute
		ChartAxisScale axisScale = axis.getScale();
		
		// text is drawn only if set
		boolean drawText = this.m_text != null && this.m_text.length() > 0;
		
		// get boundaries
		double start = (Double.isNaN(this.m_start)) ? axisScale.getVisibleMinimum() : this.m_start;
		double end = (Double.isNaN(this.m_end)) ? axisScale.getVisibleMaximum() : this.m_end;
		// Double.isInfinite also matches negative infinity.
		double width = (Double.isInfinite(this.m_width)) ? end - start : this.m_width;
		
		// text bounds...
		if (drawText) {
			// Measured once before the loop; every strip shows the same text.
			this.m_textPaint.getTextBounds(this.m_text, 0, this.m_text.length(), textBounds);
		}
		
		// draw strips. If period is zero, just draw one strip
		for (double strip = start; strip < end; strip += this.m_period) {
			// each strip starts from the whole area; the text layout below shrinks the rectangle
			drawRect.set(area);
			double boundariesStart = axisScale.valueToCoefficient(strip);
			double boundariesEnd = axisScale.valueToCoefficient(strip + width);
			
			if (isVertical) {
				if (axis.isInverted()) {
					drawRect.top = (float) (area.top + area.height() * boundariesStart);
					drawRect.bottom = (float) (area.top + area.height() * boundariesEnd);
				} else {
					drawRect.bottom = (float) (area.bottom - area.height() * boundariesStart);
					drawRect.top = (float) (area.bottom - area.height() * boundariesEnd);
				}
			} else {
				if (axis.isInverted()) {
					drawRect.right = (float) (area.right - area.width() * boundariesStart);
					drawRect.left = (float) (area.right - area.width() * boundariesEnd);
				} else {
					drawRect.left = (float) (area.left + area.width() * boundariesStart);
					drawRect.right = (float) (area.left + area.width() * boundariesEnd);
				}
			}
			
			// always cut strip to bounds; a strip wholly outside them is not drawn
			if (!drawRect.intersect(area)) {
				if (this.m_period == 0) {
					break;
				}
				continue;
			}
			
			// draw background
			if (this.m_background == null) {
				canvas.drawRect(drawRect, this.m_paint);
			} else {
				drawRect.round(tRect);
				
				this.m_background.setBounds(tRect);
				this.m_background.draw(canvas);
				
    			// apply background padding to the text area
    			this.m_background.getPadding(tRect);
    			drawRect.left += tRect.left;
    			drawRect.top += tRect.top;
    			
    			drawRect.right -= tRect.right;
    			drawRect.bottom -= tRect.bottom;
			}

			// place text
			if (drawText) {
				// drawRect is both the container and the output of the layout.
				LayoutUtils.layoutInsideRect(drawRect, textBounds.width(), textBounds.height(), this.m_horizontalAlignment, this.m_verticalAlignment, drawRect);
			
				// drawText takes y as the baseline, so the text sits on the bottom edge of the
				// laid-out box.
				canvas.drawText(this.m_text, drawRect.left, drawRect.bottom, this.m_textPaint);
			}
			    	
			// if not repeat, draw only one strip
	    	if (this.m_period == 0) {
	    		break;
	    	}
		}
    }
}
