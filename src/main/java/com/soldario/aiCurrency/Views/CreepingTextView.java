package com.soldario.aiCurrency.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.soldario.aiCurrency.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Creeping text line view implementation.
 */
public class CreepingTextView extends View {
	// //////////////////////////////////////////////////////////////////////////
	// constants and definitions
	//
	/** The Constant s_defaultUpdFreq. */
	private static final int s_defaultUpdFreq = 40;
	
	/** The Constant s_defaultTextColor. */
	private static final int s_defaultTextColor = 0xffffffff;
	
	private static final int s_defaultContentMargin = 3;

	// //////////////////////////////////////////////////////////////////////////
	// Constructor(s) & Destructor
	//
	/**
	 * Instantiates a new creeping text view.
	 *
	 * @param context the context
	 */
	public CreepingTextView(Context context) {
		super(context);

		// Field initializers run before this body even though they are declared below, so the
		// paint already exists when init() runs.
		init();
	}

	/**
	 * Instantiates a new creeping text view.
	 *
	 * @param ctx the ctx
	 * @param attributeSet the attribute set
	 */
	public CreepingTextView(final Context ctx, final AttributeSet attributeSet) {
		super(ctx, attributeSet);

		init();

		final TypedArray attr = ctx.obtainStyledAttributes(attributeSet, R.styleable.CreepingTextView);
		final int freq = attr.getInteger(R.styleable.CreepingTextView_frequency, s_defaultUpdFreq);
		setUpdateFrequency(freq);
		// Without the text attribute the text stays empty.
		final String text = attr.getString(R.styleable.CreepingTextView_text);
		if (text != null)
			m_text = text;
		setTextColor(attr.getColor(R.styleable.CreepingTextView_textColor, s_defaultTextColor));
		// Without the attribute the paint keeps its current size, which setTextSize then leaves
		// unchanged.
		setTextSize(attr.getDimension(R.styleable.CreepingTextView_textSize, m_defaultTextPaint.getTextSize()));
		// Only this constructor sets the margin; a view built with the single-argument constructor
		// keeps 0.
		m_contentMargin = attr.getDimensionPixelSize(R.styleable.CreepingTextView_contentMargin, s_defaultContentMargin);
		attr.recycle();

		invalidate();
	}

	// //////////////////////////////////////////////////////////////////////////
	// Public Methods
	//
	public boolean isCreeping() {
		return m_creeping;
	}

	/**
	 * Sets the default text color.
	 *
	 * @param color the new text color
	 */
	public void setTextColor(final int color) {
		// Throws once any chunk is added, because chunks cache widths measured with the paint;
		// clearTextChunks lifts the lock.
		checkTextModifiable();
		m_defaultTextPaint.setColor(color);
		m_dirty = true;
		invalidate();
	}

	/**
	 * Sets the text size.
	 *
	 * @param value the new text size
	 */
	public void setTextSize(final float value) {
		if (value < 0)
			throw new InvalidParameterException("value");

		// -----------------------
		if (m_defaultTextPaint.getTextSize() != value) {
			checkTextModifiable();
			m_defaultTextPaint.setTextSize(value);
			m_dirty = true;
			invalidate();
		}
	}

	/**
	 * Clear text chunks. Synchronized with the timer's tick, and the next chunks start from the
	 * first.
	 */
	public synchronized void clearTextChunks() {
		m_textChunks.clear();
		m_currentTextChunkIndex = 0;
		m_allowTextChanges = true;
	}	
	/**
	 * Adds the text chunk.
	 *
	 * @param text the text
	 * @param paint the text paint
	 */
	protected void addTextChunk(final String text, final Paint paint) {
		// The timer thread reads the chunk list through creep(), so the list stays fixed while
		// creeping.
		if (m_creeping)
			throw new IllegalStateException("Text chunk cannot be added while creeping is in progress");

		// The chunk measures its width now, with the paint's current size; later paint changes do
		// not update it.
		m_textChunks.add(new TextRepresentation(text, paint));
		// Locks text color and size so the cached chunk widths stay matched to the shared default
		// paint.
		m_allowTextChanges = false;
		// The chunks are drawn on the next draw, even if creeping has not started.
		m_dirty = true;
	}

	/**
	 * Adds the text chunk.
	 *
	 * @param text the text
	 * @param color the text color
	 */
	public void addTextChunk(final String text, final int color) {
		if (m_paintCache.containsKey(color))
			addTextChunk(text, m_paintCache.get(color));
		else {
			final Paint p = new Paint(m_defaultTextPaint);
			p.setColor(color);
			addTextChunk(text, p);
		}
	}

	/**
	 * Adds the text chunk.
	 *
	 * @param text the text
	 */
	public void addTextChunk(final String text) {
		// Shares the default paint rather than copying it.
		addTextChunk(text, m_defaultTextPaint);
	}

	/**
	 * Start creep.
	 */
	public void startCreep() {
		m_creeping = true;

		m_creepingPos = 0;
	}

	/**
	 * Stop creep.
	 */
	public void stopCreep() {
		m_creeping = false;
	}

	/**
	 * Sets the update frequency.
	 *
	 * @param value the new update frequency in milliseconds.
	 */
	public void setUpdateFrequency(final int value) {
		if (value < 0)
			throw new InvalidParameterException("value");

		m_updFrequency = value;
		// A running timer is restarted with the new period.
		if (m_timer != null)
			restartTimer();
	}

	// //////////////////////////////////////////////////////////////////////////
	// View overrides
	//
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		final int chunksCount = m_textChunks.size();

		if (m_dirty || chunksCount == 0) {
			// TODO: add adjustment for canvas size
			final int width = canvas.getWidth();
			final int left = getPaddingLeft();
			final int top = getPaddingTop();

			if (chunksCount > 0) {
				int currentLeftOffset = 0;
				// Starts left of the edge by the scroll position, so the current chunk is partly
				// scrolled off.
				currentLeftOffset -= m_creepingPos;
				int index = m_currentTextChunkIndex;

				// Repeats chunks, wrapping the index, until the row passes the right edge.
				// Example: width 300, chunks 97 px wide, margin 3, position 20: chunks are drawn
				// at -20, 80, 180 and 280.
				while (currentLeftOffset <= width) {
					if (index == chunksCount)
						index = 0;

					final TextRepresentation rep = m_textChunks.get(index);
					// ascent() is negative, so the baseline sits one ascent plus the margin below
					// the top padding.
					canvas.drawText(rep.text, left + currentLeftOffset, top - (int) rep.paint.ascent() + m_contentMargin,
							rep.paint);

					currentLeftOffset += rep.width + m_contentMargin;

					++index;
				}
			} else {
				final int textWidth = (int) m_defaultTextPaint.measureText(m_text);

				// Centred on the canvas width; the left padding is not added here.
				canvas.drawText(m_text, (width - textWidth) / 2, top - (int) m_defaultTextPaint.ascent() + m_contentMargin,
						m_defaultTextPaint);
				m_dirty = false;
			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer runs only while the view is attached.
		restartTimer();
	}

	@Override
	protected void onDetachedFromWindow() {
		m_timer.cancel();
		m_timer = null;
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes every touch so none reaches views behind.
		return true;
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// The superclass state is dropped; only whether it creeps, the chunk index and scroll
		// position go into a Message, which is Parcelable.
		super.onSaveInstanceState();
		final Message m = new Message();
		m.what = m_creeping ? 1 : 0;
		stopCreep();
		m.arg1 = m_currentTextChunkIndex;
		m.arg2 = m_creepingPos;
		return m;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// View rejects state of a foreign type, so it gets the empty base state instead of the
		// Message.
		super.onRestoreInstanceState(BaseSavedState.EMPTY_STATE);
		
		final Message m = (Message)state;
		m_currentTextChunkIndex = m.arg1;
		m_creepingPos = m.arg2;
		// Creeping goes on from the restored position if it ran when the state was saved.
		m_creeping = m.what != 0;
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// Private Methods
	//
	/**
	 * Measure width.
	 *
	 * @param measureSpec Measure Spec
	 * @return calculated width of the view
	 */
	private int measureWidth(final int measureSpec) {
		int retval;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY)
			retval = specSize;
		else {
			// Start with the padding, then add in the width of the text.
			retval = (int) m_defaultTextPaint.measureText(m_text) + getPaddingLeft() + getPaddingRight() + m_contentMargin * 2;

			// Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST)
				retval = Math.min(retval, specSize);
		}

		return retval;
	}

	/**
	 * Measure height.
	 *
	 * @param measureSpec Mesaure Spec
	 * @return calculated height of the view
	 */
	private int measureHeight(final int measureSpec) {
		int retval;

		final int specMode = MeasureSpec.getMode(measureSpec);
		final int specSize = MeasureSpec.getSize(measureSpec);

		final int ascent = (int) m_defaultTextPaint.ascent();
		if (specMode == MeasureSpec.EXACTLY)
			retval = specSize;
		else {
			// Start with the padding, then add in the height of the text.
			retval = (int) (-ascent + m_defaultTextPaint.descent()) + getPaddingTop() + getPaddingBottom() + m_contentMargin * 2;

			// Respect AT_MOST value if that was what is called for by measureSpec
			if (specMode == MeasureSpec.AT_MOST)
				retval = Math.min(retval, specSize);
		}

		return retval;
	}

	/**
	 * Creeps the text by one pixel, moving on to the next chunk once the current one has passed.
	 */
	private void creep() {
		// Runs on the timer thread, hence postInvalidate rather than invalidate.
		++m_creepingPos;

		final TextRepresentation value = m_textChunks.get(m_currentTextChunkIndex);
		// A chunk 50 px wide with margin 3 is passed after 53 ticks; at the default 40 ms that is
		// about 2.1 s.
		if (m_creepingPos >= value.width + m_contentMargin) {
			// this chunk already over, so increment current chunk index to next one
			++m_currentTextChunkIndex;
			if (m_currentTextChunkIndex == m_textChunks.size())
				m_currentTextChunkIndex = 0;

			m_creepingPos = 0;
		}

		m_dirty = true;
		postInvalidate();
	}

	/**
	 * Initialize instance data.
	 */
	private final void init() {
		m_defaultTextPaint.setColor(s_defaultTextColor);
		m_defaultTextPaint.setAntiAlias(true);
	}

	/**
	 * Starts the timer anew with the current period; the task runs on the timer's own thread.
	 */
	private void restartTimer() {
		if (m_timer != null)
			m_timer.cancel();
		m_timer = new Timer();
		m_timer.scheduleAtFixedRate(createCreepTask(), 0, m_updFrequency);
	}

	/** Creates the task that incapsulates logic performed during timed tick event */
	private TimerTask createCreepTask() {
		return new TimerTask() {
			public void run() {
				// The empty check keeps creep() from indexing an empty list, and the lock keeps
				// clearTextChunks from emptying it meanwhile.
				synchronized (CreepingTextView.this) {
					if (m_creeping && !m_textChunks.isEmpty())
						creep();
				}
			}
		};
	}
	
	private final void checkTextModifiable() {
		if (!m_allowTextChanges)
			throw new IllegalStateException("Text parameters cannot be changed. Clear text chunks first");
	}
	
	// //////////////////////////////////////////////////////////////////////////
	// Fields
	//
	/** The update frequency. */
	private int m_updFrequency = s_defaultUpdFreq;

	/** The timer, while the view is attached. */
	private Timer m_timer;
	
	/** Flag indicates if the creeping of text lines is allowed currently. */
	private boolean m_creeping;

	/** Contains current creeping position in pixels */
	private int m_creepingPos;

	/** Contains text chunk index that currently is in processing. */
	private int m_currentTextChunkIndex;
	
	/** Contains text in case no custom text chunks defined. */
	private String m_text = "";
	
	private int m_contentMargin;

	/** Collection of text line chunks. */
	private final ArrayList<TextRepresentation> m_textChunks = new ArrayList<CreepingTextView.TextRepresentation>();

	/** Hashtable used to map colors to text paint representations. */
	private final Hashtable<Integer, Paint> m_paintCache = new Hashtable<Integer, Paint>();

	/** The default text paint. */
	private final Paint m_defaultTextPaint = new Paint();

	/** Flag if the modifications of text property values allowed. */
	private boolean m_allowTextChanges = true;

	/** Dirty flag */
	private boolean m_dirty = true;

	/**
	 * Helper class create the storage for text chunk data.<br>
	 * Based on current paint provided.
	 */
	private final static class TextRepresentation {
		/**
		 * Instantiates a new text representation.
		 *
		 * @param text the text
		 * @param paint the paint
		 */
		public TextRepresentation(final String text, final Paint paint) {
			this.text = text;
			this.paint = paint;
			// This also sets anti-aliasing on the caller's paint, which may be the shared default.
			paint.setAntiAlias(true);
			this.width = (int) paint.measureText(text);
		}

		/** The text. */
		public final String text;
		
		/** The paint. */
		public final Paint paint;
		
		/** The width. */
		public final int width;
	}
}
