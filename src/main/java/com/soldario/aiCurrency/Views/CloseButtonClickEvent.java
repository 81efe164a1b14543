/*
 * Event object that carries its source and the value current when the close button was pressed.
 */
package com.soldario.aiCurrency.Views;

import java.util.EventObject;

public class CloseButtonClickEvent extends EventObject {
    //region declarations
    private Object mCurrentValue;
    //endregion

    //region public
    public Object getCurrentValue() {
        // Returns the reference as given to the constructor.
        return mCurrentValue;
    }
    //endregion

    public CloseButtonClickEvent(Object source, Object currentValue) {
        super(source);
        this.mCurrentValue = currentValue;
    }
}
