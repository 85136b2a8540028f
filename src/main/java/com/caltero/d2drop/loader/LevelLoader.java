/*
 * Collects the distinct numbers in a level table's U1 to U25 columns, grouped by whether they
 * appear before the row whose Name is Expansion or from that row on. getDataObjects returns an
 * enumeration with exactly one element: a Hashtable keyed by Boolean, whose values are Vectors of
 * Integer.
 */
package com.caltero.d2drop.loader;

import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LevelLoader extends FileLoader
{
	// FIXME: this is not a thread safe design
	private boolean expansion = false;

	public LevelLoader(String path)
	{
		super(path);
	}

	public Enumeration getDataObjects()
	{
		Vector container = new Vector();
		Hashtable treasureContainer = new Hashtable();
		// The flag is reset on each call. loadData then sets it once a row's Name is "Expansion",
		// and it stays set, so that row and every later one are filed under the TRUE key.
		expansion = false;
		try
		{
			BufferedReader reader = getReader();
			// start reading real lines
			String data = reader.readLine();
			while(data != null)
			{
				Enumeration treasures = loadData(data);
				// The key is read after loadData has run, so the Expansion row's own values
				// already land under TRUE.
				Vector treasureLevels = (Vector)treasureContainer.get(new Boolean(expansion));
				if(treasureLevels == null)
				{
					treasureLevels = new Vector();
					treasureContainer.put(new Boolean(expansion), treasureLevels);
				}
				// only load UNIQUE levels
				while(treasures.hasMoreElements())
				{
					Object t = treasures.nextElement();
					// Duplicates are dropped within each key using Integer equality. For example,
					// rows with U1=5, U2=7 and then U1=5 give [5, 7], though the same number can
					// still appear under both keys.
					if(!treasureLevels.contains(t))
					{
						treasureLevels.addElement(t);
					}
				}
				data = reader.readLine();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			closeReader();
		}
		container.addElement(treasureContainer);
		return container.elements();
	}

	private Enumeration loadData(String data)
	{
		Vector treasures = new Vector();
		if(data != null)
		{
			Vector v = StringUtil.loadVectorFromString(data, "\t");
			for(int i=0; i < v.size(); i++)
			{
				String field = (String)v.elementAt(i);
				String header = getHeader(i);
				// Header matches here are exact and case-sensitive, unlike the case-insensitive
				// matching in the other loaders.
				if(header.equals("Name") && field.equals("Expansion"))
				{
					expansion = true;
				}
				if(header.equals("U1") || 
					header.equals("U2") || 
					header.equals("U3") || 
					header.equals("U4") || 
					header.equals("U5") || 
					header.equals("U6") || 
					header.equals("U7") || 
					header.equals("U8") || 
					header.equals("U9") || 
					header.equals("U10") || 
					header.equals("U11") || 
					header.equals("U12") || 
					header.equals("U13") || 
					header.equals("U14") || 
					header.equals("U15") || 
					header.equals("U16") || 
					header.equals("U17") || 
					header.equals("U18") || 
					header.equals("U19") || 
					header.equals("U20") || 
					header.equals("U21") || 
					header.equals("U22") || 
					header.equals("U23") || 
					header.equals("U24") || 
					header.equals("U25") )
				{
					treasures.addElement(new Integer(StringUtil.convertToInt(field)));
				}
			}
		}
		return treasures.elements();
	}
}
