// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.calendar;

import com.necer.utils.Attrs;

public interface ICalendar {
    Attrs getAttrs();
}
