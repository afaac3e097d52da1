/*
 * One day of a calendar month: its date and the list of its entries, both plain fields whose
 * changes notify no listener.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import java.util.Date;

public class ContainerDay extends ContainerBase {
    private Date _dayDate;
    private ContainerSymptoms _symptoms;

    public Date getDayDate() { return _dayDate; }
    public void setDayDate(Date dayDate) { _dayDate = dayDate; }

    public ContainerSymptoms getSymptoms() { return _symptoms; }
    public void setSymptoms(ContainerSymptoms symptoms) { _symptoms = symptoms; }
}
