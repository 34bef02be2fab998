/*
 * Serves queries against a prebuilt SQLite database shipped in the app's assets. copyIfMissing
 * puts the asset file in the app's database directory when it is absent or when an upgrade asked
 * for it, then reopens it through openDatabase, which keeps the connection in the database field.
 * Each query method reads that field and returns a Cursor, so openDatabase must have run, and
 * close must not have run since. onUpgrade only raises forceCopy; the caller does the copy once
 * the open has finished.
 */
package com.fennevan.learn.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fennevan.learn.login.UserSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataDbHelper extends SQLiteOpenHelper { 
 
    SQLiteDatabase database;
    /**
     * Static, so each construction overwrites it for every instance; it ends in a slash so the
     * file name can be appended directly.
     */
    public static String dbDirectory ;
    public String dbName;
    public boolean copyEnabled = true;
    /**
     * Set by onUpgrade; while true, copyIfMissing copies even when the file already exists.
     */
    public boolean forceCopy = false;
    public Context context;
    public int cacheSeconds = 60;
    
    public UserSession session;
 
    public DataDbHelper(Context context,String dbname, int version) {
          super(context, dbname, null, version);
          this.context = context;   
          dbDirectory = context.getDatabasePath(dbname).getParent() + "/";
          this.dbName = dbname;
          session = UserSession.getInstance();
    }
    
    // Copies the bundled database from assets/db/ over the app's database file.
    void copyDatabase() throws IOException{  
    		String mpath = dbDirectory+dbName;
    		Log.d("fennevan_expertc","DataDbHelper : copy db "+mpath);
    		OutputStream myOutput = null;
    		InputStream myInput = null;
    		
    		 File f = new File(dbDirectory);
             if (!f.exists()) {
                 f.mkdirs();
             }
             // Closes the connection held in database so no query goes through it while its file
             // is replaced; getDatabase returns null until openDatabase runs again.
             if (database != null) {
                 database.close();
                 database = null;
             }
             // Written beside the database and renamed over it once complete, so a failed copy
             // leaves the old file as it was; false truncates a copy left by an earlier failure.
             File copy = new File(mpath + ".copy");
             myOutput = new FileOutputStream(copy, false);
             byte[] buffer = new byte[1024];
             
             myInput = context.getAssets().open("db/"+dbName); 
             System.out.println("myinput : "+myInput+", out file: "+mpath);
             Log.d("fennevan_expertc","DataDbHelper : copy db : input : "+myInput+",output : "+mpath);
             int total = 0;
             int length =0;
             // read returns -1 at end of stream, which ends the loop, and only the first length
             // bytes of the buffer are valid on each pass; a 2500-byte asset is written as 1024,
             // 1024 and 452.
             while ((length = myInput.read(buffer)) > 0) {
                  total += length;
                 myOutput.write(buffer, 0, length);
             }
             Log.d("fennevan_expertc","DataDbHelper : copy db : total len : "+total);
             myOutput.flush();
             myOutput.close();
             myInput.close();
             // renameTo reports failure by returning false rather than throwing, so that result is
             // turned into an IOException here.
             if (!copy.renameTo(new File(mpath))) {
                 throw new IOException("Cannot replace " + mpath);
             }
	}
       
    /**
     * Null before openDatabase and after close or copyDatabase.
     */
    public SQLiteDatabase getDatabase(){ 
    	return database;
    }

    /**
     * Left empty: the tables come from the asset file copied in, not from SQL run here.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    } 
    
    /**
     * Copies only when the file is absent or forceCopy is set. In the copy branch, finally closes
     * both connections and reopens, so the helper ends with a new connection even when the copy
     * throws.
     */
    public void copyIfMissing(){
    	if(databaseExists() && !forceCopy){
    		Log.d("fennevan_expertc","DataDbHelper : copying db : db exists");
    	}else{
    		try {
    			Log.d("fennevan_expertc","DataDbHelper : copying db");
    			copyDatabase();
    		}catch(Exception e){
    			e.printStackTrace();
    			 // Any failure, including a missing asset, is rethrown as an Error, which is not
    			 // an Exception and so passes through catch blocks written for Exception.
    			 throw new Error("Error copying database");
    		}finally {
    			this.close();
    			openDatabase();
    		}
    	}
    	 
    }
    
    /**
     * Existence of the file is the only check; an empty or damaged file still counts as present.
     */
    private boolean databaseExists(){	
    	try{    
    		String mpath = dbDirectory+dbName;
            File file = new File(mpath);
            boolean dbExists = file.exists();
            if(dbExists){
            	return true;
            }else{
            	return false;
            }            
      }catch(SQLiteException e){
            e.printStackTrace();
    	    return false;         
      }        
    }
    
    /**
     * getWritableDatabase creates or upgrades the file as needed; a file on disk with an older
     * version runs onUpgrade during this call, which sets forceCopy.
     */
    public synchronized boolean openDatabase() {
    	String mpath = dbDirectory+dbName;
    	Log.d("fennevan_expertc","DataDbHelper : open db : mpath : "+mpath);
    	database = this.getWritableDatabase();
    	Log.d("fennevan_expertc","DataDbHelper : open db : dbisopen : "+database.isOpen());
    	return database.isOpen();				      
    }
    
    @Override
    public synchronized void close() {	    
        if (database != null){
        	Log.d("fennevan_expertc","DataDbHelper : close db ");
            database.close();
            database = null;
        }      
        SQLiteDatabase.releaseMemory();
        super.close();
    }
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		  Log.d("fennevan_expertc","DataDbHelper : upgrade db :  old : "+oldVersion+", new ver: "+newVersion);		  	 
		  // Only asks for the copy: overwriting the file under this open connection and its upgrade
		  // transaction corrupts it. DatabaseHelper copies once the open is done.
		  forceCopy = true;
		  onCreate(db);			
	}    
	
public Cursor getBeginnerQuestions(int test){	
	// test goes into the SQL text as a number; the returned cursor stays open and the caller
	// closes it.
	Cursor c = this.getDatabase().rawQuery("select * from Questions where testCat='BEG' and testNumber="+test, null);
	return c;
}

public Cursor getIntermediateQuestions(int test){	
	Cursor c = this.getDatabase().rawQuery("select * from Questions where testCat='INT' and testNumber="+test, null);
	return c;
}

public Cursor getExpertQuestions(int test){	
	Cursor c = this.getDatabase().rawQuery("select * from Questions where testCat='EXP' and testNumber="+test, null);
	return c;
}

public Cursor getBasicQuestions(int test){	
	Cursor c = this.getDatabase().rawQuery("select * from Questions where testCat='BAS' and testNumber="+test, null);
	return c;
}

public Cursor getAdvancedQuestions(int test){	
	Cursor c = this.getDatabase().rawQuery("select * from Questions where testCat='ADV' and testNumber="+test, null);
	return c;
}


/**
 * Maps a category code to a query. "PRO" runs the intermediate query, so getQuestions("PRO", 3)
 * selects rows with testCat='INT' and testNumber=3. An unknown code, "INT" included, is logged and
 * null is returned, so callers must check for null.
 */
public Cursor getQuestions(String cat,int test){
	Cursor c = null;
	
	if(cat.equals("BEG")){
		c = getBeginnerQuestions(test);
	}else if(cat.equals("PRO")){
		c = getIntermediateQuestions(test);
	}else if(cat.equals("EXP")){
		c = getExpertQuestions(test);
	}else if(cat.equals("BAS")){
		c = getBasicQuestions(test);
	}else if(cat.equals("ADV")){
		c = getAdvancedQuestions(test);
	}else{
		Log.e("fennevan_expertc","DataDbHelper : get questions : "+cat+", test : "+test );
	}
	
	return c;
}

public Cursor getAllCategories(){
	Cursor cur = this.getDatabase().rawQuery("select * from questionCat order by catIndex",null);
	// getCount runs the query now to count its rows, so the logged count is known before the
	// caller reads the cursor.
	Log.d("fennevan_expertc","DataDbHelper : getAllCategories general :  "+cur.getCount());
	return cur;
}


public Cursor getCategoriesByLevel(String category){
	// The level is passed as a bound argument, not put into the SQL text; rows come back in
	// catIndex order.
	Cursor cur = this.getDatabase().rawQuery("select * from questionCat where catLevel=? order by catIndex ",new String[]{category});
	Log.d("fennevan_expertc","DataDbHelper : getAllCategories : cat : "+category+" , count :"+cur.getCount());
	return cur;
}

public Cursor getContentByCategory(String category){
	// Content rows for one category come back in slideId order, as do exercise rows below.
	Cursor cur = this.getDatabase().rawQuery("select * from content where catId=? order by slideId",new String[]{category});
	Log.d("fennevan_expertc","DataDbHelper : getContent for Category : "+category+" , count :"+cur.getCount());
	return cur;
}

public Cursor getExercisesByCategory(String category){
	Cursor cur = this.getDatabase().rawQuery("select * from exercise where catId=? order by slideId",new String[]{category});
	Log.d("fennevan_expertc","DataDbHelper : getExercise taskts for Category : "+category+" , count :"+cur.getCount());
	return cur;
}

public Cursor getPrograms(){
	Cursor cur = this.getDatabase().rawQuery("select * from programs order by programId",null);
	Log.d("fennevan_expertc","DataDbHelper : getPrograms :  count :"+cur.getCount());
	return cur;
}

public Cursor getInterviewQuestions(String level){
	// Interview rows are filtered by their type column and ordered by id.
	Cursor cur = this.getDatabase().rawQuery("select * from interview where type=? order by id",new String[]{level});
	Log.d("fennevan_expertc","DataDbHelper : getInterview Questions :  level : "+level+" count :"+cur.getCount());
	return cur;
}

		
}
