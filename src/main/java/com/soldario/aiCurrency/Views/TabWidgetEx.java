package com.soldario.aiCurrency.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldario.aiCurrency.R;

import java.util.Hashtable;

public class TabWidgetEx extends LinearLayout implements View.OnFocusChangeListener {

	public static final int TOP = -1;
	public static final int BOTTOM = 0;
	public static final int RIGHT = 1;
	public static final int LEFT = 2;

	private static final Hashtable<String, Integer> cDock;

	static
	{
		cDock = new Hashtable<String, Integer>();
		cDock.put("top", Integer.valueOf(TOP));
		cDock.put("bottom", Integer.valueOf(BOTTOM));
		cDock.put("right", Integer.valueOf(RIGHT));
		cDock.put("left", Integer.valueOf(LEFT));	
	}

	interface OnTabSelectionChanged
	{
		/**
		 * Informs the call back that a tab has been selected
		 * 
		 * @param tabIndex
		 *            Index of the newly selected tab
		 * @param clicked
		 *            Whether the selection changed due to a touch/click on the tab
		 */
		void onTabSelectionChanged(int tabIndex, boolean clicked);
	}

	private Context mContext;
	private Drawable mLeftStrip;
	private Drawable mRightStrip;
	private boolean mStripMoved;
	private int mSelectedTab = 0;
	private OnTabSelectionChanged mSelectionChangedListener;

	/**
	 * Starts at TOP, so setDockPosition(TOP) in the constructor changes nothing and the default
	 * horizontal orientation stays.
	 */
	private int mDock = TOP;
	
	/**
	 * {@inheritDoc}
	 */
	public TabWidgetEx(Context context)
	{
		this(context, null);
	}

	/**
	 * {@inheritDoc}
	 */
	public TabWidgetEx(Context context, AttributeSet attrs)
	{
		this(context, attrs, android.R.attr.tabWidgetStyle);
	}

	public TabWidgetEx(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs);
		mContext = context;
		
		initTabWidget();

		// The tab widget's own attributes, with its style as the default style resource.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.divider,
				android.R.attr.tabStripLeft, android.R.attr.tabStripRight, android.R.attr.tabStripEnabled },
				defStyle, android.R.style.Widget_TabWidget);

		a.recycle();
		
		a = context.obtainStyledAttributes(attrs, R.styleable.TabWidgetEx);
		final String value = a.getString(R.styleable.TabWidgetEx_dock);		
		// A missing or unknown dock string falls back to TOP.
		int dock_position = TOP; // default (if not found or incorrect)
		if (value != null && cDock.containsKey(value))
			dock_position = cDock.get(value).intValue();
		
		setDockPosition(dock_position);
		a.recycle();
	}
	
	public int getDockPosition()
	{
		return mDock;
	}
	
	public void setDockPosition(final int dock)
	{
		if (mDock != dock)
		{
			mDock = dock;
			
			switch (getDockPosition())
			{
				case TOP:
				case BOTTOM:
				{
					// Calls the superclass directly because this class ignores setOrientation.
					super.setOrientation(HORIZONTAL);
					break;
				}
				case RIGHT:
				case LEFT:
				{
					
					super.setOrientation(VERTICAL);
					break;
				}
			}
			
			// Existing children get new layout params to match the new orientation.
			LayoutChildren();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Strip bounds depend on size, so they are recomputed on the next draw.
		mStripMoved = true;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Ignored so that only the dock position decides the orientation.
	 */
	@Override
	public void setOrientation(int orientation)
	{		
		// do nothing
	}

	private void initTabWidget()
	{
		mLeftStrip = mContext.getResources().getDrawable(R.drawable.tab_bottom_left);
		mRightStrip = mContext.getResources().getDrawable(R.drawable.tab_bottom_right);

		setFocusable(true);

		setOnFocusChangeListener(this);
	}

	@Override
	public void childDrawableStateChanged(View child)
	{
		// The strips copy the selected tab's drawable state, so a change there needs a redraw.
		if (child == getChildAt(mSelectedTab))
			invalidate();

		super.childDrawableStateChanged(child);
	}

	@Override
	public void dispatchDraw(Canvas canvas)
	{
		super.dispatchDraw(canvas);

		// Draw the strips underneath the current tab (if displaying at the bottom).
		// If the current tab is at the end of the list, the right strip needs
		// to be extended to fill the gap.
		View selectedChild = getChildAt(mSelectedTab);
		
		// calculates two bound-rect for bottom strip
		// Make sure drawable's state is set correctly.
		mLeftStrip.setState(selectedChild.getDrawableState());
		mRightStrip.setState(selectedChild.getDrawableState());
		final int myHeight = this.getHeight();
		final int myWidth = this.getWidth();
		
		final int docking = getDockPosition(); 
		
		// workarounds to re-locate strips depending on docking
		switch(docking)
		{
			case BOTTOM:
			{
				// screen it vertically
				canvas.scale(1.0f, -1.0f, myWidth / 2, myHeight / 2);
				break;
			}
			case RIGHT:
			{
				// Together these map a strip point (x, y) to (height - y, x): the bottom row lands
				// on the left edge and x runs downwards.
				canvas.translate(0, -getHeight());
				canvas.rotate(90, 0, getHeight());
				
				break;
			}			
			case LEFT:
			{
				// Mirroring horizontally first moves that edge to the right: (x, y) maps to (width
				// - height + y, x).
				canvas.scale(-1.0f, 1.0f, getWidth() / 2, getHeight() / 2);
				
				canvas.translate(0, -getHeight());
				canvas.rotate(90, 0, getHeight());
				
				break;
			}
		}
		
		// Bounds are recomputed only after a size or selection change.
		if (mStripMoved)
		{			
			final Rect selBounds = new Rect();
			selBounds.left = selectedChild.getLeft();
			selBounds.right = selectedChild.getRight();
			selBounds.top = selectedChild.getTop();			
			selBounds.bottom = selectedChild.getBottom();
			
			switch(docking)
			{
				case TOP:
				case BOTTOM:
				{
					// Example: width 320, tab from 100 to 180, strips 10 px wide: the left strip
					// spans 0 to 100 and the right one 180 to 320.
					mLeftStrip.setBounds(Math.min(0, selBounds.left - mLeftStrip.getIntrinsicWidth()), myHeight
							- mLeftStrip.getIntrinsicHeight(), selBounds.left, myHeight);
					mRightStrip.setBounds(selBounds.right, myHeight - mRightStrip.getIntrinsicHeight(),
							Math.max(myWidth, selBounds.right + mRightStrip.getIntrinsicWidth()), myHeight);
					break;
				}
				
				case RIGHT:
				case LEFT:
				{
					// In the rotated space the tab's top and bottom serve as x, and the view
					// height is the strip length.
					mLeftStrip.setBounds(Math.min(0, selBounds.top - mLeftStrip.getIntrinsicWidth()), myHeight
							- mLeftStrip.getIntrinsicHeight(), selBounds.top, myHeight);
					mRightStrip.setBounds(selBounds.bottom, myHeight - mRightStrip.getIntrinsicHeight(),
							Math.max(myHeight, selBounds.bottom + mRightStrip.getIntrinsicWidth()), myHeight);
					break;
				}
			}
			
			mStripMoved = false;
		}

		mLeftStrip.draw(canvas);
		mRightStrip.draw(canvas);
	}

	/*
	 * Selects the tab at the given index; out-of-range indexes are ignored.
	 */
	public void setCurrentTab(int index)
	{
		if (index < 0 || index >= getChildCount())
			return;

		// The previous index must still name a child.
		getChildAt(mSelectedTab).setSelected(false);
		mSelectedTab = index;
		getChildAt(mSelectedTab).setSelected(true);
		mStripMoved = true;
	}

	/*
	 * Selects the tab at the given index and moves focus to it if it changed.
	 */
	public void focusCurrentTab(int index)
	{
		final int oldTab = mSelectedTab;

		// set the tab
		setCurrentTab(index);

		// change focus if applicable
		if (oldTab != index)
			getChildAt(index).requestFocus();
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		// propagate the enabled state to all tabs
		final int count = getChildCount();
		for ( int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.setEnabled(enabled);			
		}
	}

	private void LayoutChildren()
	{
		final int count = getChildCount();		
		for(int i = 0; i < count; ++i)
			LayoutChild(getChildAt(i));
	}
	
	private void LayoutChild(final View child)
	{
		final int dock = getDockPosition();

		LinearLayout.LayoutParams lp;
		// Weight 1 on every tab splits the length evenly; in vertical docks the height is 0, so
		// the weight alone sizes each tab.
		if (dock == TOP || dock == BOTTOM)
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);			
		else
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		lp.setMargins(0, 0, 0, 0);
		child.setLayoutParams(lp);
	}
	
	@Override
	public void addView(View child)
	{
		// Layout params are assigned only when the child brings none.
		if (child.getLayoutParams() == null)
			LayoutChild(child);

		child.setFocusable(true);
		child.setClickable(true);
		super.addView(child);
		// The index is the child's position at the end of the list at the time it is added.
		child.setOnClickListener(new TabClickListener(getChildCount() - 1));
		child.setOnFocusChangeListener(this);
	}

	void setTabSelectionListener(OnTabSelectionChanged listener)
	{
		mSelectionChangedListener = listener;
	}

	public void onFocusChange(View v, boolean hasFocus)
	{
		// Focus on the widget itself is handed to the selected tab.
		if (v == this && hasFocus)
		{
			// a tab in this tab widget gains focus
			getChildAt(mSelectedTab).requestFocus();
		} else if (hasFocus) {
			// One of the tabs gain focus
			int numTabs = getChildCount();
			for (int i = 0; i < numTabs; ++i)
			{
				if (getChildAt(i) == v)
				{
					setCurrentTab(i);
					// Requires a listener to have been set; selection by focus reports clicked as
					// false.
					mSelectionChangedListener.onTabSelectionChanged(i, false);
					break;
				}
			}
		}
	}

	private class TabClickListener implements OnClickListener
	{
		private final int mTabIndex;

		private TabClickListener(int tabIndex)
		{
			mTabIndex = tabIndex;
		}

		public void onClick(View v)
		{
			mSelectionChangedListener.onTabSelectionChanged(mTabIndex, true);
		}
	}
}
