/*
 * Manages one SQLite table, mylogindata, that stores user id and password rows on the device. The
 * constructor opens a writable database straight away, which makes SQLiteOpenHelper run onCreate
 * when the database is first used. Rows are added one at a time, read back by column from the
 * first row, and deleted all together.
 */
package kr.ac.norvodor.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LoginDBAdapter extends SQLiteOpenHelper {

    public static final int VERSION = 1;

    /**
     * AUTOINCREMENT gives every row an l_id of 1 or more, and DeleteLoginData depends on that.
     */
    public static final String CREATE_MYLOGINDATA_TABLE_QUERY = "CREATE TABLE "+"mylogindata"+" (l_id INTEGER PRIMARY KEY AUTOINCREMENT, l_user_id TEXT, l_user_pw TEXT);";

    public static final String DROP_MYLOGINDATA_TABLE_QUERY = "DROP TABLE IF EXISTS mylogindata ";


    SQLiteDatabase db;

    public LoginDBAdapter(Context context) {
        super(context, "mylogindata", null, VERSION);
        db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MYLOGINDATA_TABLE_QUERY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it, so any stored login rows are lost.
        db.execSQL(DROP_MYLOGINDATA_TABLE_QUERY);
        onCreate(db);
    }


    public boolean InsertLoginData(String id, String pw){
        boolean result = false;
        ContentValues row = new ContentValues();
        row.put("l_user_id", id);
        row.put("l_user_pw", pw);

        // insert returns -1 on failure; any other value is the new row id.
        long checkinsert = db.insert("mylogindata", null, row);

        if(!(checkinsert == -1))
            result = true;
        return result;
    }

    public String SelectLoginData(String Column){
        // Column goes into the SQL unchanged, so it must be a column name such as l_user_id. The
        // method returns the first row's value, or "" when the table is empty.
        String code = "select " + Column + " from mylogindata";
        Cursor d_cursor = db.rawQuery(code, null);
        String userid ="";
        if(d_cursor.moveToFirst()){
            userid = d_cursor.getString(0);
        }
        d_cursor.close();
        return userid;
    }

    public boolean DeleteLoginData(){
        boolean result = false;

        //조건값
        String where = "l_id" + " >" + 0;

        int d_count = db.delete("mylogindata", where, null);

        if(d_count > 0 )
            result = true;
        return result;
    }
    public void dbClose() {
        // Closes the handle from the constructor and the helper. This object should not be used
        // after this call.
        db.close();
        super.close();
    }


}
