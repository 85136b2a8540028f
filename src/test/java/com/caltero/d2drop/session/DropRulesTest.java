/*
 * JUnit checks of how the drop calculator loads the sample files in data/ and derives its chances,
 * read through the monster, treasure class and item managers. Every test reads whatever data those
 * managers last loaded. Two tests change settings on PropertyManager and reload files, then put
 * the defaults back in a finally block so later tests see the sample set again. The helpers unique
 * and value pull one Double out of the Hashtables the managers return.
 */
package com.caltero.d2drop.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Monster;
import com.caltero.d2drop.entity.TreasureClass;
import com.caltero.d2drop.loader.ArmorLoader;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.Test;

/**
 * The rules the calculations rest on, over the sample file set in data/.
 */
public class DropRulesTest {
    /**
     * Fetched through getInstance, so these see the file set most recently loaded by any test, not
     * a private copy.
     */
    private MonsterManager mm = MonsterManager.getInstance();
    private TreasureClassManager tcm = TreasureClassManager.getInstance();
    private ItemManager im = ItemManager.getInstance();

    @Test
    public void rowsAfterTheExpansionRowBelongToTheExpansion() {
        // Zombie and Bishibosh must come out as classic monsters, Reanimated Horde and Pindleskin
        // as expansion ones.
        assertFalse(mm.getMonster("Zombie (Normal)").isExpansion());
        assertTrue(mm.getMonster("Reanimated Horde (Normal)").isExpansion());
        assertFalse(mm.getMonster("Bishibosh (Normal)").isExpansion());
        assertTrue(mm.getMonster("Pindleskin (Hell)").isExpansion());
    }

    @Test
    public void unusedRowsAreSkipped() {
        assertNull(im.getItem("hfh"));
        assertNull(im.getUniqueItem("Axe of Fechmar"));
        assertNull(mm.getMonster("Dummy (Normal)"));
        // a misc item that does not spawn is known but not listed
        assertNotNull(im.getMisc("box"));
        // Walks the listed items as a raw Enumeration; "box" is found by getMisc above but must
        // not appear here.
        for (Enumeration e = im.getItems(); e.hasMoreElements();) {
            assertFalse("box".equals(((Item) e.nextElement()).getCode()));
        }
    }

    @Test
    public void qualityFollowsTheUberAndUltraCodes() {
        // The same axe line gives normal for hax, exceptional for 9ha and elite for 7ha; the
        // unique Peasant Crown reports exceptional.
        assertEquals(Item.NORMAL, im.getItem("hax").getQuality());
        assertEquals(Item.EXCEPTIONAL, im.getItem("9ha").getQuality());
        assertEquals(Item.ELITE, im.getItem("7ha").getQuality());
        assertEquals(Item.EXCEPTIONAL, im.getUniqueItem("Peasant Crown").getQuality());
    }

    @Test
    public void namesComeFromTheStringTablesWithThePatchLast() {
        // Both the classic name and the expansion name must resolve for the item codes and monster
        // rows.
        assertEquals("Hand Axe", im.getItem("hax").getName());
        assertEquals("Tomahawk", im.getItem("7ha").getName());
        assertNotNull(mm.getMonster("Hell Bovine (Normal)"));
        assertNotNull(mm.getMonster("Reanimated Horde (Hell)"));
    }

    @Test
    public void classSpecificTypesFlagTheItemsBelowThem() {
        assertTrue(im.getItem("9tw").isClassSpecific());
        assertFalse(im.getItem("7ha").isClassSpecific());
    }

    @Test
    public void onlyListedMonstersHaveChampionsBossesAndMinions() {
        // The hell champion variant of Zombie carries level 71, and the nightmare boss variant
        // carries its own treasure class name.
        assertEquals(Monster.CHAMPION_MONSTER, mm.getMonster("Zombie (Hell Champion)").getType());
        assertEquals(71, mm.getMonster("Zombie (Hell Champion)").getLevel());
        assertEquals("Act 1 (N) Unique A", mm.getMonster("Zombie (NM Boss)").getTreasureClass());
        assertEquals(Monster.BOSS_MINION, mm.getMonster("Zombie (Normal Boss Minion)").getType());
        // Fallen are listed only among the expansion's levels
        assertNull(mm.getMonster("Fallen (Normal Champion)"));
        // A super unique has no champion variant, so that lookup gives null.
        assertEquals(Monster.SUPER_UNIQUE, mm.getMonster("Andariel (Normal)").getType());
        assertNull(mm.getMonster("Andariel (Normal Champion)"));
    }

    @Test
    public void superUniquesAreThreeLevelsAboveTheirMonster() {
        // Both the expansion pair and the classic pair must keep the +3 gap in their difficulty.
        assertEquals(mm.getMonster("Reanimated Horde (Hell)").getLevel() + 3, mm.getMonster("Pindleskin (Hell)").getLevel());
        assertEquals(mm.getMonster("Fallen (NM)").getLevel() + 3, mm.getMonster("Bishibosh (NM)").getLevel());
    }

    @Test
    public void onlyCowsDropTheCowKingsSet() {
        // Arguments are monster name, player count and magic find; War Hat drops for Zombie as a
        // plain item, yet the set piece Cow King's Horns does not.
        assertTrue(mm.getItemProbabilitiesForMonster("Zombie (NM)", 1).containsKey("War Hat"));
        assertFalse(mm.getSetProbabilitiesForMonster("Zombie (NM)", 1, 0).containsKey("Cow King's Horns"));
        assertTrue(mm.getSetProbabilitiesForMonster("Hell Bovine (NM)", 1, 0).containsKey("Cow King's Horns"));
    }

    @Test
    public void itemTypesWithTreasureClassesGetOneEveryThreeLevels() {
        // hax and ssd each get weight 3 in weap3, no weap6 class exists, 9tw gets weight 1 in
        // weap45 and xap gets weight 3 in armo36.
        TreasureClass weap3 = tcm.getTreasureClass("weap3");
        assertEquals(3, weap3.getDropProbability("hax"));
        assertEquals(3, weap3.getDropProbability("ssd"));
        assertNull(tcm.getTreasureClass("weap6"));
        assertEquals(1, tcm.getTreasureClass("weap45").getDropProbability("9tw"));
        assertEquals(3, tcm.getTreasureClass("armo36").getDropProbability("xap"));
    }

    @Test
    public void moreMagicFindGivesMoreUniquesAndSets() {
        // Unique chance must scale by (100 + mf*250/(mf+250))/100 against mf 0; for mf 300 that is
        // (100 + 136.36)/100 = 2.3636, for mf 20 it is (100 + 18.52)/100 = 1.185.
        double none = unique(0);
        int[] mfs = {20, 300};
        for (int i = 0; i < mfs.length; i++) {
            assertEquals((100 + mfs[i] * 250.0 / (mfs[i] + 250)) / 100, unique(mfs[i]) / none, 1e-9);
        }
        double sets = 0;
        // From 0 to 300 in steps of 20, the Arctic Horn set chance must rise strictly at every
        // step.
        for (int mf = 0; mf <= 300; mf += 20) {
            double chance = value(mm.getSetProbabilitiesForMonster("Zombie (NM)", 1, mf), "Arctic Horn");
            assertTrue(chance > sets);
            sets = chance;
        }
        // the unique roll before the set roll takes the unique curve: 1 in 400 - (37 - 15) for the Short War Bow
        double unique = 1 / (400 - (37 - 15.0));
        // Sets use 500 in place of 250, so mf 300 gives 300*500/800 = 187.5 and a factor of 2.875;
        // the unique roll first takes u*2.3636 instead of u, with u = 1/378, giving 2.875 *
        // 0.99375/0.99735 ≈ 2.8646.
        double expected = (100 + 300 * 500.0 / 800) / 100 * (1 - unique * (100 + 300 * 250.0 / 550) / 100) / (1 - unique);
        assertEquals(expected, sets / value(mm.getSetProbabilitiesForMonster("Zombie (NM)", 1, 0), "Arctic Horn"), 1e-9);
    }

    @Test
    public void classicSetChancesTakeTheClassicRatios() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        // A temporary copy of data/itemratio.txt, deleted when the JVM exits.
        File ratios = File.createTempFile("itemratio", ".txt");
        ratios.deleteOnExit();
        FileWriter out = new FileWriter(ratios);
        for (String row : Files.readAllLines(Paths.get("data/itemratio.txt"))) {
            // the classic rows roll sets at 320, the expansion's rows at 160
            out.write((row.startsWith("Item Ratio\t0") ? row.replace("\t160\t", "\t320\t") : row) + "\n");
        }
        out.close();
        // Classic mode, so the classic rows of the ratio file are the ones in use.
        pm.setExpansion(false);
        try {
            // Baseline set chance with the unmodified ratio file.
            pm.reloadFiles(pm.getCurrentFileSet());
            double classic = value(mm.getSetProbabilitiesForMonster("Zombie (NM)", 1, 0), "Arctic Horn");
            // Points the default file set at the edited copy and reloads; a larger ratio for the
            // classic rows must lower the set chance.
            pm.setFileName(PropertyManager.ITEM_RATIO_FILE, PropertyManager.DEFAULT, ratios.getPath());
            pm.reloadFiles(pm.getCurrentFileSet());
            assertTrue(value(mm.getSetProbabilitiesForMonster("Zombie (NM)", 1, 0), "Arctic Horn") < classic);
        } finally {
            // Restores the original ratio file and expansion mode so the other tests see the
            // sample data again.
            pm.setFileName(PropertyManager.ITEM_RATIO_FILE, PropertyManager.DEFAULT, "data/itemratio.txt");
            pm.setExpansion(true);
            pm.reloadFiles(pm.getCurrentFileSet());
        }
    }

    @Test
    public void loadingLeavesNoDataFileOpen() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        // Reloads everything, then lists this process's descriptors under /proc/self/fd, which
        // exists only on Linux; each entry is a symbolic link to the open file.
        pm.reloadFiles(pm.getCurrentFileSet());
        String data = new File("data").getAbsolutePath();
        File[] open = new File("/proc/self/fd").listFiles();
        for (int i = 0; i < open.length; i++) {
            try {
                // A descriptor that closes between listing and reading, such as the one used for
                // the listing itself, throws NoSuchFileException and is skipped.
                String path = Files.readSymbolicLink(open[i].toPath()).toString();
                assertFalse(path, path.startsWith(data));
            } catch (NoSuchFileException closed) {
            }
        }
        // a loader read a second time gives its rows again
        ArmorLoader armor = new ArmorLoader("data/armor.txt");
        // Two calls to getDataObjects on one loader must give the same row count.
        assertEquals(Collections.list(armor.getDataObjects()).size(), Collections.list(armor.getDataObjects()).size());
    }

    @Test
    public void morePlayersMakeNoDropLessLikely() {
        TreasureClass h2h = tcm.getTreasureClass("Act 1 H2H A");
        // Act 1 H2H A gives Nothing 100 of a total weight of 145 for one player, so 0.6897; with 3
        // players the test expects that cubed, 0.3280.
        assertEquals(100.0 / 145, value(tcm.getProbabilities(h2h, 1, null), "Nothing"), 1e-9);
        assertEquals(Math.pow(100.0 / 145, 3), value(tcm.getProbabilities(h2h, 3, null), "Nothing"), 1e-9);
    }

    private double unique(int mf) {
        // Coldkill's chance from Zombie (Hell) for one player at the given magic find.
        return value(mm.getUniqueProbabilitiesForMonster("Zombie (Hell)", 1, mf), "Coldkill");
    }

    private double value(Hashtable table, String key) {
        // Unboxes the Double for the key; a missing key makes get return null and this line throw
        // NullPointerException.
        return ((Double) table.get(key)).doubleValue();
    }
}
