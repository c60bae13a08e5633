/*
 * Builds file-system paths under the application's external files directory, in a subfolder named
 * .nao. Directory paths end with a separator so a file name can be appended directly, and
 * getKeyDirectory picks the per-key folder that holds app.json.
 */
package com.telmeno.helpers;

import android.content.Context;

import java.io.File;

/**
 * Application specific paths, derived from the application key.
 */

public class AppPaths
{
	private String key;
	private Context context;
	
	public AppPaths(String key, Context context)
	{
		this.key = key.trim();
		this.context = context.getApplicationContext();
	}
	
	public String getDirectoryPath()
	{
		return getBaseDirectory() + File.separator;
	}

	public String getBaseDirectory()
	{
		return context.getExternalFilesDir(".nao").getAbsolutePath() ;
	}
	
	public String getKeyDirectory()
	{
		String directory;
	    if (NaoAvailability.isInternalKey(key)) 
        {
	    	directory = getDirectoryPath() + "internalKey" + File.separator;
        }
	    else
	    {
	    	int divider = key != null ? key.length() / 2 : 0; // insurance
	    	// For a non-internal key the folder is the first half of the trimmed key, rounded
	    	// down: a 7-character key "abcdefg" gives divider 3 and folder "abc".
	    	directory = getDirectoryPath() + key.substring(0, divider) + File.separator;
	    }
	    return directory;
	}
	
	public String getConfigPath()
	{
		return getAppJsonFile();
	}
	
	public String getAppJsonFile()
	{
		return getKeyDirectory() + "app.json";
	}
	
}
