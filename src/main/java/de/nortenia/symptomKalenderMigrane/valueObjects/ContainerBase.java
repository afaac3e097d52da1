package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.controller.BaseHandler;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;

/**
 * The common part of every container: its stored fields, its listeners and the handlers that
 * load and unload it.
 */
public class ContainerBase {
    public String identifier;
    public Date createdOn;
    public Date lastChange;
    public boolean isDeleted;
    public String title;

    private final ArrayList<PropertyChangeListener> _listeners = new ArrayList<>();
    private final ArrayList<BaseHandler> _handlers = new ArrayList<>();

    /**
     * A listener that is already registered is not added twice.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        if (!_listeners.contains(listener)) {
            _listeners.add(listener);
        }
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        _listeners.remove(listener);
    }

    public void notify(String name, Object oldValue, Object newValue) {
        PropertyChangeEvent event = new PropertyChangeEvent(this, name, oldValue, newValue);
        for (PropertyChangeListener listener : new ArrayList<>(_listeners)) {
            listener.propertyChange(event);
        }
    }

    public void addHandler(BaseHandler handler) {
        _handlers.add(handler);
    }

    /**
     * Runs each handler's loadContainer; a template calls it when it loads this container.
     */
    public void load() {
        for (BaseHandler handler : _handlers) {
            handler.load(this);
        }
    }

    public void unload() {
        for (BaseHandler handler : _handlers) {
            handler.unload(this);
        }
    }
}
