/*
 * Groups a day's ShiftTimerDataModel entries under a title and keeps the title and day's hours for
 * the adapter's group row.
 */
package com.peldebex.worktracker.weeklyhistory;

import com.peldebex.worktracker.ShiftTimerDataModel;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class WeeklyHistory extends ExpandableGroup<ShiftTimerDataModel> {

    String title;
    double hoursWorked;

    public WeeklyHistory(final String title, final List<ShiftTimerDataModel> items, final double hoursWorked) {
        super(title, items);
        this.title = title;
        this.hoursWorked = hoursWorked;
    }
}
