/*
 * Callback for close-button clicks, receiving the triggering view and the event.
 */
package com.soldario.aiCurrency.Views;

import android.view.View;

public interface CloseButtonClickEventListener {
    void onCloseButtonClick(View view, CloseButtonClickEvent evt);
}
