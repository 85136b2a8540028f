/*
 * Reads tab-separated set rows, each describing up to six items in slots Item1 to Item6. Each slot
 * has a code, a suffix that is translated into the name, a rarity and a level requirement.
 * getDataObjects passes each line from FileLoader's reader to loadData. loadData returns a SetItem
 * for each slot that has both a name and a code, and getDataObjects keeps those with a non-null
 * code. The version column and the Item1 suffix set flags that are copied onto every item of that
 * row.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.SetItem;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class SetItemLoader extends FileLoader {
    public SetItemLoader(String resource) {
        super(resource);
    }

    /**
     * Collects the SetItem objects from all lines in file order. The loop stops at the first
     * exception, and the items gathered so far are still returned.
     */
    public Enumeration getDataObjects() {
        Vector result = new Vector();
        try {
            BufferedReader reader = getReader();
            String line = reader.readLine();
            while (line != null) {
                Enumeration elem = loadData(line);
                while (elem.hasMoreElements()) {
                    // Each element is cast to SetItem, so anything else placed in loadData's
                    // result would throw here and end the whole read.
                    Item item = (SetItem) elem.nextElement();
                    // Items without a code are dropped. loadData already requires a code, so in
                    // practice this only guards against null entries.
                    if (item != null && item.getCode() != null) {
                        result.addElement(item);
                    }
                }
                line = reader.readLine();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Runs on both success and failure, so the reader is closed whether the loop finished
            // or stopped on an exception.
            closeReader();
        }
        return result.elements();
    }

    /**
     * Turns one row into between 0 and 6 SetItem objects, one per slot where both the suffix and
     * the code were non-blank.
     */
    private Enumeration loadData(String data) {
        TranslationManager tm = TranslationManager.getInstance();
        Vector result = new Vector();

        if (data == null) {
            return result.elements();
        }

        // Raised only by the Item1 Suffix column. It then adds "Cow" as an allowed monster to
        // every item built from the row, not just slot 1.
        boolean cowKing = false;

        String name1 = null;
        String code1 = null;
        // Rarity and level requirement default to 1 when their columns are absent, so an item can
        // still be built with these defaults.
        int probability1 = 1;
        int chlevel1 = 1;
        String name2 = null;
        String code2 = null;
        int probability2 = 1;
        int chlevel2 = 1;
        String name3 = null;
        String code3 = null;
        int probability3 = 1;
        int chlevel3 = 1;
        String name4 = null;
        String code4 = null;
        int probability4 = 1;
        int chlevel4 = 1;
        String name5 = null;
        String code5 = null;
        int probability5 = 1;
        int chlevel5 = 1;
        String name6 = null;
        String code6 = null;
        int probability6 = 1;
        int chlevel6 = 1;

        // Local to each row, unlike the field-based flag in the monster loader. Each row's version
        // cell decides this row's flag alone.
        boolean expansion = false;
        Vector line = StringUtil.loadVectorFromString(data, "\t");
        for (int index = 0; index < line.size(); index++) {
            String value = (String) line.elementAt(index);
            String header = getHeader(index);
            // A separate if rather than part of the chain, so the version check never stops a slot
            // header from being matched on the same cell. Only the exact value "100" sets the
            // flag.
            if (header.equalsIgnoreCase("version")) {
                expansion = value.equals("100");
            }

            // Each slot has its own if/else chain, and a header can match at most one branch
            // across all six chains. This keeps one column from filling two slots.
            if (header.equalsIgnoreCase("Item1")) {
                if (!StringUtil.empty(value)) {
                    code1 = value;
                }
            } else if (header.equalsIgnoreCase("Item1 Suffix")) {
                // The substring test is case-sensitive and runs even when the suffix is blank, so
                // it depends only on the raw Item1 Suffix text.
                if (value.indexOf("Cow") > -1) {
                    cowKing = true;
                }
                if (!StringUtil.empty(value)) {
                    // The name is the translated suffix. A blank suffix leaves name1 null, and
                    // slot 1 is then skipped.
                    name1 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item1 Rarity")) {
                // The value is converted as read, with no blank check, so an empty cell replaces
                // the default of 1 with whatever convertToInt returns for it.
                probability1 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item1 Lvlreq")) {
                chlevel1 = StringUtil.convertToInt(value);
            }

            if (header.equalsIgnoreCase("Item2")) {
                if (!StringUtil.empty(value)) {
                    code2 = value;
                }
            } else if (header.equalsIgnoreCase("Item2 Suffix")) {
                if (!StringUtil.empty(value)) {
                    name2 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item2 Rarity")) {
                probability2 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item2 Lvlreq")) {
                chlevel2 = StringUtil.convertToInt(value);
            }

            if (header.equalsIgnoreCase("Item3")) {
                if (!StringUtil.empty(value)) {
                    code3 = value;
                }
            } else if (header.equalsIgnoreCase("Item3 Suffix")) {
                if (!StringUtil.empty(value)) {
                    name3 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item3 Rarity")) {
                probability3 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item3 Lvlreq")) {
                chlevel3 = StringUtil.convertToInt(value);
            }

            if (header.equalsIgnoreCase("Item4")) {
                if (!StringUtil.empty(value)) {
                    code4 = value;
                }
            } else if (header.equalsIgnoreCase("Item4 Suffix")) {
                if (!StringUtil.empty(value)) {
                    name4 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item4 Rarity")) {
                probability4 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item4 Lvlreq")) {
                chlevel4 = StringUtil.convertToInt(value);
            }

            if (header.equalsIgnoreCase("Item5")) {
                if (!StringUtil.empty(value)) {
                    code5 = value;
                }
            } else if (header.equalsIgnoreCase("Item5 Suffix")) {
                if (!StringUtil.empty(value)) {
                    name5 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item5 Rarity")) {
                probability5 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item5 Lvlreq")) {
                chlevel5 = StringUtil.convertToInt(value);
            }

            if (header.equalsIgnoreCase("Item6")) {
                if (!StringUtil.empty(value)) {
                    code6 = value;
                }
            } else if (header.equalsIgnoreCase("Item6 Suffix")) {
                if (!StringUtil.empty(value)) {
                    name6 = tm.getTranslation(value);
                }
            } else if (header.equalsIgnoreCase("Item6 Rarity")) {
                probability6 = StringUtil.convertToInt(value);
            } else if (header.equalsIgnoreCase("Item6 Lvlreq")) {
                chlevel6 = StringUtil.convertToInt(value);
            }
        }

        SetItem item = null;
        // Both the translated name and the code must be present. For example, a slot with code
        // "xyz" but an empty suffix produces no item.
        if (name1 != null && code1 != null) {
            item = new SetItem();
            // The cow restriction is added before the other fields. It comes from the row-wide
            // flag, and the same check is repeated for slots 2 to 6.
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name1);
            item.setCode(code1);
            item.setLevel(chlevel1);
            item.setProbability(probability1);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        // The same construction as slot 1, using the slot 2 fields. The variable item is
        // reassigned to a fresh object for each slot.
        if (name2 != null && code2 != null) {
            item = new SetItem();
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name2);
            item.setCode(code2);
            item.setLevel(chlevel2);
            item.setProbability(probability2);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        if (name3 != null && code3 != null) {
            item = new SetItem();
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name3);
            item.setCode(code3);
            item.setLevel(chlevel3);
            item.setProbability(probability3);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        if (name4 != null && code4 != null) {
            item = new SetItem();
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name4);
            item.setCode(code4);
            item.setLevel(chlevel4);
            item.setProbability(probability4);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        if (name5 != null && code5 != null) {
            item = new SetItem();
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name5);
            item.setCode(code5);
            item.setLevel(chlevel5);
            item.setProbability(probability5);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        if (name6 != null && code6 != null) {
            item = new SetItem();
            if (cowKing) {
                item.addAllowedMonster("Cow");
            }
            item.setName(name6);
            item.setCode(code6);
            item.setLevel(chlevel6);
            item.setProbability(probability6);
            item.setExpansion(expansion);
            result.addElement(item);
        }

        // Items appear in slot order, 1 through 6, with missing slots left out.
        return result.elements();
    }
}
