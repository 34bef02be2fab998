/*
 * Builds, once per process, the helpers for the content and user databases and keeps them in
 * static fields. getInstance prepares the files, opens both connections, and then finishes any
 * copy that an upgrade asked for during the open.
 */
package com.fennevan.learn.database;

import android.content.Context;
import android.util.Log;

import com.fennevan.learn.login.UserSession;

public class DatabaseHelper {       
    public static String dataDbName = "c_data.db"; 
    public static int dataDbVersion = 2;
    public static String userDbName = "c_user.db"; 
    public static int userDbVersion = 6;
    public static DataDbHelper dataHelper;
    public static UserDbHelper userHelper;
    public static DatabaseHelper instance;
    
        
    /**
     * The first call does all setup; later calls return the same instance and ignore context. An
     * empty ekey is only logged, and setup goes on.
     */
    public static DatabaseHelper getInstance(Context context){
        if (instance == null) {
        	UserSession session = UserSession.getInstance();
        	if(session.ekey.equals("")){
        		Log.e("fennevan_expertc","DatabaseHelper : user ekey invalid for sizzleid "+session.accountId);
        	}
        	Log.d("fennevan_expertc","DatabaseHelper : user ekey : "+(session.ekey.equals("") ? "<empty>" : "<set>"));
        	instance = new DatabaseHelper();
        	dataHelper = new DataDbHelper(context, dataDbName, dataDbVersion);
        	userHelper = new UserDbHelper(context, userDbName, userDbVersion);
        	try{
        		dataHelper.copyIfMissing();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	try{
        		userHelper.createDatabase();
        	}catch(Exception e){
        		e.printStackTrace();
        	}
        	try{
        		dataHelper.openDatabase();
        		userHelper.openDatabase();
        	}catch(Exception e){        		
        		e.printStackTrace();
        		// A failure on the first open is retried once; a second failure propagates to the
        		// caller.
        		dataHelper.openDatabase();
        		userHelper.openDatabase();
      	}        
        	// A raised version sets forceCopy in onUpgrade; the copy runs here, after the open.
        	if (dataHelper.forceCopy) {
        		dataHelper.copyIfMissing();
        	}
        	if (userHelper.forceCopy) {
        		userHelper.createDatabase();
        	}
        }
              
        return instance;
    }   
     
   
}
