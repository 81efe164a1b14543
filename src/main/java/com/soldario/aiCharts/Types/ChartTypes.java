package com.soldario.aiCharts.Types;

import java.util.HashMap;

/**
 * The chart types by name.
 */
public final class ChartTypes {
    private static final HashMap<String, ChartType> s_types = new HashMap<String, ChartType>();

    static {
        register(new ChartLineType("Line", false));
        register(new ChartLineType("Step Line", true));
        register(new ChartHiloOpenCloseType("Hilo Open Close"));
        register(new ChartCandleStickType());
    }

    private ChartTypes() {
    }

    /**
     * Returns the type of the given name, or null.
     */
    public static ChartType get(final String name) {
        return s_types.get(name);
    }

    private static void register(final ChartType type) {
        s_types.put(type.getName(), type);
    }
}
