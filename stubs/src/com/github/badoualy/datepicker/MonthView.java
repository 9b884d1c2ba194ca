// Stand-in for MonthView of com.github.badoualy:datepicker-timeline (no reachable registry serves it): only DateLabelAdapter.
package com.github.badoualy.datepicker;

import java.util.Calendar;

public final class MonthView {

    private MonthView() {
    }

    /** Gives the month label shown above the days; index counts months from the first visible date. */
    public interface DateLabelAdapter {
        CharSequence getLabel(Calendar calendar, int index);
    }
}
