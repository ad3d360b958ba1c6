/*
 * Application subclass whose loadString reads one manifest meta-data value by key and returns it
 * as a string.
 */
package cn.solteto.xlddz;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.cocos2dx.lua.ApplicationGame;

public class MyApplicaion  extends ApplicationGame{
	
	 @Override
	 public void onCreate() {
	  super.onCreate();

	 }
	 
	 public String loadString(String name){ 
		  try { 
		   ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA); 
		   Object obj=appInfo.metaData.get(name); 
		   if (obj instanceof String) { 
		    String objstr=(String) obj; 
		    // A value starting with a backslash and a space loses those two characters, so "\ 123"
		    // becomes "123".
		    return objstr.startsWith("\\ ")? objstr.substring(2):objstr; 
		   } 
		   // Numbers and booleans go through toString; a missing key or absent meta-data throws a
		   // NullPointerException, which is caught and yields null.
		   return  obj.toString(); 
		  } catch (Exception e) { 
		   e.printStackTrace();
		  } 
		  
		  return  null; 

		 } 
	 }
