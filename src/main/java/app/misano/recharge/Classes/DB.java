package app.misano.recharge.Classes;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * Wraps one SQLiteDatabase in sqdb, opened by open() or createorUpgradeDatabse(). Query methods
 * read it through getSqliteDB(), so they fail with a NullPointerException until one of those has
 * run.
 */
public class DB  {
    private DBListener dbListener;
    /**
     * Static and reassigned by every initialize(). The static backUp and restore use whichever
     * path the last constructed DB set, and it is null before any DB exists.
     */
    public static  String _DB_PATH;
    public static String _DB_NAME = "multi_db.sqlite";
    public static String _DB_BAK_NAME = "multi_backup.sqlite";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, which handles only 1 to 3 and 2 to 3.
     */
    private static int _DB_VERSION=3; // Version of your database. Any Changes you made to database, increase the database version.
    /**
     * Kept only in memory. After a restart, restore() ignores a backup file from an earlier run
     * until backUp() succeeds again.
     */
    private static boolean hasBackUp=false;
    private Context _context;
    private SQLiteDatabase sqdb;
    private DBHelper helper;
    public DB(Context context){
        initialize(context, _DB_NAME, true);
    }

    public DB(Context context, String DataBaseDB, boolean buildFlag){
        initialize(context, DataBaseDB, buildFlag);
    }

    public DB(Context context, boolean buildFlag){
        initialize(context, _DB_NAME, buildFlag);
    }

    @SuppressLint("SdCardPath")
    private void initialize(Context context, String dbName, boolean doesCreateorUpdateDB){
        _context = context;


        _DB_PATH = context.getDatabasePath(dbName).getParent()+"/";
        helper = new DBHelper(this,_context, dbName, null, _DB_VERSION);
        // With the flag false nothing is checked or copied, and the caller must call open() before
        // querying.
        if(doesCreateorUpdateDB == true)createorUpgradeDatabse();
    }

    public void setDBListener(DBListener listener){
        this.dbListener = listener;
    }

    /**
     * Every value is cast to String, so a non-String value throws ClassCastException; a null value
     * is stored as NULL.
     */
    private ContentValues createContentValues(HashMap data) {
        ContentValues values = new ContentValues();
        Set keys = data.keySet();
        String[] keysarr = (String[])keys.toArray(new String[0]);
        for (int i = 0; i < keysarr.length; i++) {
            values.put(keysarr[i], (String)data.get(keysarr[i]));
        }
        return values;
    }

    /**
     * Drops references without closing sqdb; call close() first if it is open.
     */
    public void clear(){
        _context =null;
        sqdb = null;
        helper = null;
        dbListener = null;
    }

    public void close(){
        if(sqdb!=null && sqdb.isOpen()) sqdb.close();
    }

    /**
     * Copies the main file to _DB_BAK_NAME in the same folder. Returns false when the main file is
     * absent or the copy fails, and sets hasBackUp only on success.
     */
    public static boolean backUp(Context ctx) {
        Log.d("Back Up Called", "");
        File dbFile = new File(_DB_PATH, _DB_NAME);
        File tmpDbFile = new File(_DB_PATH, _DB_BAK_NAME);
        if (dbFile.exists()) {
            try {
                ctx.deleteDatabase(_DB_BAK_NAME);
                tmpDbFile.createNewFile();
                copyDataBase(dbFile,tmpDbFile);
                hasBackUp=true;
                return true;
            }
            catch (IOException ioe) {
                return false;
            }
        }
        return false;
    }
    /**
     * Acts only when the backup file exists and backUp() succeeded in this process. A copy that
     * fails returns false; one that completes leaves the flag false, so a second call returns
     * false until the next backUp().
     */
    public static synchronized boolean restore (Context ctx){
        File src = new File(_DB_PATH, _DB_BAK_NAME);
        File BC = new File(_DB_PATH, _DB_NAME);
        if (src.exists() && hasBackUp) {
            ctx.deleteDatabase(_DB_NAME);
            try {
                BC.createNewFile();
                copyDataBase(src,BC);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            hasBackUp=false;
            Log.d("FIle name ", "src " + src.getName() +"  BC"+BC.getName());
            Log.d("CheckDB", "main" + src.exists() + "    BC"+BC.exists() );
            Log.d("Restore Completed","***********");
            return true;
        }
        Log.d("Restore Completed","***********");
        return false;
    }

    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        String myPath=null;
        try {
            // From API 28 the path comes from the helper, and opening it there creates the file if
            // absent. The result depends only on myPath being set; the open below only logs on
            // failure.
            if (Build.VERSION.SDK_INT >= 28)
            {
                SQLiteDatabase db = helper.getReadableDatabase();
                myPath=db.getPath();
                db.close();
            }else {
                myPath = _DB_PATH + _DB_NAME;
            }
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch(SQLiteException e) {
            Log.d("koko---","Database not exist yet");
        }
        if (checkDB != null) {
            Log.d("koko---","---close");
            checkDB.close();
        }
        return myPath != null;
    }
    /**
     * Always reads the asset named _DB_NAME and writes to _DB_PATH + _DB_NAME, whatever name the
     * helper was given, in 10 KB chunks.
     */
    private void copyDataBase() throws IOException {
        InputStream in = _context.getAssets().open(_DB_NAME);
        String path = _DB_PATH + _DB_NAME;
        OutputStream out = new FileOutputStream(path);
        byte[] buf = new byte[10*1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
    }

    /**
     * FileOutputStream truncates dst first, so an existing file is fully replaced.
     */
    private static void copyDataBase(File src, File dst) throws IOException{
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[10*1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();
    }

    public void createorUpgradeDatabse(){
        boolean dbExist = checkDataBase();
        Log.d("ash_db", "Database Existence === " + dbExist);
        // Opening through the helper first runs onCreate; the asset copy then writes the file at
        // _DB_PATH. Each step only logs its failure, so one can succeed while the other fails.
        if(dbExist == false){
            try{
                sqdb = helper.getWritableDatabase();
            }catch(SQLException e){
                Log.d("ash_exp", e.getMessage() + " at open(database not open for writing)");
            }
            try{
                copyDataBase();
                Log.d("ash_db", "Database Copied");
            }catch(IOException e){
                Log.d("ash_exp", e.getMessage() + " at open (Database not Copied)");
            }
        }else{
            sqdb = helper.getWritableDatabase();
        }
    }
    public void open(){
        /**
         * This function will check if DB exists, if not, DB will create and open.
         */
        sqdb = helper.getWritableDatabase();
    }

    public SQLiteDatabase getSqliteDB(){
        return sqdb;
    }

    /**
     * This function will insert a record in that Table. The map holds column names as keys and their values.
     *
     * @param data
     * @param tableName
     * @return Returns the row id of the inserted record
     */
    @SuppressWarnings("rawtypes")
    public long insert(String tableName, HashMap data){
        // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
        ContentValues values = createContentValues(data);
        Log.d("Inserting data ",values.toString());
        return getSqliteDB().insert(tableName, null, values);
    }

    /**
     * This function will update the records in that Table matching the where clause.
     * The map holds column names as keys and their new values.
     *
     * @param data
     * @param tableName
     * @return Returns affected rows;
     */
    @SuppressWarnings("rawtypes")
    public int update(String tableName, HashMap data, String where,String whereArgs[]){
        ContentValues map = createContentValues(data);
        Log.v("UPDATING",map.toString());
        return getSqliteDB().update(tableName, map, where, whereArgs);
    }

    /**
     * This function will run any raw query like join or any other command
     * @param sqlq
     * @param selectionArgs
     * @return a Cursor
     */
    public Cursor findCursor(String sqlq,String[] selectionArgs){
        Log.d("SQL STRING IS",""+sqlq);
        Cursor cursor = getSqliteDB().rawQuery(sqlq, selectionArgs);
        return cursor;
    }

    /**
     * This function return a Cursor which hold all the record that belongs to requested table with any search string and what value to be order
     * @param tablename
     * @param searchstring
     * @param orderby
     * @return a cursor holds records that user searched for
     */
    public Cursor findCursor(String tablename,String searchstring,String[] selectionArgs, String orderby){
        // searchstring gets " where " put in front; orderby is appended as given, so it must carry
        // its own "order by". Example: ("operator", "operatorId=?", {"5"}, "order by
        // operatorName") gives "select * from operator where operatorId=? order by operatorName".
        String query = "select * from "+tablename+(searchstring==null?"":" where "+searchstring)+(orderby==null?"":" "+orderby);

        Log.d("Find Cursor Query == ", "" + query);
        return findCursor(query,selectionArgs);
    }

    public Cursor findCursorNoWhere(String tablename, String searchstring, String[] selectionArgs, String orderby) {
        // searchstring is appended as given, so the caller writes any WHERE or JOIN itself.
        String query = "select * from " + tablename + (searchstring == null ? "" : " " + searchstring) + (orderby == null ? "" : " " + orderby);
        Log.d("Find Cursor Query == ", "" + query);
        return findCursor(query, selectionArgs);
    }

    /**
     * This function will delete all the records of a table
     * @param tableName
     */
    public void truncate(String tableName){
        Log.v("truncate",tableName);
        getSqliteDB().execSQL("delete from "+tableName);
    }

    /**
     * This function will clear all the record from a table with or without where condition
     * @param tablename
     * @param whereClause
     */
    public void clear(String tablename, String whereClause){
        // whereClause is inserted as text with no bound arguments; null deletes every row.
        getSqliteDB().execSQL("delete from "+tablename+(whereClause==null?"":" where "+whereClause));
    }

    /**
     * This function will delete the records from a table
     * @param tablename
     * @param whereargs
     * @return affected rows
     */
    public int delete(String tablename,String whereclause,String whereargs[]){
        return getSqliteDB().delete(tablename, whereclause, whereargs);
    }

    /**
     * This function will count how many records belongs to the requested table
     * @param Table
     * @param where
     * @return integer value
     */
    public int getCount(String Table, String where){
        // COUNT(*) always returns one row, so an empty table yields 0 from the first branch.
        String countQuery = "SELECT COUNT(*) FROM " + Table;
        if (where != null) {
            countQuery = countQuery + " WHERE " + where;
        }
        Cursor cursor = findCursor(countQuery,null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0); // get final total
            return count;
        } else {
            return 0;
        }
    }

    /**
     * This function will fetch max value from requested column from requested  table which satisfy the where condition
     * @param Table
     * @param column
     * @param where
     * @return
     */
    public int getMaxValue(String Table, String column, String where){
        // An aggregate always yields one row, so the else branch is not reached. With no matching
        // rows the column is NULL and the result is whatever getInt returns for NULL; non-integer
        // values are truncated.
        String countQuery = "SELECT MAX("+column+") FROM " + Table;
        if (where != null) {
            countQuery = countQuery + " WHERE " + where;
        }
        Cursor cursor = findCursor(countQuery,null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0); // get final total
            return count;
        } else {
            return 0;
        }
    }

    /**
     * This function will fetch min value from requested column from requested  table which satisfy the where condition
     * @param Table
     * @param column
     * @param where
     * @return
     */
    public int getMinValue(String Table, String column, String where){
        String countQuery = "SELECT MIN("+column+") FROM " + Table;
        if (where != null) {
            countQuery = countQuery + " WHERE " + where;
        }
        Cursor cursor = findCursor(countQuery,null);
        if (cursor.moveToNext()) {
            int count = cursor.getInt(0); // get final total
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Check Whethere the Record is exist or not
     * @param tableName
     * @param where
     * @param arg
     * @return
     */
    public int isRecordExist(String tableName,String where,String arg[] ){
        Log.e("isRecordExist", "tableName "+tableName+" where "+where);
        int ret = 0;
        // Returns the first column of the first matching row, not a count. For operator that is
        // operatorId, so a match whose first column is 0 reads as absent.
        Cursor c = getSqliteDB().query(tableName, null, where, arg, null,null, null);
        int count = c.getCount();
        if(count>0){
            c.moveToNext();
            ret = c.getInt(0);
        }
        c.close();
        Log.e("isRecordExist", "status "+ret);
        return ret;
    }

    /**
     * Same rule as above: the first column of the first row of the raw query, or 0 when it returns
     * no rows.
     */
    public int isRecordExist(String rawq,String arg[] ){
        Cursor c = getSqliteDB().rawQuery(rawq,arg);
        int ret = 0;
        int count = c.getCount();
        if(count>0){
            c.moveToNext();
            ret = c.getInt(0);
        }
        c.close();
        return ret;
    }

    /**
     * If a record is not existing in the requested table, it will insert a new record in the table else update the record.
     * Must use a condition
     * @param tableName
     * @param data
     * @param where
     * @param whereArgs
     */
    @SuppressWarnings("rawtypes")
    public void autoInsertUpdate(String tableName,HashMap data,String where,String[] whereArgs){
        Log.e("autoInsertUpdate", " where "+where);
        Log.e("autoInsertUpdate", " values "+data);

        // A null where always inserts. Otherwise an update happens only when isRecordExist returns
        // non-zero.
        if(where!=null && isRecordExist(tableName, where,whereArgs)!=0){
            if(tableName.equalsIgnoreCase("sg_users"))
                Log.e("updated", " Updated to database.................................");
            update(tableName, data, where,whereArgs);
            Log.e("update", " where "+where);
            Log.e("update", " where "+data);
        }else{
            if(tableName.equalsIgnoreCase("sg_users"))
                Log.e("updated", " added to database.................................");
            insert(tableName, data);
            Log.e("insert", " where "+where);
            Log.e("insert", " where "+data);
        }
    }

    /**
     * Overwrites src with the asset named _DB_NAME.
     */
    public static void copyDBFromAssets(Context mContext,File src) throws IOException {
        // Open your local db as the input stream
        InputStream myInput = mContext.getAssets().open(_DB_NAME);
        OutputStream myOutput = new FileOutputStream(src);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[10*1024];
        int length;
        while ((length = myInput.read(buffer))>0){
            myOutput.write(buffer, 0, length);
        }
        // Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Builds the version 3 schema: one operator table with six columns. Errors while creating it
     * are swallowed.
     */
    class DBHelper extends SQLiteOpenHelper {
        public DBHelper(DB db, Context context, String DB_NAME, SQLiteDatabase.CursorFactory factory, int DB_VERSION) {
            super(context, DB_NAME, factory, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            try{
                StringBuilder query = new StringBuilder("CREATE TABLE ");
                query.append("operator");
                query.append("(");
                query.append(Table.Name.operatorId);
                query.append(" INTEGER, ");
                query.append(Table.Name.operatorName);
                query.append(" VARCHAR, ");
                query.append(Table.Name.serviceName);
                query.append(" VARCHAR, ");
                query.append(Table.Name.imgUrl);
                query.append(" VARCHAR, ");
                query.append(Table.Name.operatorCode);
                query.append(" VARCHAR, ");
                query.append(Table.Name.instantPayCode);
                query.append(" VARCHAR");
                query.append(");");
                sqLiteDatabase.execSQL(query.toString());
            }catch(Exception e){

            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion){
            // Only these exact version pairs change the schema. Version 1 lacked operatorCode and
            // instantPayCode, and version 2 lacked instantPayCode.
            if (oldVersion == 2 && newVersion == 3) {
                Log.d("koko--","up1");
                sqLiteDatabase.execSQL("ALTER TABLE operator ADD Column instantPayCode VARCHAR");
            }else if(oldVersion == 1 && newVersion == 3){
                Log.d("koko--","up2");
                sqLiteDatabase.execSQL("ALTER TABLE operator ADD Column operatorCode VARCHAR");
                sqLiteDatabase.execSQL("ALTER TABLE operator ADD Column instantPayCode VARCHAR");
            }
        }

        private void insertAnyInitialRecords(SQLiteDatabase sqLiteDatabase){
        }
    }

    public interface DBListener {
        /**
         * Listener for cursor object requests
         * @param returnCode
         * @param cursor
         */
        public void onDataFetchedSucessfully(int returnCode, Cursor cursor);
    }

    /**
     * Column names used by onCreate. Only operator is final, so the others can be reassigned at
     * run time.
     */
    public static class Table {

        public static class Name {
            public static final String operator="operator";
            public static String operatorId="operatorId";
            public static String operatorName="operatorName";
            public static String serviceName="serviceName";
            public static String imgUrl="imgUrl";
            public static String operatorCode="operatorCode";
            public static String instantPayCode="instantPayCode";

        }
    }
}
