/*
 * Builds one key-to-text lookup map from three string tables and answers lookups from it. A single
 * shared instance is created lazily, and creating it runs loadData. loadData reads the base,
 * expansion and patch tables, each file chosen through PropertyManager's current file set, into
 * that map in order. Callers then use getTranslation, which falls back to the key itself when no
 * entry matches.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.loader.TBLLoader;

import java.util.Enumeration;
import java.util.Hashtable;

public class TranslationManager
{
	private Hashtable translations = new Hashtable();
	/**
	 * Volatile so that threads passing the unlocked null check in getInstance see the instance
	 * only once it is fully built.
	 */
	private static volatile TranslationManager singleton_instance = null;

	public static TranslationManager getInstance()
	{
		if( singleton_instance == null )
			synchronized( TranslationManager.class )
			{
				// Checked again under the lock because another thread may have created the
				// instance while this one waited.
				if( singleton_instance == null )
				{
					singleton_instance = new TranslationManager();
				}
			}
		return singleton_instance;
	}
	
	private TranslationManager()
	{
		loadData();
	}	

	public synchronized void loadData()
	{
		// A fresh map on each call, so a reload drops keys that the current file set no longer
		// defines.
		translations = new Hashtable();
		PropertyManager  pm = PropertyManager.getInstance();

		// Read every entry of the base string table into the translations map.
		TBLLoader t_loader = new TBLLoader( pm.getFileName( PropertyManager.STRING_TABLE_FILE, pm.getCurrentFileSet() ) );
		Enumeration translation_entries = t_loader.getDataObjects();
		while( translation_entries.hasMoreElements() )
		{
			Hashtable t = ( Hashtable )translation_entries.nextElement();
			Enumeration keys = t.keys();
			while( keys.hasMoreElements() )
			{
				String key = ( String )keys.nextElement();
				String value = ( String )t.get( key );
				// Hashtable.put replaces an existing value, so when a key repeats, the entry read
				// later wins.
				translations.put( key, value );
			}
		}

		// Don't forget expansion, we need to load that too.
		t_loader = new TBLLoader( pm.getFileName( PropertyManager.EXPANSION_STRING_TABLE_FILE, pm.getCurrentFileSet() ) );
		translation_entries = t_loader.getDataObjects();
		while( translation_entries.hasMoreElements() )
		{
			Hashtable t = ( Hashtable )translation_entries.nextElement();
			Enumeration keys = t.keys();
			while( keys.hasMoreElements() )
			{
				String key = ( String )keys.nextElement();
				String value = ( String )t.get( key );
				translations.put( key, value );
			}
		}

		// The patch table is loaded last so its entries override the others.
		t_loader = new TBLLoader( pm.getFileName( PropertyManager.PATCH_STRING_TABLE_FILE, pm.getCurrentFileSet() ) );
		translation_entries = t_loader.getDataObjects();
		while( translation_entries.hasMoreElements() )
		{
			Hashtable t = ( Hashtable )translation_entries.nextElement();
			Enumeration keys = t.keys();
			while( keys.hasMoreElements() )
			{
				String key = ( String )keys.nextElement();
				String value = ( String )t.get( key );
				translations.put( key, value );
			}
		}
	}
	

	public String getTranslation( String arg )
	{
		String ret = arg;
		// A null argument and a key with no entry both come back unchanged.
		if( arg != null )
		{
			String temp = ( String )translations.get( arg );
			if( temp == null )
				ret = arg;
			else
				ret = temp;
		}
		return ret;
	}
}
