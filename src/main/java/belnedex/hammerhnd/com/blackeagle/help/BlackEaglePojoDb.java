/*
 * Stores entries in a single SQLite table, BER, with an integer primary key id and non-null name
 * and stream text, and maps rows back to BlackEaglePOJO objects. addTable and delTable each open a
 * writable database, make one change and close it again. getList reads every row, and getPojo
 * reads the row with one id. Columns are matched by name, ignoring case, so column order does not
 * matter.
 */
package belnedex.hammerhnd.com.blackeagle.help;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class BlackEaglePojoDb extends SQLiteOpenHelper {

    private static final String DB_NAME  = "BE_DB";
    private static final int DB_VERSION  = 1;
    private static final String TABLE_NAME = "BER";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String STREAM = "stream";


    public BlackEaglePojoDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS means creation does nothing when the table is already there, and making id
        // the primary key allows only one row per id.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(id INTEGER NOT NULL PRIMARY KEY," + "name TEXT NOT NULL,"  + "stream TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addTable(int id, String name, String stream) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(ID, id);
        val.put(NAME,name);
        val.put(STREAM,stream);
        // A duplicate id is rejected by the primary key; insert returns -1 instead of throwing,
        // and that result is not checked, so the call quietly adds nothing.
        db.insert(TABLE_NAME,null,val);
        db.close();
    }
    public void delTable(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deleting an id that is not present removes zero rows and raises no error.
        db.delete(TABLE_NAME,"id=?",new String[]{String.valueOf(id)});
        db.close();
    }

    public List<BlackEaglePOJO> getList(){
        List<BlackEaglePOJO> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // An empty table gives an empty list.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME,null);
        try {
            while (cursor.moveToNext()) {
                BlackEaglePOJO p = new BlackEaglePOJO();
                for (int index = 0; index < cursor.getColumnCount(); index++) {
                    String colname = cursor.getColumnName(index);
                    if (colname.equalsIgnoreCase(ID)) {
                        p.setId(cursor.getInt(index));
                    } else if (colname.equalsIgnoreCase(NAME)) {
                        p.setName(cursor.getString(index));
                    } else if (colname.equalsIgnoreCase(STREAM)) {
                        p.setStream(cursor.getString(index));
                    }
                }
                list.add(p);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        cursor.close();
        return list;
    }
    public BlackEaglePOJO getPojo(int ids){
        BlackEaglePOJO p = new BlackEaglePOJO();
        SQLiteDatabase db = getReadableDatabase();
        // The int is embedded as a quoted text literal; the INTEGER affinity of the column makes
        // SQLite compare it as a number, so id 5 matches '5'.
        Cursor cursor = db.rawQuery("select * from " + TABLE_NAME +" WHERE ID = '" + ids  +"'" ,null);

        // Because id is the primary key, at most one row matches; with no match the loop never
        // runs and a POJO with no fields set is returned rather than null.
        while (cursor.moveToNext()) {
            for (int index = 0; index < cursor.getColumnCount(); index++) {
                String colname = cursor.getColumnName(index);
                if (colname.equalsIgnoreCase(ID)) {
                    p.setId(cursor.getInt(index));
                } else if (colname.equalsIgnoreCase(NAME)) {
                    p.setName(cursor.getString(index));
                } else if (colname.equalsIgnoreCase(STREAM)) {
                    p.setStream(cursor.getString(index));
                }
            }

        }
        cursor.close();
        return p;
    }
}
