/*
 * Persists the user profile, the last located position and city, and the city the user chose, all
 * in one private preferences file. Reads build a bean on a helper thread and block until it is
 * done. Profile and selected-city writes commit on the caller's thread, while the location write
 * runs on its own thread and may finish after its method returns. clear() empties the file but
 * writes back the selected city and the two location values, so they survive clearing the profile.
 */
package com.melvatia.xds.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.melvatia.xds.bean.LocateInfo;
import com.melvatia.xds.bean.Userinfo;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class UserinfoKeeper {
	
	/**
	 * Holds user profile, location and selected city in one file; clear() drops only the profile.
	 */
	private static final String PREFERENCES_NAME = "xds_userinfo"; 
	
	private static final String KEY_USERNAME = "userName";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_CITY = "city";
	private static final String KEY_PHONE_NUMBER = "phoneNum";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_CONSTELLATION = "constellation";
	private static final String KEY_BIND_ID = "bindid";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_LOCATE_CITY = "locateCity";
	private static final String KEY_TYPE = "type";
	private static final String KEY_SELECTED_CITY = "selectedCity";
	
	private static final String DEFAULT_CITY = "深圳";
	
	/**
	 * Each profile field defaults to "" when missing. Returns null for a null context, for a
	 * failed read, or when the seven fields checked below are all empty.
	 */
	public synchronized static Userinfo getUserinfo(final Context context){
		if(context == null){
			return null;
		}
		
		Userinfo userInfo = null;
		
		try{
			Callable<Userinfo> task = new Callable<Userinfo>() {
				public Userinfo call() throws Exception {
					Userinfo userinfo = new Userinfo();
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					userinfo.setUsername(pref.getString(KEY_USERNAME, ""));
					userinfo.setConstellation(pref.getString(KEY_CONSTELLATION, ""));
					userinfo.setGender(pref.getString(KEY_GENDER, ""));
					userinfo.setPhoneNum(pref.getString(KEY_PHONE_NUMBER, ""));
					userinfo.setCity(pref.getString(KEY_CITY, ""));
					userinfo.setBindid(pref.getString(KEY_BIND_ID, ""));
					userinfo.setImage(pref.getString(KEY_IMAGE, ""));
					userinfo.setType(pref.getString(KEY_TYPE, ""));
					return userinfo;
				}
			};
			FutureTask<Userinfo> future = new FutureTask<Userinfo>(task);
			new Thread(future).start();
			userInfo = future.get();
			// The type field is not part of this check, so a file holding only a type still counts
			// as empty and yields null. One non-empty field among the seven is enough to return
			// the bean.
			if(userInfo.getUsername().equals("") 
					&& userInfo.getConstellation().equals("")
					&& userInfo.getGender().equals("") 
					&& userInfo.getPhoneNum().equals("")
					&& userInfo.getCity().equals("")  
					&& userInfo.getBindid().equals("") 
					&& userInfo.getImage().equals("")){
				userInfo = null;
			} 
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return userInfo;
	}
	
	public synchronized static void writeUserinfo(final Context context, 
			final Userinfo userinfo){
		// Null fields of the bean are stored with putString(null). That removes those keys, so
		// they read back as "".
		if(context == null || userinfo == null){
			return;
		}
		
		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREFERENCES_NAME, Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_USERNAME, userinfo.getUsername());
				editor.putString(KEY_CONSTELLATION, userinfo.getConstellation());
				editor.putString(KEY_GENDER, userinfo.getGender());
				editor.putString(KEY_PHONE_NUMBER, userinfo.getPhoneNum());
				editor.putString(KEY_CITY, userinfo.getCity());
				editor.putString(KEY_TYPE, userinfo.getType());
				editor.putString(KEY_BIND_ID, userinfo.getBindid());
				editor.putString(KEY_IMAGE, userinfo.getImage());
				editor.commit();
			}
		} ;
		task.run();
	}
	
	/**
	 * A missing location reads "0.0,0.0" and a missing city reads "". The result is non-null
	 * unless the context is null or the read fails.
	 */
	public synchronized static LocateInfo getLocateInfo(final Context context){
		if(context == null){
			return null;
		}
		
		LocateInfo locateInfo = null;
		
		try{
			Callable<LocateInfo> task = new Callable<LocateInfo>() {
				public LocateInfo call() throws Exception {
					LocateInfo locateInfo = new LocateInfo();
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					locateInfo.setLocation(pref.getString(KEY_LOCATION, "0.0,0.0"));
					locateInfo.setLocCity(pref.getString(KEY_LOCATE_CITY, ""));
					return locateInfo;
				}
			};
			FutureTask<LocateInfo> future = new FutureTask<LocateInfo>(task);
			new Thread(future).start();
			locateInfo = future.get();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return locateInfo;
	}
	
	public synchronized static void writeLocateInfo(final Context context, 
			final LocateInfo locateInfo){
		if(context == null || locateInfo == null){
			return;
		}
		
		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREFERENCES_NAME, Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_LOCATION, locateInfo.getLocation());
				editor.putString(KEY_LOCATE_CITY, locateInfo.getLocCity());
				editor.commit();
			}
		} ;
		// The class lock is released as soon as the thread starts. A getLocateInfo call made right
		// after can therefore still see the previous location.
		new Thread(task).start();
	}
	
	/**
	 * Returns DEFAULT_CITY until a city is stored. Null comes only from a null context or a failed
	 * read.
	 */
	public synchronized static String getSelectedCity(final Context context){
		if(context == null){
			return null;
		}
		
		String selectedCity = null;
		
		try{
			Callable<String> task = new Callable<String>() {
				public String call() throws Exception {
					SharedPreferences pref = context.getSharedPreferences(
							PREFERENCES_NAME, Context.MODE_PRIVATE);
					return pref.getString(KEY_SELECTED_CITY, DEFAULT_CITY);
				}
			};
			FutureTask<String> future = new FutureTask<String>(task);
			new Thread(future).start();
			selectedCity = future.get();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return selectedCity;
	}
	
	public synchronized static void writeSelectedCity(final Context context, 
			final String selectedCity){
		// A null city is ignored rather than removing the stored one.
		if(context == null || selectedCity == null){
			return;
		}
		
		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREFERENCES_NAME, Context.MODE_APPEND);
				Editor editor = sharedPreferences.edit();
				editor.putString(KEY_SELECTED_CITY, selectedCity);
				editor.commit();
			}
		} ;
		// written here, not on a new thread: the caller refreshes its lists with the city at once
		task.run();
	}
	
	/**
	 * Unlike the other methods here, this one does not take the class lock.
	 */
	public static void clear(final Context context){
		if(context == null){
			return;
		}
		
		Runnable task = new Runnable() {
			public void run() {
				SharedPreferences sharedPreferences = context.getSharedPreferences(
						PREFERENCES_NAME, Context.MODE_PRIVATE);
				// the chosen city and the last location belong to the device, not the account
				String selectedCity = sharedPreferences.getString(KEY_SELECTED_CITY, null);
				String location = sharedPreferences.getString(KEY_LOCATION, null);
				String locateCity = sharedPreferences.getString(KEY_LOCATE_CITY, null);
				Editor editor = sharedPreferences.edit();
				// The file is emptied first, then the three saved values are written back. A value
				// never set was read as null, and putString(null) removes it, so it stays absent.
				// For example, with no selected city stored, getSelectedCity still returns
				// DEFAULT_CITY after clear().
				editor.clear();
				editor.putString(KEY_SELECTED_CITY, selectedCity);
				editor.putString(KEY_LOCATION, location);
				editor.putString(KEY_LOCATE_CITY, locateCity);
				editor.commit();
			}
		};
		task.run();
	}
}
