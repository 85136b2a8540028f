/*
 * Reads tab-separated monster rows and turns each usable row into Monster entries. getDataObjects
 * pulls lines from the reader that FileLoader provides and passes each one to loadData. loadData
 * uses getHeader to match each cell to its column, then builds the Normal, Nightmare and Hell
 * variants. It also builds champion, boss and boss-minion variants when LevelManager allows a boss
 * for the row's populate id. The expansion field carries over from row to row within one
 * getDataObjects call, so the rows before and after an "Expansion" class row are flagged
 * differently.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Monster;
import com.caltero.d2drop.session.LevelManager;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class MonsterLoader extends FileLoader {
    /**
     * Set to false at the start of each getDataObjects call. Set to true by the first row whose
     * Class cell is "Expansion", and never cleared until the next call, so that row and every
     * later row are built with expansion = true.
     */
    private boolean expansion;

    public MonsterLoader(String resource) {
        super(resource);
    }

    /**
     * Returns every Monster from every line whose name and treasure class are both non-null. A
     * variant whose treasure class column was blank is dropped here even though loadData built it.
     */
    public Enumeration getDataObjects() {
        Vector result = new Vector();
        expansion = false;
        try {
            BufferedReader reader = getReader();
            String line = reader.readLine();
            while (line != null) {
                Enumeration elem = loadData(line);
                while (elem.hasMoreElements()) {
                    Monster monster = (Monster) elem.nextElement();
                    // Keeps only monsters that have a treasure class. For example, a Hell Boss
                    // built from an empty TreasureClass3(H) cell has a null treasure class and is
                    // skipped.
                    if (monster.getName() != null && monster.getTreasureClass() != null) {
                        result.addElement(monster);
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception ex) {
            // Any exception ends the read early. The monsters collected so far are still returned.
            ex.printStackTrace();
        } finally {
            // Runs on both success and failure, so the reader is closed before the partial or full
            // result is returned.
            closeReader();
        }
        return result.elements();
    }

    /**
     * Builds 0, 3 or 12 Monster objects from one row. A null, unnamed, level-0 or unused row
     * yields 0. A row where LevelManager denies a boss, or a row flagged eBoss, yields 3.
     * Otherwise it yields 12.
     */
    private Enumeration loadData(String data) {
        TranslationManager tm = TranslationManager.getInstance();
        Vector result = new Vector();

        if (data == null) {
            return result.elements();
        }

        String name = null;
        int level = 0;
        int nmlevel = 0;
        int helllevel = 0;
        // Stays -1 when the row has no PopulateId column. In that case -1 is what
        // LevelManager.canSpawnBoss receives.
        int populateId = -1;
        String tc1 = null;
        String tc2 = null;
        String tc3 = null;
        String nmtc1 = null;
        String nmtc2 = null;
        String nmtc3 = null;
        String helltc1 = null;
        String helltc2 = null;
        String helltc3 = null;
        String type = null;
        boolean isBoss = false;

        // Set from the Class column for "dummy" or "unused" rows, compared without regard to case.
        // The row is then discarded, but the expansion flag can still have been raised by an
        // earlier row.
        boolean unused = false;

        Vector line = StringUtil.loadVectorFromString(data, "\t");
        for (int index = 0; index < line.size(); index++) {
            String value = (String) line.elementAt(index);
            // The column index is mapped to its header name, and header names are compared without
            // regard to case. Cells whose header matches none of the branches are ignored.
            String header = getHeader(index);
            if (header.equalsIgnoreCase("Class")) {
                // Unlike the dummy/unused test, this comparison trims the value and is
                // case-sensitive. "Expansion" matches here, but "expansion" does not.
                if (value.trim().equals("Expansion")) {
                    expansion = true;
                } else {
                    if (value.equalsIgnoreCase("dummy") || value.equalsIgnoreCase("unused")) {
                        unused = true;
                    }
                }
            } else if (header.equalsIgnoreCase("namco")) {
                // The display name is the translated namco value, and the result is checked for
                // null or blank only after the loop.
                name = tm.getTranslation(value);
            } else if (header.equalsIgnoreCase("type")) {
                // Blank cells leave the field null rather than an empty string. The same applies
                // to each treasure class column below.
                if (!StringUtil.empty(value)) {
                    type = value;
                }
            } else if (header.equalsIgnoreCase("PopulateId")) {
                populateId = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Level")) {
                level = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Level(N)")) {
                nmlevel = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Level(H)")) {
                helllevel = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("TreasureClass1")) {
                if (!StringUtil.empty(value)) {
                    tc1 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass2")) {
                if (!StringUtil.empty(value)) {
                    tc2 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass3")) {
                if (!StringUtil.empty(value)) {
                    tc3 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass1(N)")) {
                if (!StringUtil.empty(value)) {
                    nmtc1 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass2(N)")) {
                if (!StringUtil.empty(value)) {
                    nmtc2 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass3(N)")) {
                if (!StringUtil.empty(value)) {
                    nmtc3 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass1(H)")) {
                if (!StringUtil.empty(value)) {
                    helltc1 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass2(H)")) {
                if (!StringUtil.empty(value)) {
                    helltc2 = value;
                }
            } else if (header.equalsIgnoreCase("TreasureClass3(H)")) {
                if (!StringUtil.empty(value)) {
                    helltc3 = value;
                }
            } else if (header.equalsIgnoreCase("eBoss")) {
                // The eBoss cell is converted by comparison against "1". A true value marks all
                // three base variants as super unique and suppresses the nine extra variants.
                isBoss = StringUtil.convertToBoolean(value, "1");
            }
        }

        // Only the Normal level is checked. Nightmare and Hell levels stay 0 when their columns
        // are absent and are still used as read.
        if (name == null || name.trim().equals("") || level <= 0 || unused) {
            return result.elements();
        }

        Monster monster = new Monster();
        // The difficulty label is appended to the name so that the three variants of one row stay
        // distinguishable, for example "Zombie (Normal)".
        monster.setName(name + " (Normal)");
        monster.setTypeName(type);
        monster.setLevel(level);
        monster.setTreasureClass(tc1);
        monster.setPopulateId(populateId);
        monster.setExpansion(expansion);
        monster.setDifficulty(Monster.NORMAL_DIFFICULTY);
        // The type is chosen by isBoss. The same choice is repeated for the NM and Hell variants.
        if (isBoss) {
            monster.setType(Monster.SUPER_UNIQUE);
        } else {
            monster.setType(Monster.NORMAL_MONSTER);
        }
        result.addElement(monster);

        // The Nightmare variant takes nmlevel and the TreasureClass1(N) column.
        monster = new Monster();
        monster.setName(name + " (NM)");
        monster.setTypeName(type);
        monster.setLevel(nmlevel);
        monster.setTreasureClass(nmtc1);
        monster.setPopulateId(populateId);
        monster.setExpansion(expansion);
        monster.setDifficulty(Monster.NIGHTMARE_DIFFICULTY);
        if (isBoss) {
            monster.setType(Monster.SUPER_UNIQUE);
        } else {
            monster.setType(Monster.NORMAL_MONSTER);
        }
        result.addElement(monster);

        // The Hell variant takes helllevel and the TreasureClass1(H) column.
        monster = new Monster();
        monster.setName(name + " (Hell)");
        monster.setTypeName(type);
        monster.setLevel(helllevel);
        monster.setTreasureClass(helltc1);
        monster.setPopulateId(populateId);
        monster.setExpansion(expansion);
        monster.setDifficulty(Monster.HELL_DIFFICULTY);
        if (isBoss) {
            monster.setType(Monster.SUPER_UNIQUE);
        } else {
            monster.setType(Monster.NORMAL_MONSTER);
        }
        result.addElement(monster);

        // Extra variants are built only when LevelManager accepts this populate id and expansion
        // flag and the row is not already an eBoss.
        if (LevelManager.getInstance().canSpawnBoss(populateId, expansion) && !isBoss) {
            monster = new Monster();
            monster.setName(name + " (Normal Champion)");
            monster.setTypeName(type);
            // Champions are 3 levels above the base monster, so a Normal level of 10 gives a
            // champion level of 13. They use the second treasure class column of each difficulty.
            monster.setLevel(level + 3);
            monster.setTreasureClass(tc2);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NORMAL_DIFFICULTY);
            monster.setType(Monster.CHAMPION_MONSTER);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (NM Champion)");
            monster.setTypeName(type);
            monster.setLevel(nmlevel + 3);
            monster.setTreasureClass(nmtc2);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NIGHTMARE_DIFFICULTY);
            monster.setType(Monster.CHAMPION_MONSTER);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (Hell Champion)");
            monster.setTypeName(type);
            monster.setLevel(helllevel + 3);
            monster.setTreasureClass(helltc2);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.HELL_DIFFICULTY);
            monster.setType(Monster.CHAMPION_MONSTER);
            result.addElement(monster);

            // Bosses share the +3 level offset with champions but use the third treasure class
            // column.
            monster = new Monster();
            monster.setName(name + " (Normal Boss)");
            monster.setTypeName(type);
            monster.setLevel(level + 3);
            monster.setTreasureClass(tc3);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NORMAL_DIFFICULTY);
            monster.setType(Monster.BOSS_MONSTER);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (NM Boss)");
            monster.setTypeName(type);
            monster.setLevel(nmlevel + 3);
            monster.setTreasureClass(nmtc3);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NIGHTMARE_DIFFICULTY);
            monster.setType(Monster.BOSS_MONSTER);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (Hell Boss)");
            monster.setTypeName(type);
            monster.setLevel(helllevel + 3);
            monster.setTreasureClass(helltc3);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.HELL_DIFFICULTY);
            monster.setType(Monster.BOSS_MONSTER);
            result.addElement(monster);

            // Minions also get +3 levels but reuse the first treasure class column, the same one
            // the plain monster of that difficulty uses.
            monster = new Monster();
            monster.setName(name + " (Normal Boss Minion)");
            monster.setTypeName(type);
            monster.setLevel(level + 3);
            monster.setTreasureClass(tc1);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NORMAL_DIFFICULTY);
            monster.setType(Monster.BOSS_MINION);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (NM Boss Minion)");
            monster.setTypeName(type);
            monster.setLevel(nmlevel + 3);
            monster.setTreasureClass(nmtc1);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.NIGHTMARE_DIFFICULTY);
            monster.setType(Monster.BOSS_MINION);
            result.addElement(monster);

            monster = new Monster();
            monster.setName(name + " (Hell Boss Minion)");
            monster.setTypeName(type);
            monster.setLevel(helllevel + 3);
            monster.setTreasureClass(helltc1);
            monster.setPopulateId(populateId);
            monster.setExpansion(expansion);
            monster.setDifficulty(Monster.HELL_DIFFICULTY);
            monster.setType(Monster.BOSS_MINION);
            result.addElement(monster);
        }

        // The objects are returned in a fixed order: Normal, NM and Hell first, then the champion,
        // boss and minion groups when they were built.
        return result.elements();
    }
}
