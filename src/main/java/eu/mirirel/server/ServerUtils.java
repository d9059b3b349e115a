/*
 * Static helpers for server-side code: a package lookup by process name, three readers of the
 * preferences XML file, and factories for RequestData. Each preference reader opens and parses the
 * whole file anew on every call and shares no state with the others. Each falls back to 0 or false
 * when the file is missing, unreadable, unparsable or lacks the key.
 */
package eu.mirirel.server;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.internal.util.XmlUtils;

import de.robv.android.xposed.XposedBridge;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public class ServerUtils 
{	
	private static final String className = ServerUtils.class.getSimpleName();			
	
	/**
	 * Scans every installed package and keeps those whose application process name equals
	 * processName. Two packages that declare the same shared process both appear, and no match
	 * gives an empty array, never null.
	 */
	public static String[] getPackagesByProcess(Context context, String processName)
	{				
		PackageManager pm = context.getPackageManager();
		// get a list of installed apps.
		List<PackageInfo> packages = pm.getInstalledPackages(0);			
		List<String> ret = new ArrayList<String>();
		
		for (PackageInfo packageInfo : packages)
		{
			if (packageInfo.applicationInfo.processName.equals(processName))
			{				
				ret.add(packageInfo.packageName);
			}
		} 							
		packages.clear();				
		
		return ret.size() > 0 ? ret.toArray(new String[ret.size()])
						:new String[0];
	}
	
	public static final byte getDefaultDenyMode() {
		byte result = 0;
		Map<String, ?> preferences = null;
		
		File f = new File("data/data/eu.mirirel/shared_prefs/eu.mirirel_preferences.xml");
		
		// A file that exists but can't be read is logged; a missing file is not logged, and both
		// cases return the default.
		if ( f.exists() && !f.canRead() ) {				
			XposedBridge.log("Attempt to read preferences file " + f + " without permission");
		}
	
		if (f.canRead()) {
			BufferedInputStream str = null;
			
			try {
				str = new BufferedInputStream(new FileInputStream(f), 16*1024);
				// readMapXml turns the file into a map from preference keys to their stored
				// values.
				preferences = XmlUtils.readMapXml(str);				
			} catch (XmlPullParserException e) {		
				// A parse or read error is logged and leaves preferences null, so the method
				// returns the default.
				XposedBridge.log(e);				
			} catch (FileNotFoundException e) {
				XposedBridge.log(e);
			} catch (IOException e) {
				XposedBridge.log(e);
			} catch(Exception e) {
				XposedBridge.log(e);
			} finally { 
				try {
					str.close();
				} catch (IOException e) { } 
			}
		}		

		if (preferences != null) {
			// The mode is stored as a string and parsed with Byte.valueOf, so "5" maps to 3, "4"
			// to 1, and any other number keeps 0.
			String value = (String) preferences.get("pref_softcoded_default_deny");
			// preference values 3, 4 and 5 stand for the modes 0, 1 and 3, as the preferences page sends them
			if (value != null) {
				switch (Byte.valueOf(value)) {
				case 4:
					result = 1;
					break;
				case 5:
					result = 3;
					break;
				}
			}
			
			preferences.clear();
			
			System.gc();
		}
		
		return result;
	} 

	public static final boolean getInterceptionMode() {
		boolean result = false;
		Map<String, ?> preferences = null;
		
		File f = new File("data/data/eu.mirirel/shared_prefs/eu.mirirel_preferences.xml");
		
		if ( f.exists() && !f.canRead() ) {				
			XposedBridge.log("Attempt to read preferences file " + f + " without permission");
		}
	
		if (f.canRead()) {			
			BufferedInputStream str = null;
			
			try {
				str = new BufferedInputStream(new FileInputStream(f), 16*1024);
				preferences = XmlUtils.readMapXml(str);				
			} catch (XmlPullParserException e) {		
				XposedBridge.log(e);				
			} catch (FileNotFoundException e) {
				XposedBridge.log(e);
			} catch (IOException e) {
				XposedBridge.log(e);
			} catch (Exception e) {
				XposedBridge.log(e);
			} finally { 
				try {
					str.close();
				} catch (IOException e) { } 
			}
		}		

		if (preferences != null) {
			// This key is stored as a Boolean rather than a string; an absent key gives false.
			Boolean temp = (Boolean) preferences.get("pref_interception_mode");
			result = temp == null ? false :  temp;
			
			preferences.clear();
			
			System.gc();
		}
		
		return result;
	}
	
	public static final byte getDefaultPrivacyMode()
	{
		byte result = 0;
		Map<String, ?> preferences = null;
		
		File f = new File("data/data/eu.mirirel/shared_prefs/eu.mirirel_preferences.xml");
		
		if ( f.exists() && !f.canRead() ) {				
			XposedBridge.log("Attempt to read preferences file " + f + " without permission");
		}
	
		if (f.canRead()) {
			BufferedInputStream str = null;
			
			try {
				str = new BufferedInputStream(new FileInputStream(f), 16*1024);
				preferences = XmlUtils.readMapXml(str);				
			} catch (XmlPullParserException e) {		
				XposedBridge.log(e);				
			} catch (FileNotFoundException e) {
				XposedBridge.log(e);
			} catch (IOException e) {
				XposedBridge.log(e);
			} catch( Exception e) {
				XposedBridge.log(e);
			} finally { 
				try {
					str.close();
				} catch (IOException e) { } 
			}
		}		

		if (preferences != null) {
			String value = (String) preferences.get("pref_default_privacy_mode");
			// The stored string is parsed as a byte, so "2" gives 2 and an absent key gives 0. A
			// non-numeric value throws NumberFormatException out of this method, since parsing
			// happens outside the try.
			result = value == null ? 0 :  Byte.valueOf(value);
			
			preferences.clear();
			
			System.gc();
		}
		
		return result;		
	}
	
	/**
	 * Delegates with interceptPermission set to false.
	 */
	public static final RequestData createRequestData(String process, short permissionId, byte privacyMode) {
		return createRequestData(process, permissionId, privacyMode, false);
	}
	
	public static final RequestData createRequestData(String process, short permissionId, byte privacyMode, boolean interceptPermission) {
		
		// The fourth constructor argument is always false here; permissionId, privacyMode, process
		// and interceptPermission come from the caller.
		RequestData result = new RequestData(permissionId, privacyMode, process,
				false, interceptPermission);
				
		return result;
	}
}
