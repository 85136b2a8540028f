/*
 * Shared base for tab-separated table loaders. getReader lazily opens the file and keeps its first
 * line as column headers, and getHeader maps a column index to that header. closeReader drops the
 * reader, so the next getReader call reopens the file and rereads the header.
 */
package com.caltero.d2drop.loader;

import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public abstract class FileLoader implements Loader 
{
	private String filename;
	private BufferedReader reader = null;
	private Vector header_data;
	
	public FileLoader(String filename)
	{
		this.filename = filename;
	}
	
	public BufferedReader getReader() throws IOException
	{
		if(reader == null)
		{
			reader = new BufferedReader(new FileReader(filename));
			header_data = StringUtil.loadVectorFromString(reader.readLine(), "\t");
		}
		return reader;
	}
	
	protected void closeReader()
	{
		try
		{
			if(reader != null)
				reader.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		reader = null;
	}
	
	protected String getHeader(int index)
	{
		String header = "";
		// Columns past the end of the header, or a lookup made before getReader, get an empty name
		// that matches no field.
		if(header_data != null && header_data.size() > index)
		{
			header = (String)header_data.elementAt(index);
		}
		return header.trim();
	}
	
	public abstract Enumeration getDataObjects();
}
