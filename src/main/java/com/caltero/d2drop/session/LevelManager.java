/*
 * Answers whether a level can spawn champions or bosses, using a table supplied by the Levels.txt
 * loader of the current file set. One shared instance loads the table on first use.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.loader.LevelLoader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class LevelManager {
  
  private Hashtable champ_bosses = new Hashtable();
  
  private static volatile LevelManager singleton_instance;
  
  public static LevelManager getInstance() {
    if (singleton_instance == null) {
      synchronized(LevelManager.class) {
        if (singleton_instance == null) {
          singleton_instance = new LevelManager();
        }
      }
    }
    return singleton_instance;
  }
  
  private LevelManager() {
    loadData();
  }
  
  public synchronized void loadData() {

    champ_bosses = new Hashtable();

    PropertyManager pm = PropertyManager.getInstance();

    LevelLoader sl = new LevelLoader(pm.getFileName("Levels.txt", pm.getCurrentFileSet()));
    Enumeration e = sl.getDataObjects();

    // Only the first data object is used, taken as a Hashtable from a Boolean flag to a Vector of
    // level numbers; with no objects the table stays empty.
    if (e.hasMoreElements()) {
      this.champ_bosses = (Hashtable)e.nextElement();
    }

  }
  
  /**
   * @param level
   * @param champ_boss
   * @return boolean
   */
  public boolean canSpawnBoss(int level, boolean champ_boss) {
    boolean result = false;
    // A flag with no entry, or a level not in its Vector, gives false; contains compares with
    // equals, so a new Integer matches a stored one of equal value.
    Vector bosses = (Vector)this.champ_bosses.get(new Boolean(champ_boss));
    if (bosses != null) {
      result = bosses.contains(new Integer(level));
    }
    return result;
  }
  
}
