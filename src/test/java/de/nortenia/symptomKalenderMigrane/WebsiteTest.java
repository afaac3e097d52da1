/*
 * Pushing a ContainerWebsite onto the model's container stack must show a screen titled with its
 * second argument and load its URL into a WebView. A loading spinner stays visible until the
 * WebView client reports that the page has finished.
 */
package de.nortenia.symptomKalenderMigrane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerWebsite;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomActivityIndicatorView;

import org.junit.Test;

public class WebsiteTest extends AppTestBase {
    @Test
    public void websiteScreenLoadsThePathAndDropsTheSpinnerWhenFinished() {
        // Pushing onto the stack is all it takes to open the screen, once idle() has run the
        // queued work.
        activity.getModel().getOpenedContainers().push(new ContainerWebsite("http://localhost/hilfe.html", "Hilfe"));
        idle();
        assertTrue(texts().contains("Hilfe"));
        WebView webView = shown(WebView.class).get(0);
        assertEquals("http://localhost/hilfe.html", shadowOf(webView).getLastLoadedUrl());
        CustomActivityIndicatorView spinner = shown(CustomActivityIndicatorView.class).get(0);
        assertEquals(View.VISIBLE, spinner.getVisibility());

        // Robolectric loads no page, so the client's finish callback is called by hand; after it
        // the spinner must be both detached and invisible.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://localhost/hilfe.html");
        assertNull(spinner.getParent());
        assertEquals(View.INVISIBLE, spinner.getVisibility());
    }
}
