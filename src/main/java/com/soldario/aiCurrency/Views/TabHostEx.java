package com.soldario.aiCurrency.Views;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Tab host built on TabWidgetEx (android:id/tabs). Each tab runs its activity through the local
 * activity manager and shows its window in the content frame (android:id/tabcontent).
 */
public class TabHostEx extends FrameLayout
{
	/**
	 * Informs about the change of the current tab.
	 */
	public interface OnTabChangeListener
	{
		void onTabChanged(TabHostEx sender, String tabId, int tab);
	}

	/**
	 * A tab: its tag, its indicator in the tab widget and the activity it shows.
	 */
	public final class TabSpec
	{
		private final String mTag;
		private View mIndicator;
		private Intent mIntent;

		private TabSpec(String tag)
		{
			mTag = tag;
		}

		public TabSpec setIndicator(View view)
		{
			mIndicator = view;
			return this;
		}

		public TabSpec setContent(Intent intent)
		{
			mIntent = intent;
			return this;
		}
	}

	private final ArrayList<TabSpec> mTabSpecs = new ArrayList<TabSpec>();
	private TabWidgetEx mTabWidget;
	private FrameLayout mTabContent;
	private LocalActivityManager mActivityManager;
	private OnTabChangeListener mOnTabChangeListener;
	private View mCurrentView;
	private int mCurrentTab = -1;

	public TabHostEx(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Finds the tab widget and the content frame; call it before adding tabs.
	 */
	public void setup(LocalActivityManager activityManager)
	{
		mActivityManager = activityManager;
		mTabWidget = (TabWidgetEx) findViewById(android.R.id.tabs);
		mTabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		mTabWidget.setTabSelectionListener(new TabWidgetEx.OnTabSelectionChanged()
		{
			public void onTabSelectionChanged(int tabIndex, boolean clicked)
			{
				setCurrentTab(tabIndex);
			}
		});
	}

	public TabSpec newTabSpec(String tag)
	{
		return new TabSpec(tag);
	}

	/**
	 * Adds the tab's indicator; the first tab added becomes the current one.
	 */
	public void addTab(TabSpec tabSpec)
	{
		mTabWidget.addView(tabSpec.mIndicator);
		mTabSpecs.add(tabSpec);
		if (mCurrentTab == -1)
			setCurrentTab(0);
	}

	/**
	 * Shows the tab of the given index; an index out of range is ignored.
	 */
	public void setCurrentTab(int index)
	{
		if (index < 0 || index >= mTabSpecs.size() || index == mCurrentTab)
			return;

		mCurrentTab = index;
		final TabSpec spec = mTabSpecs.get(index);
		mTabWidget.setCurrentTab(index);

		final View view = mActivityManager.startActivity(spec.mTag, spec.mIntent).getDecorView();
		if (view != mCurrentView)
		{
			if (mCurrentView != null)
				mTabContent.removeView(mCurrentView);
			if (view.getParent() != null)
				((ViewGroup) view.getParent()).removeView(view);
			mTabContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mCurrentView = view;
		}
		view.setVisibility(VISIBLE);

		if (mOnTabChangeListener != null)
			mOnTabChangeListener.onTabChanged(this, spec.mTag, index);
	}

	public void setOnTabChangedListener(OnTabChangeListener listener)
	{
		mOnTabChangeListener = listener;
	}
}
