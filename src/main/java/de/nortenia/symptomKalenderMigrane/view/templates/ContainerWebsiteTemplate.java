/*
 * Shows a web page in a WebView that fills the content area, with a spinner centred over it until
 * the first page finishes. load starts the spinner, show loads the container's path each time the
 * template is shown, and hide stops any load still running. When a page finishes, the web view
 * client stops the spinner and removes it from its parent, so the spinner does not appear again
 * for later loads.
 */
package de.nortenia.symptomKalenderMigrane.view.templates;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerWebsite;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomActivityIndicatorView;
import de.nortenia.symptomKalenderMigrane.view.controls.CustomView;

public class ContainerWebsiteTemplate extends ContainerBaseTemplate {
    // Views
    private WebView _webView;
    private CustomActivityIndicatorView _viewActivityIndicator;
    // Members
    private ContainerWebsite _websiteContainer;
    // Template
    public ContainerWebsiteTemplate(ContainerBase container, Context context) { super(container, context); }
    protected void initialize(Object container) {
        super.initialize(container);
        _websiteContainer = (ContainerWebsite)container;
    }
    public void load() {
        super.load();
        _viewActivityIndicator.setIsAnimating(true);
    }
    public void show() {
        super.show();
        // Loading in show rather than in loadView reloads the page on every showing.
        _webView.loadUrl(_websiteContainer.getPath());
    }
    public void hide() {
        super.hide();
        _webView.stopLoading();
    }
    protected void loadView() {
        super.loadView();
        _webView = new WebView(getContext());
        // The web view fills the content area.
        _viewContent.addView(_webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // A wide viewport with overview mode starts pages zoomed out to their full width, and the
        // built-in controls let the user zoom in.
        WebSettings settings = _webView.getSettings();
        settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        _webView.setWebViewClient(new WebViewClient() {
            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The null and parent checks let later page loads finish without error once the
                // spinner is gone.
                if (_viewActivityIndicator != null) {
                    _viewActivityIndicator.setIsAnimating(false);
                    if (_viewActivityIndicator.getParent() != null) {
                        ((ViewGroup)_viewActivityIndicator.getParent()).removeView(_viewActivityIndicator);
                    }
                }
            }
        });
        // Added after the web view, so it is drawn above it.
        _viewActivityIndicator = new CustomActivityIndicatorView(this.getContext());
        _viewContent.addView(_viewActivityIndicator);
        _viewActivityIndicator.setStyle(2);
        // Centred using the content bounds as they are when the view is built.
        _viewActivityIndicator.setCenter(new CustomView.Point(_viewContent.getBounds().width() / 2, _viewContent.getBounds().height() / 2));
    }
    @Override protected String baseTemplateGetTitle() { return _websiteContainer.title; }

}
