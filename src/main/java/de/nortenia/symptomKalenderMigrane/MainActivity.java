/*
 * Builds the app's shared state at start and keeps a stack of view templates inside one
 * FrameLayout in step with the model's stack of opened containers. onCreate publishes the activity
 * as the shared one before it creates the database, the model and the handlers, because each
 * handler's constructor reads them through getSharedActivity. It then listens to the opened
 * containers and to the model's dialog property, and pushes the start container, which produces
 * the first template. Pushes and pops on the model's stack arrive here as add and remove notices
 * that keep _templates in step, while a dialog template, when present, stays above them as the
 * screen's last child. Back presses act on the model, not on the views.
 */
package de.nortenia.symptomKalenderMigrane;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import de.nortenia.symptomKalenderMigrane.controller.RequestHandler;
import de.nortenia.symptomKalenderMigrane.controller.StartHandler;
import de.nortenia.symptomKalenderMigrane.controller.SymptomHandler;
import de.nortenia.symptomKalenderMigrane.model.Database;
import de.nortenia.symptomKalenderMigrane.model.Model;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerCalendar;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerObservation;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerStart;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptomType;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptoms;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerWebsite;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogColorPicker;
import de.nortenia.symptomKalenderMigrane.valueObjects.ObservableCollection;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerBaseTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerCalendarTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerObservationTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerStartTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerSymptomTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerSymptomTypeTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerSymptomsTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.ContainerWebsiteTemplate;
import de.nortenia.symptomKalenderMigrane.view.templates.DialogColorPickerTemplate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Stack;

/**
 * Creates the database, the model and the handlers, and shows the opened containers: the top one
 * on the screen, each with its template, and the model's dialog over it.
 */
public class MainActivity extends Activity implements ObservableCollection.Listener, PropertyChangeListener {
    /**
     * The name of the app's settings.
     */
    public static final String Settings = "settings";

    /**
     * Set in onCreate and read by the handlers and by Globals; null until the first onCreate has
     * run.
     */
    private static MainActivity _sharedActivity;

    private Database _database;
    private Model _model;
    private FrameLayout _screen;
    /**
     * One template per opened container, in the model's order; every template below the top has
     * been hidden.
     */
    private final Stack<ContainerBaseTemplate> _templates = new Stack<>();
    /**
     * The template of the model's current dialog, or null; whenever it is set, it is the last
     * child of _screen.
     */
    private ContainerBaseTemplate _dialogTemplate;

    public static MainActivity getSharedActivity() {
        return _sharedActivity;
    }

    public Database getDatabase() {
        return _database;
    }

    public Model getModel() {
        return _model;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before the handlers are created, since the BaseHandler constructor reads
        // the database and the model from the shared activity.
        _sharedActivity = this;
        _database = new Database(this);
        _model = new Model();
        _screen = new FrameLayout(this);
        setContentView(_screen);

        // Each handler adds itself to the model's handler list in its constructor, so
        // SymptomHandler and RequestHandler need no variable. StartHandler is kept only to
        // initialize the start container. All three must exist before initializeContainerAll,
        // which attaches the handlers registered so far.
        StartHandler startHandler = new StartHandler();
        new SymptomHandler();
        new RequestHandler();
        // The listeners are added before the first push, so the start container also gets its
        // template through observableCollectionDidAddObject.
        _model.getOpenedContainers().addListener(this);
        _model.addPropertyChangeListener(this);

        ContainerStart start = new ContainerStart();
        start.title = getString(R.string.app_name);
        startHandler.initializeContainerAll(start);
        _model.getOpenedContainers().push(start);
    }

    @Override
    protected void onDestroy() {
        // The database is closed while the activity is still intact, before the superclass tears
        // it down.
        _database.close();
        super.onDestroy();
    }

    /**
     * Maps each container class to its template. The order of the checks matters because
     * ContainerObservation extends ContainerSymptom: it is tested first, or it would get the
     * symptom template. DialogColorPicker is the only dialog class listed, so any other DialogBase
     * throws here.
     */
    private ContainerBaseTemplate createTemplate(ContainerBase container) {
        if (container instanceof ContainerStart) {
            return new ContainerStartTemplate(container, this);
        } else if (container instanceof ContainerObservation) {
            return new ContainerObservationTemplate(container, this);
        } else if (container instanceof ContainerSymptom) {
            return new ContainerSymptomTemplate(container, this);
        } else if (container instanceof ContainerSymptomType) {
            return new ContainerSymptomTypeTemplate(container, this);
        } else if (container instanceof ContainerSymptoms) {
            return new ContainerSymptomsTemplate(container, this);
        } else if (container instanceof ContainerCalendar) {
            return new ContainerCalendarTemplate(container, this);
        } else if (container instanceof ContainerWebsite) {
            return new ContainerWebsiteTemplate(container, this);
        } else if (container instanceof DialogColorPicker) {
            return new DialogColorPickerTemplate(container, this);
        }
        throw new IllegalArgumentException("no template for " + container.getClass().getName());
    }

    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object) {
        // The previous top is hidden before the new one is shown, so only one container template
        // is visible at a time.
        if (!_templates.isEmpty()) {
            _templates.peek().hide();
        }
        ContainerBaseTemplate template = createTemplate((ContainerBase) object);
        _templates.push(template);
        // The new template goes below the dialog template when a dialog is shown. With three
        // children, the last being a dialog, the index is 2 and the dialog stays on top. With no
        // dialog, the index equals the child count and the template is appended.
        _screen.addView(template, _screen.getChildCount() - (_dialogTemplate != null ? 1 : 0));
        template.show();
    }

    @Override
    public void observableCollectionDidRemoveObject(ObservableCollection<Object> collection, Object object) {
        // The top template is closed whatever object was removed, so removals from the opened
        // containers must take the top entry, as pop does.
        close(_templates.pop());
        if (!_templates.isEmpty()) {
            _templates.peek().show();
        }
    }

    /**
     * The template is hidden and disposed before it leaves the screen.
     */
    private void close(ContainerBaseTemplate template) {
        template.hide();
        template.dispose();
        _screen.removeView(template);
    }

    /**
     * Shows the model's dialog over the screen, and takes it away when it is closed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent event) {
        // A shown dialog is always closed first, so a new dialog replaces the old one and null
        // only closes. PropertyChangeSupport fires nothing when the same non-null dialog is set
        // again.
        if (_dialogTemplate != null) {
            close(_dialogTemplate);
            _dialogTemplate = null;
        }
        if (event.getNewValue() != null) {
            // The new value is whatever Model.setDialog received; createTemplate decides which
            // template it gets.
            _dialogTemplate = createTemplate((DialogBase) event.getNewValue());
            _screen.addView(_dialogTemplate);
            _dialogTemplate.show();
        }
    }

    /**
     * Back closes the dialog if one is shown, else the top screen; on the start screen it leaves.
     */
    @Override
    public void onBackPressed() {
        if (_model.getDialog() != null) {
            // The close command reaches BaseHandler.relayCommandExecute, which sets the model's
            // dialog to null, and propertyChange then removes the dialog template.
            _model.getDialog().getCommandClose().execute(null);
        } else if (_model.getOpenedContainers().size() > 1) {
            // Only when more than one container is open: the start container at the bottom is
            // never popped, so back on it falls through and leaves the activity.
            _model.getOpenedContainers().pop();
        } else {
            super.onBackPressed();
        }
    }
}
