/*
 * A dialog shown over the screen. setListener must run before the dialog is closed, since it
 * creates the close command; until then getCommandClose returns null. It also registers the
 * handler as a property listener, so each setState notice "state" reaches it.
 */
package de.nortenia.symptomKalenderMigrane.valueObjects;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;
import de.nortenia.symptomKalenderMigrane.controller.BaseHandler;

/**
 * A dialog shown over the screen. Its listener hears each change of state and runs the close
 * command.
 */
public class DialogBase extends ContainerBase {
    /**
     * Before any setState, the state is 0, which matches neither constant.
     */
    public static final int StateCancelled = 2;
    public static final int StateConfirmed = 3;

    private Object _tag;
    private int _state;
    private RelayCommand _commandClose;

    public void setTitle(String title) { this.title = title; }

    public void setListener(BaseHandler listener) {
        addPropertyChangeListener(listener);
        _commandClose = new RelayCommand(this, listener);
    }

    public Object getTag() { return _tag; }
    public void setTag(Object tag) { _tag = tag; }

    public int getState() { return _state; }
    public void setState(int state) {
        int old = _state;
        _state = state;
        notify("state", old, state);
    }

    public RelayCommand getCommandClose() { return _commandClose; }
}
