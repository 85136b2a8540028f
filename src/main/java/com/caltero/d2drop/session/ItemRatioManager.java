/*
 * Keeps the item ratio entries read from the current file set's itemratio.txt in one shared
 * instance, loaded when getInstance first creates it. getItemRatio then picks an entry by its
 * expansion, uber and class-specific flags.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.entity.ItemRatio;
import com.caltero.d2drop.loader.ItemRatioLoader;

import java.util.Enumeration;
import java.util.Vector;

public class ItemRatioManager {
  
  private Vector item_ratios;
  
  private static volatile ItemRatioManager singleton_instance;
  
  public static ItemRatioManager getInstance() {
    if (singleton_instance == null) {
      synchronized(ItemRatioManager.class) {
        if (singleton_instance == null) {
          singleton_instance = new ItemRatioManager();
        }
      }
    }
    return singleton_instance;
  }
  
  private ItemRatioManager() {
     loadData();
  }
  
  /**
   * @param expansion
   * @param uber
   * @param class_specific
   * @return ItemRatio
   */
  public ItemRatio getItemRatio(boolean expansion, boolean uber, boolean class_specific) {
    ItemRatio selected_item = null;
    // Returns the first entry in load order whose three flags all equal the arguments, or null if
    // none does.
    for (Enumeration e = item_ratios.elements(); e.hasMoreElements();) {
      ItemRatio ir = (ItemRatio)e.nextElement();
      if (ir.isExpansion() == expansion &&
          ir.isUber() == uber &&
          ir.isClassSpecific() == class_specific) {
        selected_item = ir;
        break;
      }
    }
    return selected_item;
  }
  

  public synchronized void loadData() {
    // A fresh Vector on each call, so a reload replaces the previous entries instead of appending
    // to them.
    item_ratios = new Vector();
    PropertyManager pm = PropertyManager.getInstance();

    ItemRatioLoader irl = new ItemRatioLoader(pm.getFileName("itemratio.txt", pm.getCurrentFileSet()));
    for (Enumeration e = irl.getDataObjects();e.hasMoreElements();) {
      this.item_ratios.addElement(e.nextElement());
    }    
    
  }

}
