/*
 * One month of the calendar: a date for it and its day containers, both plain fields whose changes
 * notify no listener.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import java.util.ArrayList;
import java.util.Date;

public class ContainerMonth extends ContainerBase {
    private Date _monthDate;
    private ArrayList<ContainerDay> _days;

    public Date getMonthDate() { return _monthDate; }
    public void setMonthDate(Date monthDate) { _monthDate = monthDate; }

    public ArrayList<ContainerDay> getDays() { return _days; }
    public void setDays(ArrayList<ContainerDay> days) { _days = days; }
}
