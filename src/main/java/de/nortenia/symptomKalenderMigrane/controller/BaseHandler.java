package de.nortenia.symptomKalenderMigrane.controller;

import android.content.Context;

import de.nortenia.symptomKalenderMigrane.MainActivity;
import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;
import de.nortenia.symptomKalenderMigrane.model.Database;
import de.nortenia.symptomKalenderMigrane.model.Model;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ObservableCollection;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * A handler loads and unloads containers, runs their commands and hears their changes. It joins
 * the shared activity's model on creation: every container then gets it through
 * initializeContainerAll, and it hears the model's requests.
 */
public class BaseHandler implements RelayCommand.Listener, PropertyChangeListener, ObservableCollection.Listener {
    protected final Database _database;
    protected final Model _model;
    private final Context _context;

    public BaseHandler() {
        MainActivity activity = MainActivity.getSharedActivity();
        _context = activity;
        _database = activity.getDatabase();
        _model = activity.getModel();
        _model.getHandlers().add(this);
        _model.getRequests().addListener(this);
        _model.getRequestsCompleted().addListener(this);
    }

    public Context getContext() {
        return _context;
    }

    /**
     * The stored value, kept across starts; null when unset.
     */
    protected String settingsLoad(String key) {
        return _context.getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).getString(key, null);
    }

    protected void settingsSave(String key, String value) {
        _context.getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    protected void commandDispose(RelayCommand command) {
        if (command != null) {
            command.dispose();
        }
    }

    /**
     * Attaches every handler; the container loads when a template for it loads.
     */
    public void initializeContainerAll(ContainerBase container) {
        for (BaseHandler handler : _model.getHandlers()) {
            container.addHandler(handler);
        }
    }

    /**
     * The opened containers of the class, bottom first.
     */
    protected <T> ArrayList<T> getVisibleContainersOfClass(Class<T> containerClass) {
        ArrayList<T> containers = new ArrayList<>();
        for (ContainerBase container : _model.getOpenedContainers()) {
            if (containerClass.isInstance(container)) {
                containers.add(containerClass.cast(container));
            }
        }
        return containers;
    }

    public final void load(ContainerBase container) {
        loadContainer(container);
    }

    public final void unload(ContainerBase container) {
        unloadContainer(container);
    }

    protected void loadContainer(ContainerBase container) {
    }

    protected void unloadContainer(ContainerBase container) {
    }

    @Override
    public boolean relayCommandCanExecute(RelayCommand relayCommand, Object parameter) {
        return true;
    }

    /**
     * Closes a dialog through its close command.
     */
    @Override
    public void relayCommandExecute(RelayCommand relayCommand, Object parameter) {
        if (relayCommand.getObject() instanceof DialogBase && relayCommand == ((DialogBase) relayCommand.getObject()).getCommandClose()) {
            _model.setDialog(null);
        }
    }

    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object) {
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    }
}
