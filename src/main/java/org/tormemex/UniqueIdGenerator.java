/*
 * Produces a per-install identifier and caches it in SharedPreferences. createUniqueIdFile returns
 * the cached value if there is one. Otherwise it derives a value from a three-character serial
 * prefix plus the Android ID, falling back to a random "AVN" string, and commits the result.
 * Deriving the value also writes the raw Android ID to Cocos2dxHelper under DEVICE_UID. The file
 * helpers read and write a named file in a given directory, and readFromFile copies the file's
 * contents to Cocos2dxHelper under UNIQUE_ID.
 */
package org.tormemex;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxHelper;

public class UniqueIdGenerator{
	private static UniqueIdGenerator instance;
	
	public static UniqueIdGenerator getInstance(){
		if(instance == null)
			instance = new UniqueIdGenerator();
		return instance;
	}
	
	/**
	 * Once a non-empty value is stored, every later call returns it unchanged. A stored empty
	 * string counts as absent.
	 */
	public String createUniqueIdFile(Context activity){
		SharedPreferences sharedPreference = activity.getSharedPreferences(Constants.PREFERENCE_NAME, Context.MODE_PRIVATE);
		String uniqueID = sharedPreference.getString(Constants.UNIQUE_ID, "");
		if(!uniqueID.equalsIgnoreCase(""))
			return uniqueID;
		
	    String myAndroidDeviceId = getUniqueDeviceIdentifier(activity);
	    // Null or empty means getUniqueDeviceIdentifier found no usable Android ID.
	    if(myAndroidDeviceId==null || myAndroidDeviceId.equalsIgnoreCase("")){
	    	char [] c = {'A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z'};
			// The number falls in 1..9999999 and each index in 0..25, because the upper bound is
			// exclusive. Indexes 16, 1, 25 with 4821 give "AVNQBZ4821", so the length varies with
			// the digit count.
			long ID = getRandomNumber(1, 10000000);
			int index0 = getRandomNumber(0, c.length);
			int index1 = getRandomNumber(0, c.length);
			int index2 = getRandomNumber(0, c.length);
			
			myAndroidDeviceId = "AVN"+c[index0]+c[index1]+c[index2]+ID;
	    }
		// The boolean returned by commit is ignored. If the write fails, the next call derives
		// again, and on the random path that produces a different id.
		sharedPreference.edit().putString(Constants.UNIQUE_ID, myAndroidDeviceId).commit();
		
        return myAndroidDeviceId;
	}
	
	/**
	 * Lines are joined with no separator. On any exception, such as a missing file, ret stays ""
	 * and that empty value is still stored.
	 */
	private void readFromFile(File dir, String fileName){
    	String ret = "";
    	try {
    	      File file = new File(dir.getAbsolutePath()+"/"+fileName);
	      FileInputStream inputStream = new FileInputStream(file);
	
	      InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	      BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	      String receiveString = "";
	      StringBuilder stringBuilder = new StringBuilder();
	
	      while ( (receiveString = bufferedReader.readLine()) != null ) {
	          stringBuilder.append(receiveString);
	      }
	
	      ret = stringBuilder.toString();
	      bufferedReader.close();
	    }
	    catch (Exception e) {
	        e.printStackTrace();
	    }
    	
    	Cocos2dxHelper.setStringForKey(Constants.UNIQUE_ID, ret);
	}
	
	/**
	 * Replaces the whole file with the bytes of data, encoded in the platform default charset.
	 */
	private void writeToFile(File dir, String fileName, String data){
        try {
        	File file = new File(dir, fileName);
			FileOutputStream outputStream = new FileOutputStream(file);
            outputStream.write(data.getBytes());
            outputStream.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	/**
	 * Only checks existence; the context argument is not used.
	 */
	public boolean isFilePresent(Context activity, File dir, String fileName) {
	    String path = dir.getAbsolutePath() + "/" + fileName;
	    File file = new File(path);
	    return file.exists();
	}

    /**
     * min is inclusive and max exclusive, so max must exceed min, or Random.nextInt throws
     * IllegalArgumentException. For example, (0, 26) yields 0 to 25.
     */
    public int getRandomNumber(int min,int max) {
        return (new Random()).nextInt(max-min)+min;
    }
    
    public static String getAndroidId(Context activity) {
        return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    
    // Combines the first three characters of the serial number with the Android ID minus its first three characters.
    public static String getUniqueDeviceIdentifier(Context activity) {
        // Reads the ro.serialno system property by reflection. Any failure is swallowed and leaves
        // the builder empty.
        String serialNumber = "";
        String prefix="";
        String myAndroidDeviceId="";
        StringBuilder serialNumbers = new StringBuilder();
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialNumber = (String) get.invoke(c, "ro.serialno", "unknown");
            serialNumbers.append(serialNumber);
        }
        catch (final Exception ex) {
        }

        try {
            // The second read runs only when the first text is judged invalid, and it appends
            // rather than replaces. If the property comes back as its default "unknown", it passes
            // the check (parseDouble fails), so the prefix becomes "unk".
            if (isInvalidDeviceId(serialNumbers.toString())) {
                Class<?> classType = Class.forName("android.os.SystemProperties");
                Method getWithDefault = classType.getMethod("get", String.class, String.class);

                serialNumber = (String) getWithDefault.invoke(classType, "ro.serialno", "Unknown");

                serialNumbers.append(serialNumber);
            }
        }
        catch (final Exception ex) {
        }

        try {
            // A prefix is taken only when the collected text is longer than three characters:
            // "R58M123" gives "R58", and "abc" gives none.
            if (!serialNumbers.equals("") && serialNumbers.length() > 3) {
                prefix = serialNumbers.substring(0, 3);
            }
            String androidId = getAndroidId(activity);
            // Stores the untrimmed Android ID before any trimming below.
            Cocos2dxHelper.setStringForKey(Constants.DEVICE_UID ,androidId);
            if (androidId == null || androidId.equals("")
                    || androidId.length() <= 3) {
                myAndroidDeviceId = "";
            } else {
                // Drops the first three characters, so "a1b2c3d4e5f6a7b8" becomes "2c3d4e5f6a7b8".
                myAndroidDeviceId = androidId.substring(3,
                        androidId.length());
            }

            // Prefix "R58" with that ID gives "R582c3d4e5f6a7b8", the same length as the Android
            // ID. Without a prefix, the full Android ID is returned. A null ID ends as null or ""
            // (the latter from the caught exception), and either one sends createUniqueIdFile to
            // its random fallback.
            if (!prefix.equals("") && !androidId.equals("")) {
            	myAndroidDeviceId = prefix + myAndroidDeviceId;
            } else {
            	myAndroidDeviceId = androidId;
            }

        }
        catch (final Exception ex) {
        }
        return myAndroidDeviceId;
    }
    
    /**
     * Returns true for null, for empty text, for text containing seven asterisks, and for any text
     * that parses to numeric zero, such as "0000" or "0.0". Non-numeric text like "R58M" and
     * non-zero numbers like "123" return false.
     */
    private static boolean isInvalidDeviceId(String serialNumber) {
        if (serialNumber == null || serialNumber.equals("") || serialNumber.contains("*******")) {
            return true;
        }

        if (serialNumber != null && serialNumber.length() == 0) {
            return true;
        }

        if (serialNumber != null && serialNumber.length() > 0) {
            try {
                double v = Double.parseDouble(serialNumber);
                if (v == 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }
}
