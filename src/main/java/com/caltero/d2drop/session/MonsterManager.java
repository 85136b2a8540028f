/*
 * Builds a name-keyed table of monsters from a regular monster file and a super unique file, both
 * chosen through PropertyManager's current file set, and answers drop-chance questions against it
 * through TreasureClassManager. One shared instance is created on first use, and its constructor
 * loads the data at once; loadData can be called again to rebuild the table. Per-monster queries
 * find a monster by name, resolve its treasure class and hand the work to TreasureClassManager.
 * Reverse queries walk the monsters that pass the current filters, compute or reuse a probability
 * table for each, and collect the chance of the requested item under each monster's name. While
 * they run, they send progress text to registered listeners, which are notified only when that
 * text changes.
 */
package com.caltero.d2drop.session;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Monster;
import com.caltero.d2drop.entity.TreasureClass;
import com.caltero.d2drop.loader.MonsterLoader;
import com.caltero.d2drop.loader.UniqueMonsterLoader;
import com.caltero.util.SortUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MonsterManager {
    /**
     * Keyed by monster name, so a later entry with the same name replaces an earlier one; a super
     * unique that shares a name with a normal monster therefore replaces it.
     */
    private Hashtable monsters;
    /**
     * Holds registered listeners with no nulls and no duplicates, notified in the order they were
     * added.
     */
    private Vector update_listeners = new Vector();
    /**
     * Last status text sent to listeners; it starts empty, so the first non-empty status is always
     * delivered.
     */
    private String status = "";

    
    //
    // Singleton-ish
    //
    private static volatile MonsterManager singleton_instance;
    /**
     * Double-checked locking; the volatile field lets the unlocked first check work under the Java
     * memory model, so no thread sees a half-built instance. The first caller pays for reading the
     * data files.
     */
    public static MonsterManager getInstance() {
        if (singleton_instance == null) {
            synchronized (MonsterManager.class) {
                if (singleton_instance == null) {
                    singleton_instance = new MonsterManager();
                }
            }
        }
        return singleton_instance;
    }

    private MonsterManager() {
        loadData();
    }

    /**
     * Normal monsters must be loaded before super uniques, because the second pass looks up each
     * super unique's base monster in the table the first pass filled.
     */
    public synchronized void loadData() {
        MonsterLoader loader;
        Monster monster =  null;
        Enumeration enumeration;

        // A fresh table on each call keeps entries from an earlier file set from surviving a
        // reload.
        monsters = new Hashtable();
        PropertyManager pm = PropertyManager.getInstance();
        loader = new MonsterLoader(pm.getFileName("monstats.txt", pm.getCurrentFileSet()));
        enumeration = loader.getDataObjects();
        while (enumeration.hasMoreElements()) {
            monster =(Monster) enumeration.nextElement();
            // Entries with no name or a populate id of -1 or lower are left out, so they can never
            // serve as a base monster for the second pass.
            if (monster.getName() != null && monster.getPopulateId() > -1) {
                monsters.put(monster.getName(), monster);
            }
        }

        // Super uniques take their level (+3) and type name from the
        // normal monster they are based on, when that one is known.
        UniqueMonsterLoader unique_loader = new UniqueMonsterLoader(pm.getFileName("SuperUniques.txt", pm.getCurrentFileSet()));
        enumeration = unique_loader.getDataObjects();
        while (enumeration.hasMoreElements()) {
            Monster real_monster = null;
            monster = (Monster)enumeration.nextElement();

            // grab the original monster data
            real_monster = getMonster(monster.getPopulateId(), monster.getDifficulty(), monster.isExpansion());
            if (real_monster != null) {
                monster.setLevel(real_monster.getLevel() + 3);
                monster.setTypeName(real_monster.getTypeName());
            }
            // When no base monster matched, the level read from the file is kept as is, so such an
            // entry is kept only if that level is above 0.
            if (monster.getName() != null && monster.getLevel() > 0) {
                // skip the 0 level entries so they don't affect the calculations
                monsters.put(monster.getName(), monster);
            }
        }
    }
    
    //
    // Event handling stuff
    //
    public void addUpdateListener(UpdateListener ul) {
        // contains uses equals, so adding the same listener twice leaves one entry.
        if (ul != null && !update_listeners.contains(ul)) {
            update_listeners.addElement(ul);
        }
    }
    public void removeUpdateListener(UpdateListener ul) {
        if (ul != null && update_listeners.contains(ul)) {
            update_listeners.removeElement(ul);
        }
    }

    /**
     * Listeners run on the calling thread and receive this manager as the source. With 400
     * monsters, counters 0 and 1 both produce "0% complete", so the second message is suppressed.
     */
    private void handleUpdate(String status) {
        if (this.status.equals(status) == false) { // only send update when status changes
            Enumeration enumeration = update_listeners.elements();
            while (enumeration.hasMoreElements()) {
                UpdateListener ul = (UpdateListener) enumeration.nextElement();
                ul.statusUpdate(status, this);
            }
            this.status = status;
        }
    }
    
    //
    // Core stuff
    //
    public Monster getMonster(int populateId, int difficulty, boolean expansion) {
        Monster monster = null;
        Enumeration enumeration = monsters.elements();
        while (enumeration.hasMoreElements()) {
            Monster current_monster = (Monster)enumeration.nextElement();
            if (current_monster.getPopulateId() == populateId &&
                expansion == current_monster.isExpansion() &&
                difficulty == current_monster.getDifficulty()) {
                if (current_monster.getType() == Monster.NORMAL_MONSTER) {
                    monster = current_monster;
                    break;
                }
            }
        }
        return monster;
    }
    /**
     * The null guard is needed because Hashtable.get throws on a null key; an unknown name also
     * yields null.
     */
    public Monster getMonster(String name) {
        Monster monster = null;
        if (name != null) {
            monster = (Monster)monsters.get(name);
        }
        return monster;
    }

    // monsters passing the difficulty, monster type and expansion filters
    private Vector _getMonsters() {
        Monster monster;
        boolean show;
        int difficulty;
        Vector return_monsters = new Vector();
        PropertyManager pm = PropertyManager.getInstance();

        show = false;
        difficulty = 0;
        // The filters are read once per call, so a change to them applies from the next call on.
        boolean show_normal = pm.getFilter("normal_difficulty");
        boolean show_nightmare = pm.getFilter("nightmare_difficulty");
        boolean show_hell = pm.getFilter("hell_difficulty");
        boolean show_normal_monsters = pm.getFilter("normal_monsters");
        boolean show_champion_monsters = pm.getFilter("champion_monsters");
        boolean show_boss_monsters = pm.getFilter("boss_monsters");
        boolean show_boss_minion_monsters = pm.getFilter("boss_minion_monsters");
        boolean show_super_unique_monsters = pm.getFilter("super_unique_monsters");
        boolean use_expansion = pm.useExpansion();

        Enumeration enumeration = monsters.elements();
        while (enumeration.hasMoreElements()) {
            monster = (Monster)enumeration.nextElement();
            difficulty = monster.getDifficulty();
            show = true;
            // Each check rejects a monster only when its flag is off and the monster has that
            // value; with hell off, a hell monster is dropped while a nightmare one passes this
            // check. A difficulty or type outside the listed constants passes all of these checks.
            if (show == true) show =  (show_normal || difficulty != Monster.NORMAL_DIFFICULTY ? true : false);
            if (show == true) show =  (show_nightmare || difficulty != Monster.NIGHTMARE_DIFFICULTY ? true : false);
            if (show == true) show =  (show_hell || difficulty != Monster.HELL_DIFFICULTY ? true : false);
            if (show == true) show =  (show_normal_monsters || monster.getType() != Monster.NORMAL_MONSTER ? true : false);
            if (show == true) show =  (show_champion_monsters || monster.getType() != Monster.CHAMPION_MONSTER ? true : false);
            if (show == true) show =  (show_boss_monsters || monster.getType() != Monster.BOSS_MONSTER ? true : false);
            if (show == true) show =  (show_boss_minion_monsters || monster.getType() != Monster.BOSS_MINION ? true : false);
            if (show == true) show =  (show_super_unique_monsters || monster.getType() != Monster.SUPER_UNIQUE ? true : false);
            // Non-expansion monsters always pass; expansion monsters pass only when the expansion
            // is in use.
            if (show == true) show = (use_expansion || !monster.isExpansion() ? true : false);
            if (show == true) return_monsters.addElement(monster);
        }
        // Order follows Hashtable enumeration, not name or level.
        return return_monsters;
    }
    /**
     * Enumerates a newly built vector, so callers iterate over a snapshot filtered by the settings
     * at call time.
     */
    public Enumeration getMonsters() {
        return _getMonsters().elements();
    }

    /**
     * Returns an empty table when the name is null or unknown, or the treasure class can't be
     * found; the display filters are not applied here.
     */
    public Hashtable getItemProbabilitiesForMonster(String name, int playerCount) {
        Hashtable return_table = new Hashtable();
        Monster monster = null;
        if (name != null) {
            monster = (Monster)monsters.get(name);
        }
        if (monster != null) {
            TreasureClass tc = TreasureClassManager.getInstance().getTreasureClass(monster.getTreasureClass());
            if (tc != null) {
                return_table = TreasureClassManager.getInstance().getProbabilities(tc, playerCount, monster.getTypeName());
            }
        }
        return return_table;
    }
    /**
     * Unlike the plain item query, this passes magic find and the monster's level, so super
     * uniques with their +3 level can give different results from their base monster.
     */
    public Hashtable getUniqueProbabilitiesForMonster(String name, int playerCount, int magicFindPct) {
        Hashtable return_table = new Hashtable();
        Monster monster = null;
        if (name != null) {
            monster = (Monster)monsters.get(name);
        }
        if (monster != null) {
            TreasureClass tc = TreasureClassManager.getInstance().getTreasureClass(monster.getTreasureClass());
            if (tc != null) {
                return_table = TreasureClassManager.getInstance().getUniqueProbabilities(tc, playerCount, magicFindPct, monster.getLevel(), monster.getTypeName());
            }
        }
        return return_table;
    }
    public Hashtable getSetProbabilitiesForMonster(String name, int playerCount, int magicFindPct) {
        Hashtable return_table = new Hashtable();
        Monster monster = null;
        if (name != null) {
            monster = (Monster)monsters.get(name);
        }
        if (monster != null) {
            TreasureClass tc = TreasureClassManager.getInstance().getTreasureClass(monster.getTreasureClass());
            if (tc != null) {
                return_table = TreasureClassManager.getInstance().getSetProbabilities(tc, playerCount, magicFindPct, monster.getLevel(), monster.getTypeName());
            }
        }
        return return_table;
    }

    /**
     * An unknown unique gives an empty table without a Calculating message. The closing "Done"
     * then reaches listeners only if the previous status was something else.
     */
    public Hashtable getMonsterProbabilitiesForUnique(String unique_name, int playerCount, int magicFindPct) {
        Hashtable return_table = new Hashtable();
        if (unique_name != null && ItemManager.getInstance().getUniqueItem(unique_name) != null) {
            TreasureClassManager tcm = TreasureClassManager.getInstance();
            Monster monster;
            String item_name;
            Double double_probability;

            Enumeration enumeration;
            Enumeration probability_keys;

            // The cache key joins the treasure class name and the monster level, e.g. "X" and 85
            // give "X85", because unique chances depend on level. The type name used is that of
            // the first monster seen with the key.
            Hashtable pctCache = new Hashtable();

            Vector the_monsters = _getMonsters();
            // Never below 1, so the progress division can't divide by zero. Progress is sent
            // before the counter goes up, so with 4 monsters the messages read 0, 25, 50 and 75%.
            int max_monster_count = 1;
            if (the_monsters != null) {
                max_monster_count = the_monsters.size();
                if (max_monster_count == 0) max_monster_count = 1;
            }
            enumeration = the_monsters.elements();
            int progress_counter = 0;
            while (enumeration.hasMoreElements()) {
                handleUpdate("Calculating, " + Math.round(((float)progress_counter / (float)max_monster_count) * 100) + "% complete");

                monster = (Monster)enumeration.nextElement();
                TreasureClass tc = tcm.getTreasureClass(monster.getTreasureClass());
                if (tc != null) {
                    Hashtable probability_table = null;
                    if (pctCache.containsKey(tc.getName() + monster.getLevel())) {
                        probability_table = (Hashtable)pctCache.get(tc.getName() + monster.getLevel());
                    }
                    else {
                        probability_table = tcm.getUniqueProbabilities(tc, playerCount, magicFindPct, monster.getLevel(), monster.getTypeName());
                        pctCache.put(tc.getName() + monster.getLevel(), probability_table);
                    }
                    // Monsters whose table has no entry for the unique are left out of the result,
                    // not stored with zero.
                    probability_keys = probability_table.keys();
                    while (probability_keys.hasMoreElements()) {
                        item_name = (String)probability_keys.nextElement();
                        double_probability = (Double)probability_table.get(item_name);
                        if (unique_name.equals(item_name)) {
                            return_table.put(monster.getName(), double_probability);
                        }
                    }
                }
                progress_counter++;
            }
        }
        handleUpdate("Done");
        return return_table;
    }


    /**
     * The item is resolved before the null check on the name, so that check only matters when
     * ItemManager returns an item for a null name.
     */
    public Hashtable getMonsterProbabilitiesForItem(String item_name, int playerCount) {
        Hashtable return_table = new Hashtable();
        Item item = ItemManager.getInstance().getItemByName(item_name);
        if (item_name != null && item != null) {
            TreasureClassManager tcm = TreasureClassManager.getInstance();
            Monster monster;
            Double double_probability;

            Enumeration enumeration;
            Enumeration probability_keys;

            Hashtable pctCache = new Hashtable();

            Vector the_monsters = _getMonsters();
            int max_monster_count = 1;
            if (the_monsters != null) {
                max_monster_count = the_monsters.size();
                if (max_monster_count == 0) max_monster_count = 1;
            }
            enumeration = the_monsters.elements();            
            int progress_counter = 0;
            while (enumeration.hasMoreElements()) {
                handleUpdate("Calculating, " + Math.round(((float)progress_counter / (float)max_monster_count) * 100) + "% complete");

                monster = (Monster)enumeration.nextElement();
                TreasureClass tc = tcm.getTreasureClass(monster.getTreasureClass());
                if (tc != null) {
                    Hashtable probability_table = null;
                    // Keyed by treasure class name alone, since getProbabilities takes no level.
                    if (pctCache.containsKey(tc.getName())) {
                        probability_table = (Hashtable)pctCache.get(tc.getName());
                    }
                    else {
                        probability_table = tcm.getProbabilities(tc, playerCount, monster.getTypeName());
                        pctCache.put(tc.getName(), probability_table);
                    }
                    probability_keys = probability_table.keys();
                    while (probability_keys.hasMoreElements()) {
                        // This reuses the parameter as the loop variable; the match is made
                        // against item.getName(), so it is unaffected by the overwrite.
                        item_name = (String)probability_keys.nextElement();
                        double_probability = (Double)probability_table.get(item_name);
                        if (item_name.equals(item.getName())) {
                            return_table.put(monster.getName(), double_probability);
                        }
                    }
                }
                progress_counter++;
            }
        }
        // Ends with "Done." rather than "Done", so listeners see different final text from this
        // query than from the unique and set queries.
        handleUpdate("Done.");
        return return_table;
    }


    public Hashtable getMonsterProbabilitiesForSet(String set_name, int playerCount, int magicFindPct) {
        Hashtable return_table = new Hashtable();

        // isRestricted is read once, and it decides for the whole loop whether cached tables may
        // be reused.
        if (set_name != null && ItemManager.getInstance().getSetItem(set_name) != null) {
            Item set_item = ItemManager.getInstance().getSetItem(set_name);
            boolean set_restricted = set_item.isRestricted();

            TreasureClassManager tcm = TreasureClassManager.getInstance();
            Monster monster;
            String item_name;

            Enumeration enumeration;
            Enumeration probability_keys;

            Hashtable pctCache = new Hashtable();

            Vector the_monsters = _getMonsters();
            int max_monster_count = 1;
            if (the_monsters != null) {
                max_monster_count = the_monsters.size();
                if (max_monster_count == 0) max_monster_count = 1;
            }
            enumeration = the_monsters.elements();
            int progress_counter = 0;
            while (enumeration.hasMoreElements()) {
                handleUpdate("Calculating, " + Math.round(((float)progress_counter / (float)max_monster_count) * 100) + "% complete");

                monster = (Monster)enumeration.nextElement();
                // Monsters whose type the set does not allow are skipped before any treasure class
                // lookup, but they still count toward progress.
                if (set_item.isAllowed(monster.getTypeName())) {
                    TreasureClass tc = tcm.getTreasureClass(monster.getTreasureClass());
                    if (tc != null) {
                        Hashtable probability_table = null;
                        // restricted sets depend on the monster type, so they skip the cache
                        if (set_restricted == false && pctCache.containsKey(tc.getName() + monster.getLevel())) {
                            probability_table = (Hashtable)pctCache.get(tc.getName() + monster.getLevel());
                        }
                        else {
                            // The table is stored even for restricted sets, where it is never read
                            // back; caching therefore only helps unrestricted sets.
                            probability_table = tcm.getSetProbabilities(tc, playerCount, magicFindPct, monster.getLevel(), monster.getTypeName());
                            pctCache.put(tc.getName() + monster.getLevel(), probability_table);
                        }
                        probability_keys = probability_table.keys();
                        while (probability_keys.hasMoreElements()) {
                            item_name = (String)probability_keys.nextElement();
                            if (set_name.equals(item_name)) {
                                return_table.put(monster.getName(), probability_table.get(item_name));
                            }
                        }
                    }
                }
                progress_counter++;
            }
        }
        handleUpdate("Done");
        return return_table;
    }


    /**
     * Prints the unique drop chances of one named monster with player count and magic find at 0,
     * highest first. The manager calls below create those singletons before the calculation
     * starts.
     */
    public static void main(String[] args) {
        NumberFormat nf = new DecimalFormat("##0.000000000");
        String name = "Pindleskin (Hell)";
        Monster monster = MonsterManager.getInstance().getMonster(name);
        ItemTypeManager.getInstance();
        TreasureClassManager.getInstance();
        if (monster != null) {
            TreasureClass tc = TreasureClassManager.getInstance().getTreasureClass(monster.getTreasureClass());
            Hashtable probabilities = TreasureClassManager.getInstance().getUniqueProbabilities(tc, 0, 0, monster.getLevel(), monster.getTypeName());
            
            Enumeration result = SortUtil.sortHashValueNumeric(probabilities, SortUtil.DESCENDING);
            while (result.hasMoreElements()) {
                String key = (String)result.nextElement();
                // When the key names a known item, that item's name is printed; otherwise the key
                // itself is printed.
                Item uniqueItem = ItemManager.getInstance().getItem(key);

                String item_name = key;
                if (uniqueItem != null) {
                    item_name = uniqueItem.getName();
                }
                Double pct = (Double)probabilities.get(key);
                // The format gives nine decimals of a percentage; a probability of 0.0012345
                // prints as "0.123450000%".
                System.out.println(nf.format(pct.doubleValue() * 100) + "%\t" + item_name);
            }
        }
    }


}
