// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.enumeration;

/** SINGLE_UNSELECTED: one day selected by a tap; turning the page selects none. */
public enum SelectedModel {
    SINGLE_UNSELECTED
}
