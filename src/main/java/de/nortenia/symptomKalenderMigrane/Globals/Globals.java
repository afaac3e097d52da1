package de.nortenia.symptomKalenderMigrane.Globals;

import android.content.Context;

import de.nortenia.symptomKalenderMigrane.MainActivity;

import java.util.UUID;

public class Globals {
    /**
     * The settings key of the server's address, such as http://localhost:8080.
     */
    public static final String SettingsKeyServerAddress = "ServerAddress";

    public static String createGUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Where the server keeps a group's files.
     */
    public static String urlContentForGroup(String group) {
        String server = MainActivity.getSharedActivity().getSharedPreferences(MainActivity.Settings, Context.MODE_PRIVATE).getString(SettingsKeyServerAddress, "http://localhost:8080");
        return server + "/content/" + group + "/";
    }
}
