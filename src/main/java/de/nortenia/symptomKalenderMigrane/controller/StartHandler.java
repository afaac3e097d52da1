/*
 * Gives the start container its three commands while it is loaded and turns each command into a
 * new screen. loadContainer creates the commands bound to this handler, and unloadContainer
 * disposes them so they can no longer execute. relayCommandExecute first lets BaseHandler handle a
 * dialog's close, then matches the command by identity against the container's fields. For a match
 * it attaches every handler to a new container and pushes it, which makes MainActivity show that
 * container's template.
 */
package de.nortenia.symptomKalenderMigrane.controller;

import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerCalendar;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerObservation;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerStart;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;

/**
 * Loads the start container and opens the symptom, observation and calendar screens.
 */
public class StartHandler extends BaseHandler {

    private void loadStart(ContainerStart container) {
        // Each command names the container as its object, which relayCommandExecute uses to find
        // the container again.
        container.commandObservations = new RelayCommand(container, this);
        container.commandSymptom = new RelayCommand(container, this);
        container.commandCalendar = new RelayCommand(container, this);
    }

    private void unloadStart(ContainerStart container) {
        // Disposed commands stay in the fields, but canExecute returns false for them, so a stale
        // button does nothing.
        commandDispose(container.commandObservations);
        commandDispose(container.commandSymptom);
        commandDispose(container.commandCalendar);
    }

    @Override
    protected void loadContainer(ContainerBase container) {
        super.loadContainer(container);

        if (container instanceof ContainerStart) {
            loadStart((ContainerStart) container);
        }
    }

    @Override
    protected void unloadContainer(ContainerBase container) {
        super.unloadContainer(container);

        if (container instanceof ContainerStart) {
            unloadStart((ContainerStart) container);
        }
    }

    @Override
    public void relayCommandExecute(RelayCommand relayCommand, Object parameter) {
        super.relayCommandExecute(relayCommand, parameter);

        if (relayCommand.getObject() instanceof ContainerStart) {
            final ContainerStart container = (ContainerStart) relayCommand.getObject();
            ContainerBase childContainer = null;
            // Commands are compared by reference: for example, commandCalendar opens a
            // ContainerCalendar.
            if (relayCommand == container.commandSymptom) {
                childContainer = new ContainerSymptom();
            } else if (relayCommand == container.commandObservations) {
                childContainer = new ContainerObservation();
            } else if (relayCommand == container.commandCalendar) {
                childContainer = new ContainerCalendar();
            }
            // A command of this container that matches none of the three opens nothing.
            if (childContainer != null) {
                // Handlers must be attached before the push, because the push creates the
                // template, and the template loading the container runs the handlers'
                // loadContainer.
                initializeContainerAll(childContainer);
                _model.getOpenedContainers().push(childContainer);
            }
        }
    }
}
