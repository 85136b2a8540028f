/*
 * Loads the item types of the current file set into one shared instance, keyed by code, and
 * answers type lookups, subtree walks and treasure-class queries. After loading, the whole subtree
 * of each class-specific type is walked, and each base item of those types is marked class
 * specific through ItemManager. As a result, the first getInstance here also creates ItemManager
 * and loads its files if that has not already happened.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.ItemType;
import com.caltero.d2drop.loader.ItemTypeLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ItemTypeManager {

	private static volatile ItemTypeManager singletonInstance;

	private Hashtable item_types;

	private ItemTypeManager() {
		loadData();
	}

	public synchronized void loadData() {
		item_types = new Hashtable();
		PropertyManager pm = PropertyManager.getInstance();

		ItemTypeLoader itl = new ItemTypeLoader(pm.getFileName("ItemTypes.txt", pm.getCurrentFileSet()));
		Enumeration elements = itl.getDataObjects();
		while (elements.hasMoreElements()) {
			ItemType temp = (ItemType) (elements.nextElement());
			if (temp != null) {
				if (temp.getCode() != null) {
					item_types.put(temp.getCode(), temp);
				}
			}
		}
		
		//flag items that are class specific
		for(Enumeration e = item_types.elements();e.hasMoreElements();) {
			ItemType it = (ItemType)e.nextElement();
			if (it.isClassSpecific()) {
				//get all subtypes of item, flag all subtypes as class specific
				for (Enumeration e2 = recurseChildren(it.getCode());e2.hasMoreElements();) {
					ItemType sub_item = (ItemType)e2.nextElement();
					//flag items under this item type that are class specific
					ItemManager im = ItemManager.getInstance();
					for (Enumeration e3 = im.getItemsByType(sub_item.getCode());e3.hasMoreElements();) {
						((Item)e3.nextElement()).setClassSpecific(true);
					}
				}
			}
		}
		
	}

	/**
	 * @return ItemTypeManager
	 */
	public static ItemTypeManager getInstance() {
		if (singletonInstance == null) {
			synchronized (ItemTypeManager.class) {
				if (singletonInstance == null) {
					ItemTypeManager.singletonInstance = new ItemTypeManager();
				}
			}
		}
		return singletonInstance;
	}

	/**
	 * @param code
	 * @return ItemType
	 */
	public ItemType getItemType(String code) {
		ItemType selected_item = null;
		if (code != null) {
			selected_item = (ItemType) this.item_types.get(code);
		}
		return selected_item;
	}

	public Enumeration recurseChildren(String code) {
		// A null code gives an empty Enumeration; an unknown code reaches the ItemType overload as
		// null, which also gives an empty one.
		Enumeration result = null;
		ItemType selected_item = null;
		if (code != null) {
			selected_item = (ItemType) this.item_types.get(code);
			result = recurseChildren(selected_item);
		} else {
			result = new Vector().elements();
		}
		return result;
	}

	public Enumeration recurseChildren(ItemType item) {
		// Preorder: the type itself comes first, then each child's subtree in getChildItemTypes
		// order; a type reached through two parents appears once for each.
		Vector results = new Vector();
		Enumeration e;

		if (item != null) {
			results.addElement(item);
			for (e = item.getChildItemTypes(); e.hasMoreElements();) {
				for (Enumeration e2 = recurseChildren((ItemType) e
						.nextElement()); e2.hasMoreElements();) {
					results.addElement(e2.nextElement());
				}
			}
		}
		return results.elements();
	}

	public Enumeration getTCItemTypes() {
		Vector v = new Vector();

		for (Enumeration e = this.item_types.elements();e.hasMoreElements();) {
			ItemType it = (ItemType)e.nextElement();
			// Keeps only the types that spawn treasure classes, in the Hashtable's unordered
			// iteration order.
			if (it.spawnsTreasureClasses()) {
				v.addElement(it);
			}
		}

		return v.elements();
	}
}
