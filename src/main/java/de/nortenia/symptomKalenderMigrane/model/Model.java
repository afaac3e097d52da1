package de.nortenia.symptomKalenderMigrane.model;

import de.nortenia.symptomKalenderMigrane.controller.BaseHandler;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ObservableCollection;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * The app's state: the opened containers (the screen shows the top one), the dialog over them,
 * the requests to run and the completed ones, and the handlers that every container gets.
 */
public class Model {
    private final ObservableCollection<ContainerBase> _openedContainers = new ObservableCollection<>();
    private final ObservableCollection<Object> _requests = new ObservableCollection<>();
    private final ObservableCollection<Object> _requestsCompleted = new ObservableCollection<>();
    private final ArrayList<BaseHandler> _handlers = new ArrayList<>();
    private final PropertyChangeSupport _changes = new PropertyChangeSupport(this);
    private DialogBase _dialog;

    public ObservableCollection<ContainerBase> getOpenedContainers() { return _openedContainers; }
    public ObservableCollection<Object> getRequests() { return _requests; }
    public ObservableCollection<Object> getRequestsCompleted() { return _requestsCompleted; }
    public ArrayList<BaseHandler> getHandlers() { return _handlers; }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        _changes.addPropertyChangeListener(listener);
    }

    public DialogBase getDialog() { return _dialog; }

    /**
     * Shows the dialog over the screen; null closes the one shown.
     */
    public void setDialog(DialogBase dialog) {
        DialogBase old = _dialog;
        _dialog = dialog;
        _changes.firePropertyChange("dialog", old, dialog);
    }
}
