package de.nortenia.symptomKalenderMigrane.controller;

import android.os.Handler;
import android.os.Looper;

import de.nortenia.symptomKalenderMigrane.valueObjects.ObservableCollection;
import de.nortenia.symptomKalenderMigrane.valueObjects.RequestBase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request added to the model's requests once, off the main thread, then moves it to the
 * completed requests on the main thread.
 */
public class RequestHandler extends BaseHandler {
    private final ExecutorService _executor = Executors.newSingleThreadExecutor();
    private final Handler _mainThread = new Handler(Looper.getMainLooper());

    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object) {
        super.observableCollectionDidAddObject(collection, object);

        if (collection == _model.getRequests()) {
            final RequestBase request = (RequestBase) object;
            _executor.execute(() -> {
                request.execute(getContext());
                _mainThread.post(() -> {
                    _model.getRequests().remove(request);
                    _model.getRequestsCompleted().add(request);
                });
            });
        }
    }
}
