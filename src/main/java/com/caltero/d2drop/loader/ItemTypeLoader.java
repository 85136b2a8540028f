/*
 * Builds an item type hierarchy from a tab-separated type table. getDataObjects parses each row
 * into an ItemType and keeps those that have a code. After the file is closed, it calls
 * loadTreeData to link each type to the types it names in Equiv1 or Equiv2 (its parents) and to
 * the types that name it (its children). main walks that graph from the types with no parents and
 * prints their names as an indented tree sorted by name.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.ItemType;
import com.caltero.util.SortUtil;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ItemTypeLoader extends FileLoader
{
	public ItemTypeLoader(String path)
	{
		super(path);
	}
	
	public static void main(String[] args)
	{
		Enumeration e = new ItemTypeLoader("S:\\pub\\d2\\ItemTypes.txt").getDataObjects();
		Hashtable container = new Hashtable();
		while(e.hasMoreElements())
		{
			ItemType type = (ItemType)e.nextElement();
			// Types with no parent are the roots. Their names, passed through StringUtil.notNull,
			// are the values SortUtil.sortHashValueAlpha orders them by.
			if(!type.getParentItemTypes().hasMoreElements())
			{
				container.put(type, StringUtil.notNull(type.getName()));
			}
		}
		e = SortUtil.sortHashValueAlpha(container);
		while(e.hasMoreElements())
		{
			ItemType type = (ItemType)e.nextElement();
			renderNames(type, "");
		}
	}
	
	/**
	 * Prints this type, then recurses into its children in name order with one more tab of indent,
	 * producing a depth-first outline.
	 */
	private static void renderNames(ItemType type, String indent)
	{
		System.out.println(indent + type.getName() );
		Enumeration e = type.getChildItemTypes();
		Hashtable container = new Hashtable();
		while(e.hasMoreElements())
		{
			ItemType t = (ItemType)e.nextElement();
			container.put(t, StringUtil.notNull(t.getName()));
		}
		e = SortUtil.sortHashValueAlpha(container);
		while(e.hasMoreElements())
		{
			ItemType t = (ItemType)e.nextElement();
			renderNames(t, indent + "\t");
		}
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
				ItemType type = loadData(data);
				// Rows without a code are dropped, and loadTreeData depends on this because it
				// calls equals on every type's code.
				if(type != null && type.getCode() != null)
				{
					v.addElement(type);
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
		// Linking runs after the reader is closed, even if reading stopped partway, over whatever
		// types were loaded.
		loadTreeData(v);
		return v.elements();
	}
	
	/**
	 * Compares every pair of types, so the cost grows with the square of the count. Each link is
	 * recorded from both ends in separate passes: the parent gains the child when it is the outer
	 * type, and the child gains the parent when it is the outer type. For example, if B has Equiv1
	 * "a" and A has code "a", then A gets B as a child and B gets A as a parent. The identity
	 * check keeps a type from linking to itself.
	 */
	private void loadTreeData(Vector items)
	{
		Enumeration e = items.elements();
		while(e.hasMoreElements())
		{
			ItemType type = (ItemType)e.nextElement();
			String thisCode = type.getCode();
			String parentCode1 = type.getAltTypeCode1();
			String parentCode2 = type.getAltTypeCode2();
			
			Enumeration e2 = items.elements();
			while(e2.hasMoreElements())
			{
				ItemType lookAtItem = (ItemType)e2.nextElement();
				// check for any items that list me as an equivalent type
				if(type != lookAtItem && (
					thisCode.equals(lookAtItem.getAltTypeCode1())  ||
					thisCode.equals(lookAtItem.getAltTypeCode2()) ) )
				{
					// found one of my kids
					type.addChildItemType(lookAtItem); 
				}
				// check for any items I list as an equivalent type
				if(type != lookAtItem && (
					lookAtItem.getCode().equals(parentCode1) ||
					lookAtItem.getCode().equals(parentCode2) ) )
				{
					// found one of my parents
					type.addParentItemType(lookAtItem);
				}
			}
		}
	}
	
	private ItemType loadData(String data)
	{
		ItemType type = null;
		if(data != null)
		{
			type = new ItemType();
			Vector v = StringUtil.loadVectorFromString(data, "\t");
			for(int i=0; i < v.size(); i++)
			{
				String field = (String)v.elementAt(i);
				String header = getHeader(i);
				if(header.equalsIgnoreCase("ItemType"))
				{
					if(!StringUtil.empty(field))
					{
						type.setName(field);
					}
				}
				else if(header.equalsIgnoreCase("Code"))
				{
					if(!StringUtil.empty(field))
					{
						type.setCode(field);
					}
				}
				else if(header.equalsIgnoreCase("Equiv1"))
				{
					if(!StringUtil.empty(field))
					{
						type.setAltTypeCode1(field);
					}
				}
				else if(header.equalsIgnoreCase("Equiv2"))
				{
					if(!StringUtil.empty(field))
					{
						type.setAltTypeCode2(field);
					}
				}
				else if(header.equalsIgnoreCase("Magic"))
				{
					type.setMagic(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Rare"))
				{
					type.setRare(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Normal"))
				{
					type.setNormal(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("TreasureClass"))
				{
					type.setTreasureClassSpawn(StringUtil.convertToBoolean(field, "1"));
				}
				else if(header.equalsIgnoreCase("Rarity"))
				{
					// Rarity is clamped to at least 1, so a 0 or negative value is stored as 1.
					type.setProbability( Math.max(StringUtil.convertToInt(field), 1) );
				}
				else if(header.equalsIgnoreCase("Class"))
				{
					// Any non-empty Class value marks the type class-specific, and the value
					// itself is not kept.
					type.setClassSpecific(!StringUtil.empty(field));
				}
			}
		}
		return type;
	}
}
