package de.nortenia.symptomKalenderMigrane.valueObjects;

/**
 * A web page to show: its address and title.
 */
public class ContainerWebsite extends ContainerBase {
    private final String _path;

    public ContainerWebsite(String path, String title) {
        _path = path;
        this.title = title;
    }

    public String getPath() { return _path; }
}
