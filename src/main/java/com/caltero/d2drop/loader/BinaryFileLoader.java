/*
 * Base for loaders that read a whole file as bytes, leaving subclasses to turn those bytes into
 * the objects returned by getDataObjects.
 */
package com.caltero.d2drop.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class BinaryFileLoader implements Loader 
{
	private String filename;
	private Vector header_data;
	
	public BinaryFileLoader(String filename)
	{
		this.filename = filename;
	}
	
	public byte[] getBytes() throws IOException
	{
		File file = new File(filename);
		byte[] inBuff = null;
		// A missing file yields null rather than an empty array, so callers must check the result
		// before using it.
		if(file.exists())
		{
			inBuff = new byte[ (int)file.length() ];
			FileInputStream fis = new FileInputStream(file);
			try
			{
				fis.read(inBuff);
			}
			finally
			{
				fis.close();
			}
		}
		return inBuff;
	}
	
	public abstract Enumeration getDataObjects();
}
