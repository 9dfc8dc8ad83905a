/*
 * Reads week records from the bundled SQLite database. openDatabase first makes sure the asset
 * copy is installed at version 2, then opens the file. Each query method opens its own connection,
 * reads the weeks_info table into strings or WeekItem objects, and closes the cursor and database
 * before returning. A database that can't open gives an empty list or null instead of an error.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class.
 */
public class WeekInfoDb {

    /**
     * Reassigned on each openDatabase call to the databases directory path, with a trailing slash.
     */
    private static String DB_PATH = "";

    /**
     * Opens connection to app database.
     *
     * @param context - application context
     * @return open database
     */
    static SQLiteDatabase openDatabase(Context context) {
        SQLiteDatabase db = null;
        try {
            DB_PATH = context.getFilesDir().getParent() + "/databases/";
            String myPath = DB_PATH + "pregnancy.sqlite";
            // Runs before the open so that the copied asset, not a fresh empty database, is what
            // gets opened. Raising the 2 makes the next open replace the local file with the
            // asset.
            DbCopier.copyDbIfNeeded(context, 2);
            db = SQLiteDatabase.openOrCreateDatabase(myPath, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return db;
    }

    public static List<String> getWeekList(Context context){
        List<String> weekList = new ArrayList<String>();
        SQLiteDatabase db = WeekInfoDb.openDatabase(context);
        if (db == null) {
            return weekList;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("weeks_info", new String[]{"weeks"}, null, null, null, null, null);
            cursor.moveToFirst();
            // Loops until the position reaches the count, one past the last row. With no rows,
            // moveToFirst leaves the position equal to the count of 0, so the list stays empty.
            while (cursor.getPosition() != cursor.getCount()) {
                weekList.add(cursor.getString(0));
                cursor.moveToNext();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Closing happens in finally so the connection is released even when the query throws;
            // an SQLException still returns whatever rows were read.
            if (db.isOpen()) {
                db.close();
            }
        }

        return weekList;
    }

    public static List<WeekItem> getWeekInfoList(Context context){
        List<WeekItem> weekItems = new ArrayList<WeekItem>();
        SQLiteDatabase db = WeekInfoDb.openDatabase(context);
        if (db == null) {
            return weekItems;
        }
        Cursor cursor = null;
        try {
            cursor = db.query("weeks_info", new String[]{"weeks","img_id"}, null, null, null, null, null);
            cursor.moveToFirst();
            while (cursor.getPosition() != cursor.getCount()) {
                // The info column is not selected here, so each item carries a null info; no
                // ordering is requested.
                weekItems.add(new WeekItem(cursor.getString(0), null, cursor.getInt(1)));
                cursor.moveToNext();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (db.isOpen()) {
                db.close();
            }
        }

        return weekItems;
    }

    /**
     * Matches the row whose weeks equals week. Returns null when nothing matches or the database
     * can't open.
     */
    public static WeekItem findWeekInfo(Context context, String week){
        SQLiteDatabase db = WeekInfoDb.openDatabase(context);
        Cursor cursor = null;
        WeekItem weekItem = null;
        if (db != null) {
            try {
                // week is bound as a selection argument rather than spliced into the SQL text.
                cursor = db.query("weeks_info",
                        new String[]{"weeks", "info", "img_id"}, "weeks = ?", new String[]{week}, null, null, null);

                cursor.moveToFirst();
                // If several rows match, the last one read wins; no match leaves null.
                while (cursor.getPosition() != cursor.getCount()) {
                    weekItem = new WeekItem(cursor.getString(0), cursor.getString(1), cursor.getInt(2));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                System.out.println("Read record error:" + ex.toString());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                if (db != null && db.isOpen()) {
                    db.close();
                }
            }

        }
        return weekItem;
    }
}
