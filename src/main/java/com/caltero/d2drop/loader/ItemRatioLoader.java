/*
 * Loads a ratio table, turning each data line into one ItemRatio whose columns are routed by
 * header name to setters. Unlike the armor, item type and misc loaders, nothing is filtered here:
 * every line read becomes an element, even one with no Function value. Reading follows
 * FileLoader's cycle of getReader, a line loop and closeReader in finally.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.ItemRatio;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class ItemRatioLoader extends FileLoader
{

	public ItemRatioLoader(String path)
	{
		super(path);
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
				ItemRatio ratios = loadData(data);
				if(ratios != null)
				{
					v.addElement(ratios);
				}
				data = reader.readLine();
			}
		}
		catch(Exception e)
		{
			// An I/O failure is printed, and the ratios read up to that point are still returned.
			e.printStackTrace();
		}
		finally
		{
			closeReader();
		}
		return v.elements();
	}
	
	private ItemRatio loadData(String data)
	{
		ItemRatio ratios = null;
		if(data != null)
		{
			ratios = new ItemRatio();
			Vector v = StringUtil.loadVectorFromString(data, "\t");
			for(int i=0; i < v.size(); i++)
			{
				String field = (String)v.elementAt(i);
				String header = getHeader(i);
				// Headers are compared whole and case-insensitively, so "Unique" and
				// "UniqueDivisor" reach separate setters. Each quality has a base column paired
				// with a divisor column.
				if(header.equalsIgnoreCase("Function"))
				{
					if(!StringUtil.empty(field))
					{
						ratios.setName(field);
					}
				}
				else if(header.equalsIgnoreCase("version"))
				{
					// The version, Uber and Class Specific flags are each parsed by
					// StringUtil.convertToBoolean against "1".
					ratios.setExpansion(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Uber"))
				{
					ratios.setUber(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Class Specific"))
				{
					ratios.setClassSpecific(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Unique"))
				{
					// Numeric columns are stored exactly as StringUtil.convertToInt returns them,
					// with no range check here.
					ratios.setUniqueBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("UniqueDivisor"))
				{
					ratios.setUniqueDivisor(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("Rare"))
				{
					ratios.setRareBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("RareDivisor"))
				{
					ratios.setRareDivisor(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("Set"))
				{
					ratios.setSetBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("SetDivisor"))
				{
					ratios.setSetDivisor(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("Magic"))
				{
					ratios.setMagicBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("MagicDivisor"))
				{
					ratios.setMagicDivisor(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("HiQuality"))
				{
					ratios.setHiQualityBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("HiQualityDivisor"))
				{
					ratios.setHiQualityDivisor(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("Normal"))
				{
					ratios.setNormalBase(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("NormalDivisor"))
				{
					ratios.setNormalDivisor(StringUtil.convertToInt(field));
				}
			}
		}
		return ratios;
	}
}
