package com.tellatec.WebexpensesUI3.rewrite.parser;

import android.os.Build;
import android.util.Log;

import com.google.analytics.tracking.android.ExceptionParser;
import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Supplies the description sent with uncaught exceptions; the thread name argument is ignored and
 * only the throwable's combined stack trace is reported.
 */
public class AnalyticsExceptionParser implements ExceptionParser{

	 @Override
	 public String getDescription(String p_thread, Throwable p_throwable)
	  { 
		 String strStackTrace = getCombinedStackTrace(p_throwable);
	        return strStackTrace;	  
	  }  
	
	 public static String getCombinedStackTrace(Throwable aThrowable) {
	      //prefix the stack trace with the user id (if any), the time and the device details
		 String result = "";
		 SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		 Date date = new Date();
		 	StringBuffer buf = new StringBuffer();
			buf.append("Android Version {" + Build.VERSION.RELEASE + "} ");
			buf.append(Build.MANUFACTURER + " ");
			buf.append(Build.MODEL + " ");
			// No user yet (master data not loaded), zero, negative or null ids fall to the
			// prefix-less branch, so the report then starts with " at ".
			if(MasterData.getUser() != null && MasterData.getUser().getId() != null && MasterData.getUser().getId() > 0){
				result = "Event ID - " + MasterData.getUser().getId() + " at " + dateFormat.format(date) + " : " + buf.toString() + " : " + Log.getStackTraceString(aThrowable);
			}else{
				result = " at " + dateFormat.format(date) + " : " + buf.toString() + " : " + Log.getStackTraceString(aThrowable);
			}
			// The full report is also written to logcat under the "GA" tag at debug level.
			Log.d("GA", result);

	      return result;
	    }  
	
}
