/*
 * A list of entries with its time span and optional day. The span and the day are plain fields
 * whose changes notify nobody.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;

import java.util.ArrayList;
import java.util.Date;

/**
 * The entries between start and end, the day's list when it belongs to a day.
 */
public class ContainerSymptoms extends ContainerBase {
    /**
     * The list object itself never changes; its contents are edited in place, with no notice to
     * listeners.
     */
    public final ArrayList<ContainerBase> children = new ArrayList<>();
    public RelayCommand commandNewSymptom;
    public RelayCommand commandSave;

    private Date _start;
    private Date _end;
    private ContainerDay _day;

    public Date getStart() { return _start; }
    public void setStart(Date start) { _start = start; }

    public Date getEnd() { return _end; }
    public void setEnd(Date end) { _end = end; }

    public ContainerDay getDay() { return _day; }
    public void setDay(ContainerDay day) { _day = day; }
}
