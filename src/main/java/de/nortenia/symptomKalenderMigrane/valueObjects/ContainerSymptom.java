/*
 * Holds the state of one entry screen: four commands, the entry's type, its moment, its day and
 * three subtitles. Only setTimestamp notifies, and only when the value really changes; every other
 * setter is silent. ContainerObservation extends this class, which is why MainActivity tests for
 * it before this one.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;

import java.util.Date;
import java.util.Objects;

/**
 * One recorded entry: its type, its moment (null means now) and the day whose list shows it.
 */
public class ContainerSymptom extends ContainerBase {
    /**
     * These commands stay null until a handler sets them.
     */
    public RelayCommand commandSymptomNow;
    public RelayCommand commandSymptomEnd;
    public RelayCommand commandDrug;
    public RelayCommand commandDelete;

    private ContainerSymptomType _symptomType;
    private Date _timestamp;
    private ContainerDay _day;
    private String _subtitleSymptomNow;
    private String _subtitleSymptomEnd;
    private String _subtitleDrug;

    public ContainerSymptomType getSymptomType() { return _symptomType; }
    public void setSymptomType(ContainerSymptomType symptomType) { _symptomType = symptomType; }

    public Date getTimestamp() { return _timestamp; }
    public void setTimestamp(Date timestamp) {
        // Objects.equals counts two nulls as equal and compares dates by value. Setting null over
        // null, or an equal Date over the current one, therefore fires nothing.
        if (Objects.equals(_timestamp, timestamp)) {
            return;
        }
        Date old = _timestamp;
        _timestamp = timestamp;
        // Listeners hear "PropertyTimestamp" with the old and the new moment, and either may be
        // null.
        notify("PropertyTimestamp", old, timestamp);
    }

    public ContainerDay getDay() { return _day; }
    public void setDay(ContainerDay day) { _day = day; }

    public String getSubtitleSymptomNow() { return _subtitleSymptomNow; }
    public void setSubtitleSymptomNow(String subtitle) { _subtitleSymptomNow = subtitle; }

    public String getSubtitleSymptomEnd() { return _subtitleSymptomEnd; }
    public void setSubtitleSymptomEnd(String subtitle) { _subtitleSymptomEnd = subtitle; }

    public String getSubtitleDrug() { return _subtitleDrug; }
    public void setSubtitleDrug(String subtitle) { _subtitleDrug = subtitle; }
}
