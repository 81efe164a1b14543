package com.soldario.aiCurrency;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.widget.AbsSpinner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The host's part (robolectric.properties): on a device a spinner reports a new selection after the
 * next layout, as here; Robolectric's own shadow would report it at once, inside setSelection.
 */
@Implements(AbsSpinner.class)
public class HostSpinner extends ShadowAbsSpinner {
    @RealObject
    private AbsSpinner m_real;

    @Implementation
    @Override
    protected void setSelection(int position) {
        reflector(AbsSpinnerReflector.class, m_real).setSelection(position);
    }

    @ForType(AbsSpinner.class)
    interface AbsSpinnerReflector {
        @Direct
        void setSelection(int position);
    }
}
