/*
 * Holds the base items, unique items and set items read from the current file set's data files,
 * and answers lookups and drop-choice queries over them. One shared instance is built lazily by
 * getInstance, whose constructor runs loadData; loadData can be called again to rebuild all three
 * tables. Base items are keyed by code, unique and set items by name. The listing methods pass
 * their results through filterItems, which applies the quality and expansion settings read from
 * PropertyManager on each call. The unique and set queries turn each candidate's probability into
 * its share of the candidates' total.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.entity.Armor;
import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Misc;
import com.caltero.d2drop.entity.SetItem;
import com.caltero.d2drop.entity.UniqueItem;
import com.caltero.d2drop.entity.Weapon;
import com.caltero.d2drop.loader.ArmorLoader;
import com.caltero.d2drop.loader.MiscLoader;
import com.caltero.d2drop.loader.SetItemLoader;
import com.caltero.d2drop.loader.UniqueItemLoader;
import com.caltero.d2drop.loader.WeaponLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ItemManager {
  
  /**
   * Base armor, misc and weapon entries keyed by item code; a later entry with the same code
   * replaces an earlier one.
   */
  private Hashtable items;
  /**
   * Unique items keyed by name, not by base code; a second entry with the same name replaces the
   * first.
   */
  private Hashtable unique_items;
  private Hashtable set_items;
  
  /**
   * Volatile so that a thread seeing a non-null reference in getInstance's unlocked check also
   * sees the fields the constructor filled.
   */
  private static volatile ItemManager singleton_instance = null;
  
  private ItemManager() {
    loadData();
  }
  
  public static ItemManager getInstance() {
    if (singleton_instance == null) {
      synchronized(ItemManager.class) {
        // The second check inside the lock stops two threads that both passed the first check from
        // each building an instance and loading the files twice.
        if (singleton_instance == null) {
          singleton_instance = new ItemManager();
        }
      }
    }
    return singleton_instance;
  }
  
  /**
   * To remove items which should be hidden based on user property settings.
   * 
   * @param elements
   * @return Vector - A vector of items allowed to appear based on user settings.
   */
  private Vector filterItems(Enumeration elements) {
    // Settings are read once per call, so a changed setting applies to the next listing without
    // reloading the data.
    Vector v = new Vector();
    
    PropertyManager pm = PropertyManager.getInstance();
    boolean allow_normal = pm.getFilter("normal_items");
    boolean allow_exceptional = pm.getFilter("exceptional_items");
    boolean allow_elite = pm.getFilter("elite_items");
    boolean allow_expansion = pm.useExpansion();
    
    
    while(elements.hasMoreElements()) {
      Item item = (Item)elements.nextElement();
      
      // An item starts allowed and each test can only turn it off; e.g. with exceptional items
      // hidden, an EXCEPTIONAL item fails the second test and stays out whatever the later flags
      // say.
      boolean add_item = true;
      
      //filter based on quality (0 = normal, 1 = exceptional, 2 = elite)
      if (add_item && !allow_normal) add_item = (item.getQuality() != Item.NORMAL);
      if (add_item && !allow_exceptional) add_item = (item.getQuality() != Item.EXCEPTIONAL);
      if (add_item && !allow_elite) add_item = (item.getQuality() != Item.ELITE);
      
      //filter based on expansion
      if (add_item && !allow_expansion) add_item = !item.isExpansion();
      
      //finally:
      if (add_item) {
        // Misc entries must also be spawnable, while every other kind of item passes once the
        // settings allow it.
        if (item instanceof Misc) {
          if (((Misc)item).isSpawnable()) {
            v.addElement(item);
          }
        } else {
          v.addElement(item);
        }
      }
    }
    
    return v;
  }
  
  /**
   * @return Enumeration
   */
  public Enumeration getItems() {
    // Each call builds a fresh Vector, so the returned Enumeration is not tied to the table.
    return filterItems(items.elements()).elements();
  }
  
  /**
   * @return Enumeration
   */
  public Enumeration getUniqueItems() {
    return filterItems(unique_items.elements()).elements();
  }
  
  /**
   * @return Enumeration
   */
  public Enumeration getSetItems() {
    return filterItems(set_items.elements()).elements();
  }
  
  /**
   * @param code
   * @return Item
   */
  public Item getItem(String code){
    // A null code gives null rather than reaching Hashtable.get, which throws on a null key.
    Item selectedItem=null;
    if(code!=null){
      selectedItem=(Item)items.get(code);
    }
    return selectedItem;
  }

  /**
   * @param code
   * @return Weapon
   */
  public Weapon getWeapon(String code){
    Weapon selectedItem=null;
    if(code!=null){
      Item temp=(Item)items.get(code);
      // A code stored for another kind of item gives null, as if it were unknown; getArmor and
      // getMisc work the same way.
      if(temp instanceof Weapon){
        selectedItem=(Weapon)temp;
      }
    }
    return selectedItem;
  }

  /**
   * @param code
   * @return Armor
   */
  public Armor getArmor(String code){
    Armor selectedItem=null;
    if(code!=null){
      Item temp=(Item)items.get(code);
      if(temp instanceof Armor){
        selectedItem=(Armor)temp;
      }
    }
    return selectedItem;
  }

  /**
   * @param code
   * @return Misc
   */
  public Misc getMisc(String code){
    Misc selectedItem=null;
    if(code!=null){
      Item temp=(Item)items.get(code);
      if(temp instanceof Misc){
        selectedItem=(Misc)temp;
      }
    }
    return selectedItem;
  }

  /**
   * @param type
   * @return Enumeration
   */
  public Enumeration getItemsByType(String type){
    // Only the expansion setting applies here: the quality filters and misc spawnability are not
    // checked, and a null type gives an empty Enumeration.
    PropertyManager pm = PropertyManager.getInstance();
    boolean allow_expansion = pm.useExpansion();

    Vector choices=new Vector();
    if(type!=null){
      Enumeration e=items.elements();
      while(e.hasMoreElements()){
        Item i=(Item)e.nextElement();
        if(type.equals(i.getType())){
          if (allow_expansion || !i.isExpansion()) {
            choices.addElement(i);
          }
        }
      }
    }
    return choices.elements();
  }

  /**
   * @param type
   * @param min_level
   * @param max_level
   * @return Enumeration
   */
  public Enumeration getItemsByLevel(String type, int min_level, int max_level){
    PropertyManager pm = PropertyManager.getInstance();
    boolean allow_expansion = pm.useExpansion();

    Vector choices=new Vector();
    // Both bounds are inclusive: with 84 and 87, an item of level 87 is kept and one of level 88
    // is not.
    Enumeration e=getItemsByType(type);
    while(e.hasMoreElements()){
      Item item=(Item)e.nextElement();
      if((item.getLevel()>=min_level)&&(item.getLevel()<=max_level)){
        if (allow_expansion || !item.isExpansion()) {
          choices.addElement(item);
        }
      }
    }
    return choices.elements();
  }

  /**
   * @param name
   * @return Item
   */
  public Item getItemByName(String name) {
    Item selectedItem=null;
    if(name!=null){
      // Scans every base item because the table is keyed by code; if two items share a name, the
      // one Hashtable's unordered iteration reaches first is returned.
      Enumeration e=items.elements();
      while(e.hasMoreElements()){
        Item i=(Item)e.nextElement();
        if(name.equals(i.getName())){
          selectedItem=i;
          break;
        }
      }
    }
    return selectedItem;
  }
  
  /**
   * @param code
   * @return UniqueItem
   */
  public UniqueItem getUniqueItem(String code){
    UniqueItem selectedItem=null;
    if(code!=null){
      // loadData keys the unique table by name, so the argument must match a name.
      selectedItem=(UniqueItem)unique_items.get(code);
    }
    return selectedItem;
  }
  
  /**
   * @param item_code
   * @param level
   * @return Hashtable
   */
  public Hashtable getUniqueItems(String item_code, int level) {
    // Passing no monster class makes checkMonsterType accept restricted items as well.
    return getUniqueItems(item_code, level, null);
  }
  
  /**
   * @param item_code
   * @param level
   * @param monster_class
   * @return Hashtable
   */
  public Hashtable getUniqueItems(String item_code, int level, String monster_class) {
    Hashtable selectedItems = new Hashtable();

    PropertyManager pm = PropertyManager.getInstance();
    boolean allow_expansion = pm.useExpansion();

    if(item_code!=null){
      double total=0;
      Vector choices=new Vector();
      Enumeration e=unique_items.elements();
      while(e.hasMoreElements()){
        UniqueItem i=(UniqueItem)e.nextElement();
        // A unique qualifies when its base code matches and its own level is at most the given
        // level; e.g. level 60 admits a unique of level 58 but not one of level 62.
        if(item_code.equals(i.getCode())&&(level>=i.getLevel())){
          if(i.isRestricted()) {
            // Restricted uniques are skipped unless the monster class appears in their allowed
            // list.
            if(!checkMonsterType(monster_class, i.getAllowedMonsters())) {
              continue;
            }
          }
          if (allow_expansion || !i.isExpansion()) {
            // The total is summed before filterItems runs, over every candidate that passed the
            // code, level, monster and expansion tests.
            total+=i.getProbability();
            choices.addElement(i);
          }
        }
      }
      e=filterItems(choices.elements()).elements();
      while(e.hasMoreElements()){
        UniqueItem temp=(UniqueItem)e.nextElement();
        double prob=temp.getProbability();
        // Each value is the item's share of that total: probabilities 3 and 1 give 0.75 and 0.25.
        // With no candidates this loop never runs, so the table comes back empty and no division
        // by zero happens.
        Double my_prob=new Double(prob/total);
        // Keys are the item objects themselves, each mapped to its share as a Double.
        selectedItems.put(temp, my_prob);
      }
    }
    return selectedItems;
  }
  
  /**
   * @param monster_class
   * @param monsters
   * @return boolean - true if no restriction applies or the monster class is allowed
   */
  private boolean checkMonsterType(String monster_class, Enumeration monsters) {
    // Stays true unless both a monster class and an allowed list are given and the class is not in
    // that list; the scan consumes the Enumeration.
    boolean result = true;
    if (monster_class != null) {
      if (monsters != null) {
        result = false;
        while(monsters.hasMoreElements()) {
          if (monster_class.equals(monsters.nextElement())) {
            result = true;
            break;
          }
        }
      }
    }
    return result;
  }
  
  /**
   * @param code
   * @return SetItem
   */
  public SetItem getSetItem(String code){
    SetItem selectedItem=null;
    if(code!=null){
      // Keyed by name, like the unique table.
      selectedItem=(SetItem)set_items.get(code);
    }
    return selectedItem;
  }
  
  /**
   * @param item_code
   * @param level
   * @return Hashtable
   */
  public Hashtable getSetItems(String item_code, int level) {
    return getSetItems(item_code, level, null);
  }
  
  /**
   * @param item_code
   * @param level
   * @param monster_class
   * @return Hashtable
   */
  public Hashtable getSetItems(String item_code, int level, String monster_class) {
    PropertyManager pm = PropertyManager.getInstance();
    boolean allow_expansion = pm.useExpansion();

    Hashtable selectedItems = new Hashtable();
    // Uses the same selection and share calculation as the three-argument getUniqueItems, but over
    // set items.
    if(item_code!=null){
      double total=0;
      Vector choices=new Vector();
      Enumeration e=set_items.elements();
      while(e.hasMoreElements()){
        SetItem i=(SetItem)e.nextElement();
        if(item_code.equals(i.getCode())&&(level>=i.getLevel())){
          if(i.isRestricted()) {
            if(!checkMonsterType(monster_class, i.getAllowedMonsters())) {
              continue;
            }
          }
          if (allow_expansion || !i.isExpansion()) {
            total+=i.getProbability();
            choices.addElement(i);
          }
        }
      }
      e=filterItems(choices.elements()).elements();
      while(e.hasMoreElements()){
        SetItem temp=(SetItem)e.nextElement();
        double prob=temp.getProbability();
        Double my_prob=new Double(prob/total);
        selectedItems.put(temp, my_prob);
      }
    }
    return selectedItems;
  }
  
  /**
   * @param args
   */
  public static void main(String[] args){
    // Building the instance loads every data file; the level query's result is not used.
    ItemManager i=ItemManager.getInstance();
    Enumeration e=i.getItemsByLevel("weap",84,87);
  }
  
  public synchronized void loadData() {

    // New tables are made on each call, so a reload drops every entry from the previous load
    // instead of merging with it.
    items = new Hashtable();
    unique_items = new Hashtable();
    set_items = new Hashtable();
    Item temp;
    PropertyManager pm= PropertyManager.getInstance();

    ArmorLoader al=new ArmorLoader(pm.getFileName("armor.txt",pm.getCurrentFileSet()));
    Enumeration elements=al.getDataObjects();
    while(elements.hasMoreElements()){
      // Each loader's elements are cast to the matching entity type, and entries that are null or
      // have no code are skipped.
      temp=(Armor)(elements.nextElement());
      if(temp!=null){
        if(temp.getCode()!=null){
          items.put(temp.getCode(),temp);
        }
      }
    }

    // Armor, misc and weapons share one table, so a misc or weapon code equal to an earlier code
    // overwrites that entry.
    MiscLoader ml=new MiscLoader(pm.getFileName("misc.txt",pm.getCurrentFileSet()));
    elements=ml.getDataObjects();
    while(elements.hasMoreElements()){
      temp=(Misc)(elements.nextElement());
      if(temp!=null){
        if(temp.getCode()!=null){
          items.put(temp.getCode(),temp);
        }
      }
    }

    WeaponLoader wl=new WeaponLoader(pm.getFileName("weapons.txt",pm.getCurrentFileSet()));
    elements=wl.getDataObjects();
    while(elements.hasMoreElements()){
      temp=(Weapon)(elements.nextElement());
      if(temp!=null){
        if(temp.getCode()!=null){
          items.put(temp.getCode(),temp);
        }
      }
    }

    // Uniques and sets are loaded after the base items because their quality is copied from the
    // base item that getItem finds by their code; if none matches, the quality stays as the loader
    // set it.
    UniqueItemLoader uil=new UniqueItemLoader(pm.getFileName("UniqueItems.txt",pm.getCurrentFileSet()));
    elements=uil.getDataObjects();
    while(elements.hasMoreElements()){
      temp=(UniqueItem)(elements.nextElement());
      if(temp!=null){
        if(temp.getName()!=null) {
          Item s=getItem(temp.getCode());
          if(s!=null){
            temp.setQuality(s.getQuality());
          }
          // Stored by name, so getUniqueItem takes a name.
          unique_items.put(temp.getName(),temp);
        }
      }
    }
    
    SetItemLoader sil=new SetItemLoader(pm.getFileName("SetItems.txt",pm.getCurrentFileSet()));
    elements=sil.getDataObjects();
    while(elements.hasMoreElements()){
      temp=(SetItem)(elements.nextElement());
      if(temp!=null){
        if(temp.getName()!=null) {
          Item s=getItem(temp.getCode());
          if(s!=null){
            temp.setQuality(s.getQuality());
          }
          set_items.put(temp.getName(),temp);
        }
      }
    }

  }

}
