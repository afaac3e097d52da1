/*
 * Gives each test a fresh MainActivity under Robolectric and reads the live screen by walking the
 * visible view tree from the window's decor view. click and type act on views found there and then
 * drain the main looper, so assertions see the screen after posted work has run. addType chains
 * these helpers and expects the observation screen to be showing.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts MainActivity and reads and taps the views that are shown.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private ActivityController<MainActivity> _controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        // setup drives the activity through create, start and resume until it is visible, so the
        // start screen's views exist before the first assertion.
        _controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = _controller.get();
    }

    @After
    public void stopApp() {
        // Ending the lifecycle after every test keeps one test's activity from outliving it.
        _controller.pause().stop().destroy();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The shown views of the given class, in drawing order.
     */
    protected <T extends View> List<T> shown(Class<T> viewClass) {
        List<T> views = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), viewClass, views);
        return views;
    }

    private static <T extends View> void collect(View view, Class<T> viewClass, List<T> views) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A parent is added before its children, and siblings in child order, which is the order
        // they are drawn.
        if (viewClass.isInstance(view)) {
            views.add(viewClass.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), viewClass, views);
            }
        }
    }

    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        // Buttons and EditTexts are TextViews too, so their labels and contents are included.
        for (TextView view : shown(TextView.class)) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The topmost shown button with the text. */
    protected Button button(String text) {
        Button found = null;
        for (Button button : shown(Button.class)) {
            if (button.getText().toString().equals(text)) {
                // Each later match replaces the earlier one, so the last drawn and thus topmost
                // button wins, for example a dialog's Übernehmen over the editor's underneath.
                found = button;
            }
        }
        assertNotNull("no button " + text + " in " + texts(), found);
        return found;
    }

    protected void click(String text) {
        button(text).performClick();
        idle();
    }

    protected void type(int field, String text) {
        // field counts the shown EditTexts in traversal order, so 0 is the first field on screen;
        // an index past the last throws IndexOutOfBoundsException.
        EditText editText = shown(EditText.class).get(field);
        editText.requestFocus();
        editText.setText(text);
        idle();
    }

    /** Opens the type editor from the observation screen and saves a type of that name. */
    protected void addType(String name) {
        click("Neue Beobachtung");
        type(0, name);
        click("Übernehmen");
    }
}
