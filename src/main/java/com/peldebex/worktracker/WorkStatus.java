/*
 * Mutable snapshot of tracking state: current state label, dates, timers, totals, weekly summaries
 * and a location. Defaults are state "Away", activeIndex -1, zero counts and empty collections.
 */
package com.peldebex.worktracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class WorkStatus {
    public HashMap<Integer, ShiftStats> weeklyStats = new HashMap<>();
    public ArrayList<WeekSummary> weeks = new ArrayList<>();
    public String currentState = "Away";
    public Date startDate, endDate, lastUpdated;
    public ArrayList<ShiftTimerDataModel> shiftTimers = new ArrayList<>();
    public float hoursWorked;
    public float earnings, rate;
    public int activeIndex = -1;
    public int shiftCount, pauseCount;
    public PlaceInfo location = new PlaceInfo();
    public int count = 0;
}
