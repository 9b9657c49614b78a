/*
 * Mutable record of one job card's display text, job id and photo reference.
 */
package com.peldebex.worktracker;

public final class JobCard {
    public String title;
    public String jobId;
    public String hours, state;
    public boolean hasPhoto = false;
    int sortOrder;
    String photoRef;
}
