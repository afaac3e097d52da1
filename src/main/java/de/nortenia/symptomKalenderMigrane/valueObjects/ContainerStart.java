/*
 * The start screen's state: three commands that StartHandler creates on load and disposes on
 * unload, and SymptomHandler's static SymptomName.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;
import de.nortenia.symptomKalenderMigrane.controller.SymptomHandler;

public class ContainerStart extends ContainerBase {
    public RelayCommand commandObservations;
    public RelayCommand commandSymptom;
    public RelayCommand commandCalendar;

    public String getSymptomName() {
        return SymptomHandler.SymptomName;
    }
}
