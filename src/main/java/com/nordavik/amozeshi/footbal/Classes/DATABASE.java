package com.nordavik.amozeshi.footbal.Classes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/*
 * Items the user has seen, by type: 1 posts, 2 competition videos, 3 clubs, 4 competitions, 5 coaches,
 * 6 slow videos, 7 internal news, 8 analysis, 9 stock, 10 external news.
 * send = 0 until the ids are taken for a list call's "views" (2), 1 once that call has been answered; ids seen while
 * a call is on its way stay 0 for the next one.
 */
public class DATABASE extends SQLiteOpenHelper {

    public DATABASE(Context context) {
        super(context, "football.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Nothing is unique on (id, type), so a repeated insert_View adds a second row for the
        // same item.
        db.execSQL("CREATE TABLE views (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER, type INTEGER, send INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public int select_View(int id, int type) {
        // Counts rows, so a duplicated item gives 2 or more, not only 0 or 1.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), "views", "id=? AND type=?",
                new String[]{id + "", type + ""});
    }

    public void insert_View(int id, int type) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type", type);
        getWritableDatabase().insert("views", null, values);
    }

    // column 1 = id
    public Cursor select_New_View(int type) {
        // Marking 0 as 2 before reading fixes the set sent with this call. Ids inserted afterwards
        // stay 0 for the next call.
        getWritableDatabase().execSQL("UPDATE views SET send=2 WHERE type=? AND send=0", new Object[]{type});
        return getReadableDatabase().rawQuery("SELECT * FROM views WHERE type=? AND send=2", new String[]{type + ""});
    }

    public void update_new_view(int type) {
        // Until this runs, taken rows stay 2. A later select_New_View then returns them again
        // together with the newly taken ones.
        getWritableDatabase().execSQL("UPDATE views SET send=1 WHERE type=? AND send=2", new Object[]{type});
    }

    // the row of item id of that type (columns _id, id, type, send)
    public Cursor select_byID(int type, int id) {
        return getReadableDatabase().rawQuery("SELECT * FROM views WHERE type=? AND id=?", new String[]{type + "", id + ""});
    }
}
