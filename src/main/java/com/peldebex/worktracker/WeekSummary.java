/*
 * Mutable record of one week: stats per integer key, start and end strings, and totals.
 */
package com.peldebex.worktracker;

import java.util.HashMap;

public class WeekSummary {
    public HashMap<Integer,ShiftStats> shiftStats = new HashMap<>();
    public String weekStart, weekEnd;
    float totalHours, totalEarnings;
}
