/*
 * A type's editable name, comment and colour, with four commands that a handler sets. Each setter
 * notifies even when the value is unchanged.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;

/**
 * A kind of entry with its name, comment and colour.
 */
public class ContainerSymptomType extends ContainerBase {
    public RelayCommand commandSave;
    public RelayCommand commandCancel;
    public RelayCommand commandDelete;
    public RelayCommand commandColor;

    private String _typeName;
    private String _comment;
    private int _color;

    public String getTypeName() { return _typeName; }
    public void setTypeName(String typeName) {
        String old = _typeName;
        _typeName = typeName;
        // The name and the comment share the event name "PropertyTextField", so a listener cannot
        // tell from the name which of the two changed.
        notify("PropertyTextField", old, typeName);
    }

    public String getComment() { return _comment; }
    public void setComment(String comment) {
        String old = _comment;
        _comment = comment;
        notify("PropertyTextField", old, comment);
    }

    public int getColor() { return _color; }
    /**
     * The colour is an int, boxed into the event values.
     */
    public void setColor(int color) {
        int old = _color;
        _color = color;
        notify("PropertyColor", old, color);
    }
}
