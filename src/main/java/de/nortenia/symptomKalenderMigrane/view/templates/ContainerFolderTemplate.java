/*
 * Lists a folder container's children in a scroll view, one preview template per child stacked
 * with marginGroup gaps, and rebuilds the list when the container reports children. A
 * ContainerSymptom child gets the symptom preview and any other child gets the default preview.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptoms;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;

/**
 * The children of a ContainerSymptoms as previews, one below the other, redrawn when the children
 * change.
 */
public class ContainerFolderTemplate extends ContainerBaseTemplate {
    private CustomView _viewList;

    public ContainerFolderTemplate(ContainerBase container, Context context) {
        super(container, context);
    }

    @Override
    protected void loadView() {
        super.loadView();
        _viewList = baseTemplateAddScrollView(_viewContent.getBounds());
        updateChildren();
    }

    private void updateChildren() {
        // The previews are templates, so they are disposed to unload their containers before the
        // views are removed.
        disposeTemplates(_viewList);
        _viewList.removeAllViews();
        int y = Styles.marginGroup();
        // The cast requires the container to be a ContainerSymptoms.
        for (ContainerBase child : ((ContainerSymptoms) _container).children) {
            CustomView preview = child instanceof ContainerSymptom ? new ContainerPreviewSymptomTemplate(child, getContext()) : new ContainerPreviewDefaultTemplate(child, getContext());
            _viewList.addView(preview);
            // Each preview keeps its own x and size; only y moves. With 100 px previews and 21 px
            // gaps they sit at y 21, 142 and 263.
            preview.setFrame(preview.getFrame().offset(0, y));
            y = preview.getFrame().bottom() + Styles.marginGroup();
        }
        // The list's height is the final y, including the last gap, so the scroll view can reach
        // the last preview.
        _viewList.setLayoutParams(new CustomView.Rect(0, 0, _viewContent.getBounds().width(), y).toLayoutParams());
    }

    @Override
    public void propertyChange(PropertyChangeEvent event) {
        super.propertyChange(event);
        if (event.getSource() == _container && event.getPropertyName().equals("children")) {
            updateChildren();
        }
    }
}
