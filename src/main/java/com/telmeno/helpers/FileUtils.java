/*
 * Static file helpers for extension lookup, recursive deletion, existence checks and reading a
 * whole text file, plus a FilenameFilter instance that accepts names ending with the suffix given
 * to its constructor.
 */
package com.telmeno.helpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;

public class FileUtils implements FilenameFilter
{
    private String suffix;

    /** A filter that accepts the names ending with suffix. */
    public FileUtils(String suffix)
    {
        this.suffix = suffix;
    }
	
	public static String getExtension(String path)
	{
		String ext = "";
	    int dot = path.lastIndexOf('.');
	    // A dot counts only if it comes after the last separator of either kind: for "dir.v2/file"
	    // dot is 3 and sep is 6, so the result is empty rather than "v2/file".
	    int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
	    if (dot > sep)
	    {
	        ext = path.substring(dot + 1);
	    }
	    
	    return ext;
	}

	public static boolean deleteRecursively(File path) throws IOException
	{	
		if(path.isDirectory())
		{
			// Children are deleted first because File.delete fails on a non-empty directory; the
			// returned value reflects only the deletion of the top path.
			File[] children = path.listFiles();
			if(children != null)
			{
				for(File file : children)
				{
					deleteRecursively(file);
				}
			}
		}
		
		return path.delete();
	}
	
	public static boolean fileExists(String path)
	{
		File file = new File(path);
		return file.exists();
	}

	public static String readFile(String filePath) throws IOException
	{
	    BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
        
        reader = new BufferedReader(new FileReader(filePath));
    
		char buf[] = new char[1024];
		int amt;
		try
		{
		    // read returns -1 at end of file; only the first amt chars are appended because a read
		    // may fill the buffer partially.
		    while ((amt = reader.read(buf)) != - 1)
		    {
		        buffer.append(String.valueOf(buf, 0, amt));
		    }
		}
		finally
		{
		    reader.close();
		}

		return buffer.toString();
	}
	
	public static boolean deletePath(String path) throws Exception
	{
		return deleteRecursively(new File(path));
	}
	
	@Override
	public boolean accept(File dir, String name)
	{
		return name.endsWith(suffix);
	}
}
