/*
 * Reads a tab-separated misc item table into Misc objects, keeping each row that has a code. The
 * flow matches the other text loaders: getReader skips the header, loadData maps columns by header
 * name, and closeReader runs in finally.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Misc;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class MiscLoader extends FileLoader
{
	public MiscLoader(String filename)
	{
		super(filename);
	}
	
	public Enumeration getDataObjects()
	{
		Vector v = new Vector();
		try
		{
			BufferedReader reader = getReader();
			// start reading real lines
			String data = reader.readLine();
			while(data != null)
			{
				Item item = loadData(data);
				if(item != null && item.getCode() != null)
				{
					v.addElement(item);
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
		return v.elements();
	}
	
	private Misc loadData(String data)
	{
		Misc item = null;
		TranslationManager tm = TranslationManager.getInstance();
		if(data != null)
		{
			item = new Misc();
			Vector v = StringUtil.loadVectorFromString(data, "\t");
			for(int i=0; i < v.size(); i++)
			{
				String field = (String)v.elementAt(i);
				String header = getHeader(i);
				if(header.equalsIgnoreCase("name"))
				{
					// The first non-empty name column wins, but a translation of the code replaces
					// it.
					if(!StringUtil.empty(field) && item.getName() == null)
					{
						item.setName(field);
					}
				}
				else if(header.equalsIgnoreCase("type"))
				{
					if(!StringUtil.empty(field))
					{
						item.setType(field);
					}
				}
				else if(header.equalsIgnoreCase("code"))
				{
					if(!StringUtil.empty(field))
					{
						item.setCode(field);
					}
					// The translation lookup runs even when the code cell is empty. The name
					// changes only if the result is non-null and differs from the cell.
					String tVal = tm.getTranslation(field);
					if(tVal != null && !tVal.equals(field))
					{
						item.setName(tVal);
					}
				}
				else if(header.equalsIgnoreCase("level"))
				{
					item.setLevel(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("rarity"))
				{
					item.setProbability(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("version"))
				{
					item.setExpansion(field.equals("100"));
				}
				else if(header.equalsIgnoreCase("spawnable"))
				{
					// Spawnable is only stored here and not used as a filter, so rows that are not
					// spawnable are still returned.
					item.setSpawnable(StringUtil.convertToBoolean(field, "1"));
				}
			}
		}
		return item;
	}
}
