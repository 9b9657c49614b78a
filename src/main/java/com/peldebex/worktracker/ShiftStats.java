/*
 * Mutable aggregate of earnings, hours and rate with the timers behind them.
 */
package com.peldebex.worktracker;

import java.util.ArrayList;

public class ShiftStats {
    public double earnings, hours, rate;
    public ArrayList<ShiftTimerDataModel> timers = new ArrayList<>();
    public boolean finished = false;
    public int shiftCount;
}
