/*
 * Reads a tab-separated armor table into Armor objects, keeping one per row that is spawnable and
 * has a code. getDataObjects gets the reader through the inherited getReader, which has already
 * consumed the header row. It then passes each following line to loadData, which maps every column
 * to a setter by the header name at the same index. The reader is closed in finally, so a later
 * call reopens the file and rereads the header.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Armor;
import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class ArmorLoader extends FileLoader
{
	public ArmorLoader(String path) 
	{
		super(path);
	}

	public Enumeration getDataObjects()
	{
		Vector v = new Vector();
		try
		{
			BufferedReader reader = getReader();
			// header line is already consumed by getReader()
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
			// A read failure is only printed, and the armor parsed before it is still returned.
			e.printStackTrace();
		}
		finally
		{
			closeReader();
		}
		return v.elements();
	}
	
	private Armor loadData(String data)
	{
		TranslationManager tm = TranslationManager.getInstance();
		Armor armor = null;
		boolean spawnable = false;
		if(data != null)
		{
			armor = new Armor();
			Vector v = StringUtil.loadVectorFromString(data, "\t");
			for(int i=0; i < v.size(); i++)
			{
				String field = (String)v.elementAt(i);
				String header = getHeader(i);
				if(header.equalsIgnoreCase("name"))
				{
					// Only the first non-empty name column is kept, but a translation found for
					// the code still replaces it, whichever of the two columns comes first.
					if(!StringUtil.empty(field) && armor.getName() == null)
					{
						armor.setName(field);
					}
				}
				else if(header.equalsIgnoreCase("code"))
				{
					if(!StringUtil.empty(field))
					{
						armor.setCode(field);
						String tVal = tm.getTranslation(field);
						// A translation equal to the code itself is treated as no translation, so
						// the name is left as it was.
						if(tVal != null && !tVal.equals(field))
						{
							armor.setName(tVal);
						}
					}
				}
				else if(header.equalsIgnoreCase("type"))
				{
					if(!StringUtil.empty(field))
					{
						armor.setType(field);
					}
				}
				else if(header.equalsIgnoreCase("spawnable"))
				{
					// A row starts as not spawnable, so a table without this column yields no
					// armor at all. Any value other than "1" ends the column scan early, because
					// the row is discarded afterwards anyway.
					spawnable = StringUtil.convertToBoolean(field, "1");
					if(!spawnable)
					{
						break;
					}
				}
				else if(header.equalsIgnoreCase("rarity"))
				{
					armor.setProbability(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("level"))
				{
					armor.setLevel(StringUtil.convertToInt(field));
				}
				else if(header.equalsIgnoreCase("normcode"))
				{
					if(!StringUtil.empty(field))
					{
						armor.setNormalCode(field);
					}
				}
				else if(header.equalsIgnoreCase("ubercode"))
				{
					if(!StringUtil.empty(field))
					{
						armor.setUberCode(field);
					}
				}
				else if(header.equalsIgnoreCase("ultracode"))
				{
					if(!StringUtil.empty(field))
					{
						armor.setUltraCode(field);
					}
				}
				else if(header.equalsIgnoreCase("version"))
				{
					// Only the exact string "100" marks the armor as expansion.
					armor.setExpansion(field.equals("100"));
				}
			}
			// Quality depends on which tier code the row's own code equals. For example, code
			// "abc" with ubercode "abc" gives EXCEPTIONAL, an equal ultracode gives ELITE, and
			// otherwise the quality is left as constructed.
			if(armor.getCode() != null && armor.getCode().equals(armor.getUberCode()))
			{
				armor.setQuality(Item.EXCEPTIONAL);
			}
			else if(armor.getCode() != null && armor.getCode().equals(armor.getUltraCode()))
			{
				armor.setQuality(Item.ELITE);
			}
		}
		if(!spawnable)
		{
			armor = null;
		}
		return armor;
	}
}
