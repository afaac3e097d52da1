/*
 * Holds the calendar screen's state: the shown month, its two neighbours, the legend of types, and
 * three commands that a handler sets. Only setMonthNow notifies, with "PropertyMonthNow"; the
 * neighbours and the legend change silently. A listener that reads them on that notice therefore
 * sees whatever was set before it.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;

import java.util.ArrayList;

/**
 * The shown month with one neighbour kept on each side, and the legend of the types.
 */
public class ContainerCalendar extends ContainerBase {
    public RelayCommand commandNext;
    public RelayCommand commandPrevious;
    public RelayCommand commandExport;

    private ContainerMonth _monthNow;
    private ContainerMonth _monthBefore;
    private ContainerMonth _monthAfter;
    private ArrayList<ContainerSymptomType> _legend;

    public ContainerMonth getMonthNow() { return _monthNow; }
    /**
     * This notifies even when the same month is set again, because ContainerBase.notify does no
     * comparison.
     */
    public void setMonthNow(ContainerMonth monthNow) {
        ContainerMonth old = _monthNow;
        _monthNow = monthNow;
        notify("PropertyMonthNow", old, monthNow);
    }

    public ContainerMonth getMonthBefore() { return _monthBefore; }
    public void setMonthBefore(ContainerMonth monthBefore) { _monthBefore = monthBefore; }

    public ContainerMonth getMonthAfter() { return _monthAfter; }
    public void setMonthAfter(ContainerMonth monthAfter) { _monthAfter = monthAfter; }

    public ArrayList<ContainerSymptomType> getLegend() { return _legend; }
    public void setLegend(ArrayList<ContainerSymptomType> legend) { _legend = legend; }
}
