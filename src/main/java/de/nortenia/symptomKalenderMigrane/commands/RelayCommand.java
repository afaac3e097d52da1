package de.nortenia.symptomKalenderMigrane.commands;

/**
 * A command bound to an object. Whether it can run and what it does is asked of its listener,
 * until the command is disposed.
 */
public class RelayCommand {
    public interface Listener {
        boolean relayCommandCanExecute(RelayCommand relayCommand, Object parameter);

        void relayCommandExecute(RelayCommand relayCommand, Object parameter);
    }

    private final Object _object;
    private Listener _listener;

    public RelayCommand(Object object, Listener listener) {
        _object = object;
        _listener = listener;
    }

    public Object getObject() {
        return _object;
    }

    public boolean canExecute(Object parameter) {
        return _listener != null && _listener.relayCommandCanExecute(this, parameter);
    }

    public void execute(Object parameter) {
        if (canExecute(parameter)) {
            _listener.relayCommandExecute(this, parameter);
        }
    }

    /**
     * Detaches the listener: afterwards the command can no longer execute.
     */
    public void dispose() {
        _listener = null;
    }
}
