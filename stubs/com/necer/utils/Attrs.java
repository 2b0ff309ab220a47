// Stand-in for NCalendar (com.necer): only the members the app calls.
package com.necer.utils;

/** Look of the calendar, read by painters: colours, alphas (0-255) and sizes in px. */
public class Attrs {
    public int solarTextColor;
    public int selectSolarTextColorColor;
    public int solarTextSize;
    public int hollowCircleColor;
    public int selectCircleRadius;
    public int pointColor;
    public int pointSize;
    public int pointDistance;
    public int alphaColor;
    public int disabledAlphaColor;
}
