/*
 * Holds the app's SQLite file at schema version 1 and creates its two tables on first use. select
 * and save are generic helpers that take a raw WHERE clause with no bind arguments. select returns
 * every matching row, with all of its columns, as ContentValues. save is an update-or-insert keyed
 * by that clause.
 */
package de.nortenia.symptomKalenderMigrane.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's SQLite store: the Symptoms table holds entries and messages, SymptomTypes the types.
 */
public class Database extends SQLiteOpenHelper {
    public Database(Context context) {
        // onCreate runs only when the database file does not exist yet.
        super(context, "symptoms.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // identifier is the primary key of both tables, so two rows can never share an identifier
        // in the same table.
        db.execSQL("CREATE TABLE Symptoms (identifier TEXT PRIMARY KEY, createdOn INTEGER, lastChange INTEGER, isDeleted INTEGER, timestamp INTEGER, identifierType TEXT, imageFilename TEXT, identifierSender TEXT, identifierGroup TEXT, messageText TEXT, comment TEXT)");
        db.execSQL("CREATE TABLE SymptomTypes (identifier TEXT PRIMARY KEY, createdOn INTEGER, lastChange INTEGER, isDeleted INTEGER, typeName TEXT, color INTEGER, comment TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArrayList<ContentValues> select(String table, String where) {
        ArrayList<ContentValues> rows = new ArrayList<>();
        // A null where selects every row, and null columns means all columns; try-with-resources
        // closes the cursor even when reading fails.
        try (Cursor cursor = getReadableDatabase().query(table, null, where, null, null, null, null)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Updates the rows that where matches, or inserts the row when none does.
     */
    public void save(String table, ContentValues row, String where) {
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed, and zero means nothing matched. For example,
        // with where "identifier='a'" and no such row, update returns 0 and the row is inserted.
        if (db.update(table, row, where, null) == 0) {
            db.insert(table, null, row);
        }
    }
}
