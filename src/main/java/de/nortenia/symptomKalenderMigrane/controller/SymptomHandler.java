/*
 * Keeps a symptom calendar in the SymptomTypes and Symptoms tables: it loads types and symptoms,
 * builds calendar, month and day containers, creates their RelayCommands and reacts when those
 * commands run. loadContainer and unloadContainer pick the matching load or unload method by
 * container class. Each load creates the commands that relayCommandExecute later tells apart by
 * reference, and each unload disposes them. The map _symptomTypes is a lazy cache shared by all
 * readers; saving a type clears and refills it and pushes the new list into visible observation
 * containers. Recording a symptom also keeps the newest timestamp per kind in settings, which
 * loadSymptom turns into "hours or days ago" subtitles, and a month can be rendered into a paged
 * PDF and handed to a share intent.
 */
package de.nortenia.symptomKalenderMigrane.controller;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import de.nortenia.symptomKalenderMigrane.Globals.Globals;
import de.nortenia.symptomKalenderMigrane.MainActivity;
import de.nortenia.symptomKalenderMigrane.R;
import de.nortenia.symptomKalenderMigrane.commands.RelayCommand;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerCalendar;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerDay;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerMonth;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerObservation;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptom;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptomType;
import de.nortenia.symptomKalenderMigrane.valueObjects.ContainerSymptoms;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogBase;
import de.nortenia.symptomKalenderMigrane.valueObjects.DialogColorPicker;
import de.nortenia.symptomKalenderMigrane.valueObjects.ObservableCollection;
import de.nortenia.symptomKalenderMigrane.valueObjects.RequestMessages;
import de.nortenia.symptomKalenderMigrane.valueObjects.RequestResourceImage;
import de.nortenia.symptomKalenderMigrane.view.styles.Styles;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

/**
 * _database, _model, settingsLoad/settingsSave, getContext, initializeContainerAll,
 * getVisibleContainersOfClass and commandDispose are not declared here and come from BaseHandler
 * or its ancestors.
 */
public class SymptomHandler extends BaseHandler {

    /**
     * Set as the title of each loaded ContainerSymptom and used as the first word of the exported
     * PDF title.
     */
    public static final String SymptomName = "Migräne";
    /**
     * These three identifiers are fixed database keys and type names at once:
     * createSymptomTypesStandard seeds them, setObservationSymptomTypes hides them, and
     * exportMonth puts start and end in the symptom column and everything else in the comment
     * column.
     */
    public static final String IdentifierSymptomTypeMigraneStart = "Migräne";
    public static final String IdentifierSymptomTypeMigraneEnd = "Migräne Ende";
    public static final String IdentifierSymptomTypeDrug = "Tablette genommen";

    /**
     * Settings values under these keys are epoch milliseconds written as decimal strings by
     * saveTimestampIfNewer and parsed back with Long.parseLong.
     */
    public static final String SettingsKeyLastSymptomNowTimestamp = "SettingsKeyLastSymptomNowTimestamp";
    public static final String SettingsKeyLastSymptomEndTimestamp = "SettingsKeyLastSymptomEndTimestamp";
    public static final String SettingsKeyLastDrugTimestamp = "SettingsKeyLastDrugTimestamp";

    /**
     * Maps identifier to non-deleted type. Null means "not loaded yet"; any type save resets it to
     * null and reloads it at once.
     */
    private HashMap<String, ContainerSymptomType> _symptomTypes;

    /**
     * Seeds the three built-in types with their fixed identifiers so that lookups by the constants
     * succeed. Each saveSymptomType call reloads the cache while this seeding is still running:
     * after the first row (the drug type) is written the table is no longer empty, so that nested
     * reload does not seed again. Because the drug type is created first, sorting by createdOn
     * puts it first in the calendar legend.
     */
    private void createSymptomTypesStandard() {
        ContainerSymptomType symptomTypeDrug = new ContainerSymptomType();
        symptomTypeDrug.identifier = IdentifierSymptomTypeDrug;
        symptomTypeDrug.isDeleted = false;
        symptomTypeDrug.createdOn = new Date();
        symptomTypeDrug.lastChange = symptomTypeDrug.createdOn;
        symptomTypeDrug.setTypeName(IdentifierSymptomTypeDrug);
        symptomTypeDrug.setComment(null);
        symptomTypeDrug.setColor(Styles.colorYellow());
        saveSymptomType(symptomTypeDrug);

        ContainerSymptomType symptomType = new ContainerSymptomType();
        symptomType.identifier = IdentifierSymptomTypeMigraneStart;
        symptomType.isDeleted = false;
        symptomType.createdOn = new Date();
        symptomType.lastChange = symptomType.createdOn;
        symptomType.setTypeName(IdentifierSymptomTypeMigraneStart);
        symptomType.setComment(null);
        symptomType.setColor(Styles.colorRed());
        saveSymptomType(symptomType);

        ContainerSymptomType symptomTypeEnd = new ContainerSymptomType();
        symptomTypeEnd.identifier = IdentifierSymptomTypeMigraneEnd;
        symptomTypeEnd.isDeleted = false;
        symptomTypeEnd.createdOn = new Date();
        symptomTypeEnd.lastChange = symptomTypeEnd.createdOn;
        symptomTypeEnd.setTypeName(IdentifierSymptomTypeMigraneEnd);
        symptomTypeEnd.setComment(null);
        symptomTypeEnd.setColor(Styles.colorGreen());
        saveSymptomType(symptomTypeEnd);
    }

    /**
     * Returns the cached type for an identifier, loading the whole table on first use. Callers
     * pass null only to force the load, since HashMap.get(null) just returns null here. An
     * identifier that is deleted or unknown also yields null, which updateSymptoms uses to skip
     * such rows.
     */
    private ContainerSymptomType getSymptomTypeForIdentifier(String identifier) {
        if (_symptomTypes == null) {
            _symptomTypes = new HashMap<>();
            ArrayList<ContentValues> values = _database.select("SymptomTypes", "isDeleted=0");
            // Seeding also happens when every stored type is marked deleted, because the select
            // only returns rows with isDeleted=0; the fixed identifiers then match the existing
            // rows in the save.
            if(values == null || values.size() == 0) {
                createSymptomTypesStandard();
                values = _database.select("SymptomTypes", "isDeleted=0");
            }
            for (ContentValues row : values) {
                ContainerSymptomType symptomType = new ContainerSymptomType();

                symptomType.identifier = row.getAsString("identifier");
                symptomType.createdOn = new Date(row.getAsLong("createdOn"));
                symptomType.lastChange = new Date(row.getAsLong("lastChange"));
                symptomType.setTypeName(row.getAsString("typeName"));
                symptomType.setComment(row.getAsString("comment"));
                symptomType.setColor(row.getAsInteger("color"));
                // The select already filtered out deleted rows, so the flag can be set without
                // reading it.
                symptomType.isDeleted = false;

                // Keyed by identifier, so a later row with the same identifier replaces an earlier
                // one in the map.
                _symptomTypes.put(symptomType.identifier, symptomType);
            }
        }

        return _symptomTypes.get(identifier);
    }

    /**
     * Persists a type, new or edited, then refreshes everything that shows types. A type without
     * an identifier gets a fresh GUID, so it is stored as a new row.
     */
    private void saveSymptomType(ContainerSymptomType symptomType) {
        if (symptomType.identifier == null) {
            symptomType.identifier = Globals.createGUID();
        }

        ContentValues row = new ContentValues();
        row.put("identifier", symptomType.identifier);
        row.put("createdOn", symptomType.createdOn.getTime());
        row.put("lastChange", symptomType.lastChange.getTime());
        row.put("isDeleted", symptomType.isDeleted ? 1 : 0);
        row.put("typeName", symptomType.getTypeName());
        row.put("color", symptomType.getColor());
        row.put("comment", symptomType.getComment());

        _database.save("SymptomTypes", row, "identifier='" + row.getAsString("identifier") + "'");
        // The cache must be cleared before the reload below and before setObservationSymptomTypes
        // reads _symptomTypes; otherwise a renamed, recolored or deleted type would still show its
        // old state.
        _symptomTypes = null;
        getSymptomTypeForIdentifier(null);

        // Keeps the type lists of open observation screens in step with the table, without the
        // user having to reopen them.
        for (ContainerObservation container : getVisibleContainersOfClass(ContainerObservation.class)) {
            setObservationSymptomTypes(container);
        }
    }

    /**
     * Each command is bound to this container and to this handler, so relayCommandExecute can tell
     * which one ran by comparing references with these fields.
     */
    private void loadSymptomType(ContainerSymptomType container) {
        container.commandSave = new RelayCommand(container, this);
        container.commandCancel = new RelayCommand(container, this);
        container.commandDelete = new RelayCommand(container, this);
        container.commandColor = new RelayCommand(container, this);
    }

    private void unloadSymptomType(ContainerSymptomType container) {
        commandDispose(container.commandSave);
        commandDispose(container.commandCancel);
        commandDispose(container.commandDelete);
        commandDispose(container.commandColor);
    }

    /**
     * Rebuilds the children from the database. The start is inclusive and the end exclusive, so a
     * timestamp exactly at a day's start belongs to that day. Without both bounds, every
     * non-deleted symptom is loaded.
     */
    private void updateSymptoms(ContainerSymptoms container) {
        // Cleared first so that repeated calls rebuild the list rather than append duplicates.
        container.children.clear();

        ArrayList<ContentValues> values;

        if (container.getStart() != null && container.getEnd() != null) {
            // Example: a day container spanning midnight to the next midnight selects symptoms
            // with start <= timestamp < next midnight, so an entry at exactly the next midnight
            // lands on the following day.
            values = _database.select("Symptoms", "isDeleted=0 AND timestamp>=" + container.getStart().getTime() + " AND timestamp<" + container.getEnd().getTime());
        } else {
            values = _database.select("Symptoms", "isDeleted=0");
        }

        for (ContentValues row : values)
        {
            ContainerSymptom symptom = new ContainerSymptom();
            // Initialized before any field is set, the same order used for every container this
            // handler creates.
            initializeContainerAll(symptom);
            symptom.identifier = row.getAsString("identifier");
            symptom.createdOn = new Date(row.getAsLong("createdOn"));
            symptom.lastChange = new Date(row.getAsLong("lastChange"));
            symptom.setSymptomType(getSymptomTypeForIdentifier(row.getAsString("identifierType")));
            // Rows whose type is missing from the cache, such as types marked deleted, are left
            // out of the list.
            if (symptom.getSymptomType() == null) {
                continue;
            }
            symptom.setTimestamp(new Date(row.getAsLong("timestamp")));
            symptom.isDeleted = false;
            // Attaching the day lets the delete command find and update the day that shows this
            // symptom.
            if (container.getDay() != null) {
                symptom.setDay(container.getDay());
            }

            container.children.add(symptom);
        }
    }

    /**
     * Creates the commands before the list is filled, so the list can be shown with working
     * commands.
     */
    private void loadSymptoms(ContainerSymptoms container) {
        container.commandNewSymptom = new RelayCommand(container, this);
        container.commandSave = new RelayCommand(container, this);

        updateSymptoms(container);
    }

    private void unloadSymptoms(ContainerSymptoms container) {
        commandDispose(container.commandNewSymptom);
        commandDispose(container.commandSave);
    }

    /**
     * Creates the record and delete commands and builds three subtitles, one for each settings
     * key, each stating how long ago that kind was last recorded.
     */
    private void loadSymptom(ContainerSymptom container) {


        container.commandSymptomNow = new RelayCommand(container, this);
        container.commandSymptomEnd = new RelayCommand(container, this);
        container.commandDrug = new RelayCommand(container, this);
        container.commandDelete = new RelayCommand(container, this);

        container.title = SymptomName;

        {
            String settingTimestamp = settingsLoad(SettingsKeyLastSymptomNowTimestamp);
            // A missing setting means the kind was never recorded, and the subtitle then uses the
            // "nothing" text.
            Date timestamp = settingTimestamp != null ? new Date(Long.parseLong(settingTimestamp)) : null;
            if (timestamp == null) {
                container.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomNow), getContext().getString(R.string.SymptomSubtitleNothing)));
            } else {
                // Integer division truncates: 150 minutes ago gives 2 hours. Below 72 hours the
                // count is shown in hours; otherwise it is divided again, so 100 hours gives 100 /
                // 24 = 4 days.
                int hours = (int) ((new Date().getTime() - timestamp.getTime()) / 1000 / 60 / 60);
                if (hours < 72) {
                    container.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomNow), String.format(getContext().getString(R.string.SymptomSubtitleBeforeHours), hours)));
                } else {
                    hours /= 24;
                    container.setSubtitleSymptomNow(String.format(getContext().getString(R.string.SymptomSubtitleSymptomNow), String.format(getContext().getString(R.string.SymptomSubtitleBeforeDays), hours)));
                }
            }
        }

        {
            // Same rule as above, for the most recent migraine end.
            String settingTimestamp = settingsLoad(SettingsKeyLastSymptomEndTimestamp);
            Date timestamp = settingTimestamp != null ? new Date(Long.parseLong(settingTimestamp)) : null;
            if (timestamp == null) {
                container.setSubtitleSymptomEnd(String.format(getContext().getString(R.string.SymptomSubtitleSymptomEnd), getContext().getString(R.string.SymptomSubtitleNothing)));
            } else {
                int hours = (int) ((new Date().getTime() - timestamp.getTime()) / 1000 / 60 / 60);
                if (hours < 72) {
                    container.setSubtitleSymptomEnd(String.format(getContext().getString(R.string.SymptomSubtitleSymptomEnd), String.format(getContext().getString(R.string.SymptomSubtitleBeforeHours), hours)));
                } else {
                    hours /= 24;
                    container.setSubtitleSymptomEnd(String.format(getContext().getString(R.string.SymptomSubtitleSymptomEnd), String.format(getContext().getString(R.string.SymptomSubtitleBeforeDays), hours)));
                }
            }
        }

        {
            // Same rule as above, for the most recent drug intake.
            String settingTimestamp = settingsLoad(SettingsKeyLastDrugTimestamp);
            Date timestamp = settingTimestamp != null ? new Date(Long.parseLong(settingTimestamp)) : null;
            if (timestamp == null) {
                container.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), getContext().getString(R.string.SymptomSubtitleNothing)));
            } else {
                int hours = (int) ((new Date().getTime() - timestamp.getTime()) / 1000 / 60 / 60);
                if (hours < 72) {
                    container.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), String.format(getContext().getString(R.string.SymptomSubtitleBeforeHours), hours)));
                } else {
                    hours /= 24;
                    container.setSubtitleDrug(String.format(getContext().getString(R.string.SymptomSubtitleDrug), String.format(getContext().getString(R.string.SymptomSubtitleBeforeDays), hours)));
                }
            }
        }
    }

    /**
     * Inserts or replaces the row matched by identifier. Without a timestamp the symptom gets the
     * current time. Symptom type, createdOn and lastChange must all be non-null. Deletion only
     * sets isDeleted, so the row stays and the isDeleted=0 selects skip it.
     */
    private void saveSymptom(ContainerSymptom symptom) {
        if (symptom.identifier == null) {
            symptom.identifier = Globals.createGUID();
        }
        if (symptom.getTimestamp() == null) {
            symptom.setTimestamp(new Date());
        }

        ContentValues row = new ContentValues();
        row.put("identifier", symptom.identifier);
        row.put("createdOn", symptom.createdOn.getTime());
        row.put("lastChange", symptom.lastChange.getTime());
        row.put("isDeleted", symptom.isDeleted ? 1 : 0);
        row.put("timestamp", symptom.getTimestamp().getTime());
        // Only the type identifier is stored; updateSymptoms resolves it back through the type
        // cache when reading.
        row.put("identifierType", symptom.getSymptomType().identifier);

        _database.save("Symptoms", row, "identifier='" + row.getAsString("identifier") + "'");
    }

    /**
     * Disposes the four commands created in loadSymptom.
     */
    private void unloadSymptom(ContainerSymptom container) {
        commandDispose(container.commandSymptomNow);
        commandDispose(container.commandSymptomEnd);
        commandDispose(container.commandDrug);
        commandDispose(container.commandDelete);
    }

    /**
     * Fills an observation with the user-defined types only: the three built-in types are removed,
     * and the rest are ordered oldest first by createdOn.
     */
    private void setObservationSymptomTypes(ContainerObservation container) {
        getSymptomTypeForIdentifier(null);
        ArrayList<ContainerSymptomType> items = new ArrayList<>(_symptomTypes.values());

        // Runs backwards so that removing an item does not shift the indices still to be visited.
        for (int i = items.size() - 1; i >= 0; i--) {
            ContainerSymptomType item = items.get(i);
            if (item.identifier.equals(IdentifierSymptomTypeMigraneEnd) || item.identifier.equals(IdentifierSymptomTypeMigraneStart) || item.identifier.equals(IdentifierSymptomTypeDrug)) {
                items.remove(i);
            }
        }

        // HashMap iteration order is unspecified, so sorting by creation time gives the list a
        // stable order.
        Collections.sort(items, new Comparator<ContainerBase>() {
            @Override
            public int compare(ContainerBase o1, ContainerBase o2) {
                return o1.createdOn.compareTo(o2.createdOn);
            }
        });
        container.setSymptoms(items);
    }

    private void loadObservation(ContainerObservation container) {
        container.commandSave = new RelayCommand(container, this);
        container.commandAdd = new RelayCommand(container, this);

        setObservationSymptomTypes(container);
        // A null timestamp reaches saveSymptom through commandSave, which then stamps the current
        // time on the symptom.
        container.setTimestamp(null);
    }

    /**
     * Writes to the same Symptoms table and columns as saveSymptom, but needs a non-null
     * timestamp, symptom type, createdOn and lastChange, since nothing here fills them in.
     */
    private void saveObservation(ContainerObservation observation) {
        if (observation.identifier == null) {
            observation.identifier = Globals.createGUID();
        }

        ContentValues row = new ContentValues();
        row.put("identifier", observation.identifier);
        row.put("createdOn", observation.createdOn.getTime());
        row.put("lastChange", observation.lastChange.getTime());
        row.put("isDeleted", observation.isDeleted ? 1 : 0);
        row.put("timestamp", observation.getTimestamp().getTime());
        row.put("identifierType", observation.getSymptomType().identifier);

        _database.save("Symptoms", row, "identifier='" + row.getAsString("identifier") + "'");
    }

    private void unloadObservation(ContainerObservation container) {
        commandDispose(container.commandSave);
        commandDispose(container.commandAdd);
    }

    /**
     * Creates the navigation and export commands, sets the legend to every non-deleted type
     * including the built-in ones, and opens on the current month.
     */
    private void loadCalendar(ContainerCalendar container) {
        container.commandNext = new RelayCommand(container, this);
        container.commandPrevious = new RelayCommand(container, this);
        container.commandExport = new RelayCommand(container, this);


        getSymptomTypeForIdentifier(null);
        ArrayList<ContainerSymptomType> items = new ArrayList<>(_symptomTypes.values());
        container.setLegend(items);
        // Sorted after setLegend, on the list returned by getLegend, so the order applies to the
        // list the legend holds.
        Collections.sort(container.getLegend(), new Comparator<ContainerBase>() {
            @Override
            public int compare(ContainerBase o1, ContainerBase o2) {
                return o1.createdOn.compareTo(o2.createdOn);
            }
        });
        ContainerMonth month = new ContainerMonth();

        Calendar calendar = Calendar.getInstance();
        // getMinimum yields day 1, hour 0, minute 0 and second 0, so the month date is the first
        // of the current month at midnight.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getMinimum(Calendar.DAY_OF_MONTH), calendar.getMinimum(Calendar.HOUR_OF_DAY), calendar.getMinimum(Calendar.MINUTE), calendar.getMinimum(Calendar.SECOND));
        // Milliseconds are zeroed as well, so the day bounds derived from this date start exactly
        // at midnight.
        calendar.set(Calendar.MILLISECOND, 0);

        month.setMonthDate(calendar.getTime());
        initializeContainerAll(month);
        container.setMonthNow(month);
    }

    /**
     * Creates one day container per calendar day, from the month date up to but not including the
     * same date one month later; with the month date on the 1st, a 30-day month yields 30 days.
     * The do-while adds at least one day.
     */
    private void loadMonth(ContainerMonth container) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(container.getMonthDate());
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(calStart.getTime());
        calEnd.add(Calendar.MONTH, 1);
        ArrayList<ContainerDay> days = new ArrayList<>();
        container.setDays(days);


        do {
            ContainerDay day = new ContainerDay();
            days.add(day);
            initializeContainerAll(day);
            day.setDayDate(calStart.getTime());
            // Steps by calendar date rather than by a fixed number of milliseconds, so each day
            // date stays at local midnight across daylight-saving changes.
            calStart.add(Calendar.DATE, 1);
        } while (calStart.before(calEnd));
    }

    /**
     * Gives a day its own symptom list, bounded from the day's start to the start of the next day,
     * and links list and day in both directions.
     */
    private void loadDay(ContainerDay day) {
        Calendar calStart = Calendar.getInstance();
        calStart.setTime(day.getDayDate());
        Calendar calEnd = Calendar.getInstance();
        calEnd.setTime(calStart.getTime());
        // Adding one DATE reaches the next midnight even on days that are 23 or 25 hours long.
        calEnd.add(Calendar.DATE, 1);
        ContainerSymptoms container = new ContainerSymptoms();
        day.setSymptoms(container);
        container.setDay(day);
        initializeContainerAll(container);
        container.setStart(calStart.getTime());
        container.setEnd(calEnd.getTime());
        updateSymptoms(container);
    }

    /**
     * Disposes the three commands created in loadCalendar.
     */
    private void unloadCalendar(ContainerCalendar container) {
        commandDispose(container.commandNext);
        commandDispose(container.commandPrevious);
        commandDispose(container.commandExport);
    }

    /**
     * Stores the timestamp only if it is later than the stored one. Example: with a stored time of
     * 10:00, saving 09:00 leaves 10:00 in place, so a back-dated entry never moves the "last
     * recorded" subtitle backwards. A null timestamp is ignored.
     */
    private void saveTimestampIfNewer(String settingsKey, Date timestamp) {
        if (timestamp == null) {
            return;
        }

        String settingTimestamp = settingsLoad(settingsKey);
        Date timestampCurrent = settingTimestamp != null ? new Date(Long.parseLong(settingTimestamp)) : null;

        if (timestampCurrent == null || timestamp.after(timestampCurrent)) {

            settingsSave(settingsKey, timestamp.getTime() + "");
        }
    }

    /**
     * Writes the month as a PDF into the app's external files dir under "mypdf" and then offers it
     * through a share intent. The file name holds only the month name, so the same month of
     * another year maps to the same file. Returns false, with a message to the user, when the file
     * cannot be written.
     */
    public boolean exportMonth(ContainerMonth month) {

        // getExternalFilesDir(null) is the app's own external directory; mkdirs creates the
        // "mypdf" folder on first export.
        File directory = new File(MainActivity.getSharedActivity().getExternalFilesDir(null).toString() + "/mypdf/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        // The month name uses the app locale from Styles.locale(), the same locale as the dates in
        // the PDF.
        String nameForMonth = new SimpleDateFormat("MMMM", Styles.locale()).format(month.getMonthDate());
        final String path = directory.getPath() + "/MigraeneIm" + nameForMonth + ".pdf";

        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        try {
            // 595 x 842 points is A4 in PDF units.
            final int pageWidth = 595;
            final int pageHeight = 842;

            // Column edges follow from these values: date column 30 to 140, symptom column 140 to
            // 290, comment column 290 to the right edge at 595 - 30 = 565.
            final int offsetX = 30;
            final int offsetTextX = 10;
            final int columnWidthDate = 110;
            final int columnWidthSymptom = 150;


            // Rows are 12 points high, and content must end above 842 - 40 = 802 points.
            final int heightRow = 12;
            final int heightSpaceRows = heightRow;
            final int pageMaxVertical = pageHeight - 40;
            final int topTitle = 40;
            final int topTable = 58;
            final int topPageContinued = 64;
            final int offsetColumnDate = offsetX;
            final int offsetColumnSymptom = offsetColumnDate + columnWidthDate;
            final int offsetColumnComment = offsetColumnSymptom + columnWidthSymptom;


            PdfDocument document = new PdfDocument();

            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 1).create();
            PdfDocument.Page page = document.startPage(pageInfo);

            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();

            SimpleDateFormat sdMonth = new SimpleDateFormat("MMMM yyyy", Styles.locale());
            SimpleDateFormat sdDay = new SimpleDateFormat("dd.MM.yyyy", Styles.locale());
            // The quoted part is literal text, so a time prints as hours and minutes followed by "
            // Uhr: ".
            SimpleDateFormat sdContentTime = new SimpleDateFormat("HH:mm 'Uhr: '", Styles.locale());
            String title = SymptomName + " im " + sdMonth.format(month.getMonthDate());

            {
                int top = topTitle;
                canvas.drawText(title, offsetColumnDate + offsetTextX, top, paint);
            }

            {
                int top = topTable;
                canvas.drawLine(offsetX, top, pageWidth - offsetX, top, paint);
            }

            // Header baseline: 58 + 12 + 6 = 76, a row and a half below the top table line.
            int topRow = topTable + heightSpaceRows + (heightSpaceRows / 2);

            {

                int left = offsetColumnDate + offsetTextX;

                int topMargin = topRow;
                canvas.drawText("Datum", left, topMargin, paint);
                left = offsetColumnSymptom + offsetTextX;
                canvas.drawText("Migräne", left, topMargin, paint);

                left = offsetColumnComment + offsetTextX;
                canvas.drawText("Besonderheiten", left, topMargin, paint);


            }

            {
                // The line under the header sits at 76 + 12 = 88.
                int top = topRow + heightSpaceRows;
                canvas.drawLine(offsetX, top, pageWidth - offsetX, top, paint);
            }

            // The first day's baseline is 76 + 24 = 100.
            topRow += 2 * heightSpaceRows;

            for (ContainerDay day : month.getDays()) {

                int topRowEnd = topRow + heightSpaceRows;

                ContainerSymptoms symptoms = day.getSymptoms();
                // A day needs one row per symptom and at least one row. Example: with 3 symptoms
                // it needs 36 points, so a new page starts when topRowEnd + 36 > 802.
                int heightRequired = Math.max(symptoms.children.size() * heightSpaceRows, heightSpaceRows);
                if (topRowEnd + heightRequired > pageMaxVertical) {
                    // close the table frame on this page and continue on a new page
                    canvas.drawLine(offsetX, topTable, offsetX, topRowEnd, paint);


                    // The frame lines of the finished page run from the top table line down to
                    // topRowEnd, and a horizontal line closes them there.
                    canvas.drawLine(offsetColumnSymptom, topTable, offsetColumnSymptom, topRowEnd, paint);

                    canvas.drawLine(offsetColumnComment, topTable, offsetColumnComment, topRowEnd, paint);

                    canvas.drawLine(pageWidth - offsetX, topTable, pageWidth - offsetX, topRowEnd, paint);

                    canvas.drawLine(offsetX, topRowEnd, pageWidth - offsetX, topRowEnd, paint);


                    document.finishPage(page);


                    // Continuation pages have no title or header; their rows start at 64, while
                    // their vertical lines still start at topTable, 58.
                    topRow = topPageContinued;
                    topRowEnd = topPageContinued;


                    // getPages lists the pages finished so far, so the new page gets the next
                    // number.
                    pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, document.getPages().size() + 1).create();
                    page = document.startPage(pageInfo);

                    canvas = page.getCanvas();

                }

                {
                    int top = topRow;
                    canvas.drawText(sdDay.format(day.getDayDate()), offsetColumnDate + offsetTextX, top, paint);
                }

                // Separate cursors let migraine entries and other entries stack down their own
                // columns side by side within the same day.
                int topMigrane = topRow;
                int topComment = topRow;

                for (ContainerBase containerBase : symptoms.children) {
                    ContainerSymptom symptom = (ContainerSymptom) containerBase;
                    // Start and end entries go to the symptom column; drug entries and
                    // user-defined types go to the comment column.
                    if (symptom.getSymptomType().identifier.equals(IdentifierSymptomTypeMigraneStart) || symptom.getSymptomType().identifier.equals(IdentifierSymptomTypeMigraneEnd)) {
                        int left = offsetColumnSymptom + offsetTextX;
                        String text = sdContentTime.format(symptom.getTimestamp()) + " " + symptom.getSymptomType().getTypeName();
                        canvas.drawText(text, left, topMigrane, paint);
                        topMigrane += heightRow;
                    } else {
                        int left = offsetColumnComment + offsetTextX;
                        String text = sdContentTime.format(symptom.getTimestamp()) + symptom.getSymptomType().getTypeName();
                        canvas.drawText(text, left, topComment, paint);
                        topComment += heightRow;
                    }

                }

                // The separator sits half a row above the lowest point any column reached.
                // Example: a day at 100 with three comment entries gives topComment 136, so the
                // line is at 130 and the next day starts at 142; a day with no entries gives
                // max(112, 100) - 6 = 106 and the next day starts at 118.
                int topLine = Math.max(topRowEnd, Math.max(topMigrane, topComment)) - (heightSpaceRows / 2);

                {
                    int top = topLine;
                    canvas.drawLine(offsetX, top, pageWidth - offsetX, top, paint);


                }
                topRow = topLine + heightSpaceRows;
            }

            // Undoes the last step so that topRow equals the last separator; the vertical lines
            // then end exactly on it. With no days, this gives 88, the line under the header.
            topRow -= heightSpaceRows;

            canvas.drawLine(offsetX, topTable, offsetX, topRow, paint);

            canvas.drawLine(offsetColumnSymptom, topTable, offsetColumnSymptom, topRow, paint);

            canvas.drawLine(offsetColumnComment, topTable, offsetColumnComment, topRow, paint);

            canvas.drawLine(pageWidth - offsetX, topTable, pageWidth - offsetX, topRow, paint);

            // The last page must be finished before writeTo, since PdfDocument writes only
            // finished pages.
            document.finishPage(page);

            // try-with-resources closes the stream and finally closes the document even if writing
            // fails; the IOException still reaches the catch below.
            try (FileOutputStream out = new FileOutputStream(file)) {
                document.writeTo(out);
            } finally {
                document.close();
            }


            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("application/pdf");

            // Add data to the intent, the receiving app will decide
            // what to do with it.
            share.putExtra(Intent.EXTRA_SUBJECT, title);
            share.putExtra(Intent.EXTRA_TEXT, "Siehe Anhang!");
            // The grant lets the receiving app read the content URI without any storage permission
            // of its own.
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // FileProvider serves only files under paths declared for this authority, so the
            // "mypdf" folder must lie inside such a path or getUriForFile throws.
            Uri uriToFile = FileProvider.getUriForFile(getContext(), "de.nortenia.symptomKalenderMigrane.provider", file);


            share.putExtra(Intent.EXTRA_STREAM, uriToFile);
            MainActivity.getSharedActivity().startActivity(share);
        } catch (IOException e) {
            // After an IOException the user sees a toast, and false is returned so callers can
            // tell that nothing was shared.
            Log.i("error", e.getLocalizedMessage());
            Toast.makeText(getContext(), "Das PDF konnte nicht geschrieben werden.", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * super runs first, then the first matching instanceof branch wins; if any of these classes
     * extends another, the subclass check must stay above its superclass check.
     */
    @Override
    protected void loadContainer(ContainerBase container) {
        super.loadContainer(container);

        if (container instanceof ContainerSymptoms) {
            loadSymptoms((ContainerSymptoms) container);
        } else if (container instanceof ContainerObservation) {
            loadObservation((ContainerObservation) container);
        } else if (container instanceof ContainerSymptom) {
            loadSymptom((ContainerSymptom) container);
        } else if (container instanceof ContainerSymptomType) {
            loadSymptomType((ContainerSymptomType) container);
        } else if (container instanceof ContainerCalendar) {
            loadCalendar((ContainerCalendar) container);
        } else if (container instanceof ContainerMonth) {
            loadMonth((ContainerMonth) container);
        } else if (container instanceof ContainerDay) {
            loadDay((ContainerDay) container);
        }
    }

    /**
     * Mirrors loadContainer so each container's commands are disposed by the method matching the
     * one that created them.
     */
    @Override
    protected void unloadContainer(ContainerBase container) {
        super.unloadContainer(container);

        if (container instanceof ContainerSymptoms) {
            unloadSymptoms((ContainerSymptoms) container);
        } else if (container instanceof ContainerObservation) {
            unloadObservation((ContainerObservation) container);
        } else if (container instanceof ContainerSymptom) {
            unloadSymptom((ContainerSymptom) container);
        } else if (container instanceof ContainerSymptomType) {
            unloadSymptomType((ContainerSymptomType) container);
        } else if (container instanceof ContainerCalendar) {
            unloadCalendar((ContainerCalendar) container);
        } else if (container instanceof ContainerMonth) {
            unloadMonth((ContainerMonth) container);
        } else if (container instanceof ContainerDay) {
            unloadDay((ContainerDay) container);
        }
    }

    /**
     * loadDay creates no commands, so there is nothing to dispose.
     */
    private void unloadDay(ContainerDay day) {
    }

    /**
     * loadMonth creates no commands either, so this is empty as well.
     */
    private void unloadMonth(ContainerMonth month) {
    }

    /**
     * A type can only be saved with a non-empty name; every other command falls through to the
     * base rules.
     */
    @Override
    public boolean relayCommandCanExecute(RelayCommand relayCommand, Object parameter) {
        if (relayCommand.getObject() instanceof ContainerSymptomType) {
            final ContainerSymptomType container = (ContainerSymptomType) relayCommand.getObject();
            if (relayCommand == container.commandSave) {
                return container.getTypeName() != null && container.getTypeName().length() > 0;
            }
        }

        return super.relayCommandCanExecute(relayCommand, parameter);
    }

    /**
     * super handles its commands first; then the branch is chosen by the class of the object the
     * command is bound to, and within it by comparing references with that object's command
     * fields.
     */
    @Override
    public void relayCommandExecute(RelayCommand relayCommand, Object parameter) {
        super.relayCommandExecute(relayCommand, parameter);

        if (relayCommand.getObject() instanceof ContainerSymptoms) {
            final ContainerSymptoms container = (ContainerSymptoms) relayCommand.getObject();
            // Pushing onto the opened-containers stack shows the new symptom; it is written only
            // when one of its record commands runs.
            if (relayCommand == container.commandNewSymptom) {
                ContainerSymptom childContainer = new ContainerSymptom();
                initializeContainerAll(childContainer);
                _model.getOpenedContainers().push(childContainer);
            } else if (relayCommand == container.commandSave) {

            }
        } else if (relayCommand.getObject() instanceof ContainerObservation) {
            final ContainerObservation container = (ContainerObservation) relayCommand.getObject();
            // Opens a type editor. A new type defaults to yellow and has no identifier, so
            // saveSymptomType assigns a GUID when it is saved.
            if (relayCommand == container.commandAdd) {
                ContainerSymptomType childContainer = new ContainerSymptomType();
                initializeContainerAll(childContainer);
                childContainer.createdOn = new Date();
                childContainer.lastChange = new Date(childContainer.createdOn.getTime());
                childContainer.setColor(Styles.colorYellow());
                if (parameter instanceof ContainerSymptomType) {
                    // A stored type comes as the parameter and opens for editing, as a copy, so a
                    // cancelled edit leaves the cached type as it was.
                    ContainerSymptomType symptomType = (ContainerSymptomType) parameter;
                    // Copying the identifier makes the save overwrite the stored row, and the
                    // copied createdOn keeps the type's place in the sorted lists; lastChange
                    // stays at the new time.
                    childContainer.identifier = symptomType.identifier;
                    childContainer.createdOn = symptomType.createdOn;
                    childContainer.setTypeName(symptomType.getTypeName());
                    childContainer.setComment(symptomType.getComment());
                    childContainer.setColor(symptomType.getColor());
                }
                _model.getOpenedContainers().push(childContainer);
            } else if (relayCommand == container.commandSave) {
                // The parameter must be the type the user picked; anything else leaves without
                // saving.
                if (parameter == null || !(parameter instanceof ContainerSymptomType))
                    return;
                ContainerSymptomType childContainer = (ContainerSymptomType) parameter;
                ContainerSymptom symptom = new ContainerSymptom();
                initializeContainerAll(symptom);
                symptom.setSymptomType(childContainer);
                symptom.setTimestamp(container.getTimestamp());
                if (symptom.identifier == null) {
                    symptom.createdOn = new Date();
                    symptom.lastChange = new Date(symptom.createdOn.getTime());
                }

                // Entries recorded through an observation are saved without updating the
                // last-timestamp settings, so they do not change the symptom subtitles.
                saveSymptom(symptom);

                // Pops only when the observation is on top, so another container opened above it
                // is not closed by mistake.
                if (_model.getOpenedContainers().peek() instanceof ContainerObservation) {
                    _model.getOpenedContainers().pop();
                }

            }
        } else if (relayCommand.getObject() instanceof ContainerSymptom) {
            final ContainerSymptom container = (ContainerSymptom) relayCommand.getObject();
            // The three record commands share the stamping: lastChange becomes now, and createdOn
            // is set only the first time, so saving again keeps the original creation time.
            if (relayCommand == container.commandSymptomNow || relayCommand == container.commandSymptomEnd || relayCommand == container.commandDrug) {
                container.isDeleted = false;
                container.lastChange = new Date();
                if (container.createdOn == null) {
                    container.createdOn = container.lastChange;
                }

                // Each record command attaches its fixed built-in type from the cache before
                // saving, then updates the matching settings key.
                if(relayCommand == container.commandSymptomNow) {
                    container.setSymptomType(getSymptomTypeForIdentifier(IdentifierSymptomTypeMigraneStart));
                    saveSymptom(container);
                    // saveSymptom has given a symptom without a timestamp the current time.
                    saveTimestampIfNewer(SettingsKeyLastSymptomNowTimestamp, container.getTimestamp());
                } else if(relayCommand == container.commandSymptomEnd) {
                    container.setSymptomType(getSymptomTypeForIdentifier(IdentifierSymptomTypeMigraneEnd));
                    saveSymptom(container);
                    saveTimestampIfNewer(SettingsKeyLastSymptomEndTimestamp, container.getTimestamp());
                } else if(relayCommand == container.commandDrug) {
                    container.setSymptomType(getSymptomTypeForIdentifier(IdentifierSymptomTypeDrug));
                    saveSymptom(container);
                    saveTimestampIfNewer(SettingsKeyLastDrugTimestamp, container.getTimestamp());
                }


                // Closes the symptom screen only if it is the top of the stack.
                if (_model.getOpenedContainers().peek() instanceof ContainerSymptom) {
                    _model.getOpenedContainers().pop();
                }
            } else if (relayCommand == container.commandDelete) {
                // Soft delete: the row stays with isDeleted set, and the container is taken out of
                // every list that shows it.
                container.isDeleted = true;
                saveSymptom(container);

                // Each visible list holding the symptom loses it and is told that "children"
                // changed, so its view refreshes.
                for (ContainerSymptoms containerParent : getVisibleContainersOfClass(ContainerSymptoms.class)) {
                    if (containerParent.children.contains(container)) {
                        containerParent.children.remove(container);
                        containerParent.notify("children", null, null);
                    }
                }

                // The day's own list may not be visible, so it is updated directly, and the day is
                // notified even when the symptom was already gone.
                if (container.getDay() != null) {
                    if (container.getDay().getSymptoms().children.contains(container)) {
                        container.getDay().getSymptoms().children.remove(container);
                    }
                    container.getDay().notify("PropertySymptoms", null, null);
                }
            }
        } else if (relayCommand.getObject() instanceof ContainerSymptomType) {
            final ContainerSymptomType container = (ContainerSymptomType) relayCommand.getObject();
            // The type travels as the dialog tag. propertyChange applies the chosen color when the
            // dialog is confirmed.
            if (relayCommand == container.commandColor) {
                // The picker starts from the type's current red, green and blue components.
                DialogColorPicker dialog = new DialogColorPicker();
                dialog.setTitle(getContext().getString(R.string.DialogColorPickerTitle));
                dialog.setListener(this);
                dialog.setTag(container);
                dialog.setRed(Color.red(container.getColor()));
                dialog.setGreen(Color.green(container.getColor()));
                dialog.setBlue(Color.blue(container.getColor()));
                _model.setDialog(dialog);
            } else {
                // A deleted type is saved with isDeleted set; the cache reload then drops it, and
                // symptoms of that type are skipped by updateSymptoms from then on.
                if (relayCommand == container.commandDelete) {
                    container.isDeleted = true;
                }

                // Cancel saves nothing and only closes the editor below.
                if (relayCommand == container.commandSave || relayCommand == container.commandDelete) {
                    container.lastChange = new Date();
                    saveSymptomType(container);
                }

                if (_model.getOpenedContainers().peek() instanceof ContainerSymptomType) {
                    _model.getOpenedContainers().pop();
                }
            }
        } else if (relayCommand.getObject() instanceof ContainerCalendar) {
            // Month navigation keeps at most one neighbor on each side. Example: from now M1, next
            // stores M1 as before and builds M2 one month later; previous then stores M2 as after
            // and reuses M1 from before, clearing that slot.
            final ContainerCalendar container = (ContainerCalendar) relayCommand.getObject();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(container.getMonthNow().getMonthDate());
            if (relayCommand == container.commandPrevious) {
                calendar.add(Calendar.MONTH, -1);
                container.setMonthAfter(container.getMonthNow());
                if (container.getMonthBefore() != null) {
                    container.setMonthNow(container.getMonthBefore());
                    container.setMonthBefore(null);
                } else {
                    ContainerMonth month = new ContainerMonth();
                    initializeContainerAll(month);
                    month.setMonthDate(calendar.getTime());
                    container.setMonthNow(month);
                }
            } else if (relayCommand == container.commandNext) {
                calendar.add(Calendar.MONTH, 1);
                container.setMonthBefore(container.getMonthNow());
                if (container.getMonthAfter() != null) {
                    container.setMonthNow(container.getMonthAfter());
                    container.setMonthAfter(null);
                } else {
                    ContainerMonth month = new ContainerMonth();
                    initializeContainerAll(month);
                    month.setMonthDate(calendar.getTime());
                    container.setMonthNow(month);
                }
            } else if (relayCommand == container.commandExport) {
                // exportMonth shows its own toast when writing fails.
                exportMonth(container.getMonthNow());
            }
        }
    }

    /**
     * Handles completed message requests: each is removed from the completed collection, and every
     * result item queues an image download if it names a file and is then written as a row into
     * the Symptoms table, keyed by identifier.
     */
    @Override
    public void observableCollectionDidAddObject(ObservableCollection<Object> collection, Object object) {
        super.observableCollectionDidAddObject(collection, object);

        if (collection == _model.getRequestsCompleted() && object instanceof RequestMessages) {
            collection.remove(object);
            RequestMessages context = (RequestMessages) object;
            // Responses with an error or without a result are dropped without writing anything.
            if (context.getResponse().error == null && context.getResponse().result != null) {
                for (HashMap<String, Object> item : context.getResponse().result) {
                    String identifierGroupResult = (String)item.get("identifierGroup");
                    RequestResourceImage requestImage = null;
                    {
                        if (item.get("imageFilename") instanceof String) {
                            String filename = (String) item.get("imageFilename");
                            if (filename != null && filename.length() > 0) {
                                String url = Globals.urlContentForGroup(identifierGroupResult);
                                // The image request is given a third of the screen width and
                                // carries the message request as its context.
                                requestImage = new RequestResourceImage(url, filename, Styles.getScreenWidth() / 3, 0);
                                requestImage.setContext(context);
                                requestImage.filenameDst = filename;
                                _model.getRequests().add(requestImage);
                            }
                        }
                    }


                    ContentValues message = new ContentValues();
                    message.put("identifier", (String)item.get("identifier"));
                    // createdOn, lastChange and isDeleted arrive as strings and are parsed here; a
                    // value that is not a number throws NumberFormatException, which this method
                    // does not catch.
                    message.put("createdOn", Long.parseLong((String)item.get("createdOn")));
                    message.put("lastChange", Long.parseLong((String)item.get("lastChange")));
                    message.put("isDeleted", Integer.parseInt((String)item.get("isDeleted")));
                    if (requestImage != null) {
                        message.put("imageFilename", requestImage.filenameDst);
                    }
                    // A value that is missing or not a string is stored as null.
                    message.put("identifierSender", item.get("identifierSender") instanceof String ? (String)item.get("identifierSender") : null);
                    message.put("identifierGroup", item.get("identifierGroup") instanceof String ? (String)item.get("identifierGroup") : null);
                    message.put("messageText", item.get("messageText") instanceof String ? (String)item.get("messageText") : null);
                    message.put("comment", item.get("comment") instanceof String ? (String)item.get("comment") : null);

                    // the identifier comes from the server, so quotes are escaped for the SQL literal
                    String where = "identifier=" + "'" + String.valueOf(message.getAsString("identifier")).replace("'", "''") + "'";
                    _database.save("Symptoms", message, where);
                }
            }
        }
    }

    /**
     * On every state change of a dialog, its close command runs if it can execute. The color is
     * applied first, only when a dialog tagged with a symptom type is confirmed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        super.propertyChange(evt);
        if (evt.getSource() instanceof DialogBase) {
            final DialogBase dialog = (DialogBase) evt.getSource();
            if (evt.getPropertyName().equals("state")) {
                if (dialog.getState() == DialogBase.StateConfirmed) {
                    if (dialog.getTag() instanceof ContainerSymptomType) {

                        // The cast relies on a confirmed dialog tagged with a symptom type being a
                        // color picker, which is the only dialog this handler tags that way.
                        final DialogColorPicker dialogColorPicker = (DialogColorPicker)dialog;
                        ((ContainerSymptomType)dialog.getTag()).setColor(dialogColorPicker.getColor());
                    }
                }

                if (dialog.getCommandClose().canExecute(null)) {
                    dialog.getCommandClose().execute(null);
                }
            }
        }
    }
}
