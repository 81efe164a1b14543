package com.soldario.aiCurrency.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Base for views that close with a value. It also implements the listener itself, with an empty
 * handler.
 */
public abstract class CloseButtonView extends LinearLayout implements CloseButtonClickEventListener {
    //region Event Realization
    protected void fireCloseButtonClickEvent(View view, CloseButtonClickEvent evt) {
        // Listeners run in the order they were added, read from a copy, so one that removes itself
        // does not skip the next.
        final ArrayList<CloseButtonClickEventListener> listeners = new ArrayList<CloseButtonClickEventListener>(mEventList);
        for (int i = 0; i < listeners.size(); i++) {
            CloseButtonClickEventListener listener =
                    listeners.get(i);
            listener.onCloseButtonClick(view, evt);
        }
    }

    @Override
    public void onCloseButtonClick(View view, CloseButtonClickEvent evt) {
        // Do nothing
    }

    public void addOKButtonClickEventListener(CloseButtonClickEventListener listener) {
        // Duplicates are allowed, so a listener added twice is called twice.
        mEventList.add(listener);
    }

    public void removeOKButtonClickEventListener(CloseButtonClickEventListener listener) {
        // Removes only the first matching entry.
        mEventList.remove(listener);
    }

    private ArrayList<CloseButtonClickEventListener> mEventList = new ArrayList<CloseButtonClickEventListener>();
    //endregion

    public CloseButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getStringValue();

    // Initialize buttons
    protected abstract void initializeButtons();
}
