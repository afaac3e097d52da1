package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;

import java.util.ArrayList;

/**
 * An entry of a user-defined type: the screen offers the types to choose from.
 */
public class ContainerObservation extends ContainerSymptom {
    public RelayCommand commandSave;
    public RelayCommand commandAdd;

    private ArrayList<ContainerSymptomType> _symptoms;

    public ArrayList<ContainerSymptomType> getSymptoms() { return _symptoms; }
    public void setSymptoms(ArrayList<ContainerSymptomType> symptoms) {
        ArrayList<ContainerSymptomType> old = _symptoms;
        _symptoms = symptoms;
        notify("PropertySymptoms", old, symptoms);
    }
}
