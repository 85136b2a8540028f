/*
 * Turns a tab-separated treasure class table into TreasureClass objects, one per line.
 * getDataObjects reads the file line by line through the inherited reader and hands each line to
 * loadData. loadData maps every column to a field using the header name at that column's position.
 * Item and probability cells are first collected into ten numbered slots and only turned into
 * drops once the whole line is read, so column order within a line does not matter. Lines that
 * yield no name are dropped, and the reader is closed after reading whether or not it failed.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.TreasureClass;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class TreasureClassLoader extends FileLoader {
	/**
	 * 
	 * @param fileName
	 */
    public TreasureClassLoader(String fileName) {
        super(fileName);
    }

    /**
     * read data object from file
     * @return Enumeration
     */
    public Enumeration getDataObjects() {
        // Collects results into a Vector and returns its Enumeration. If reading or parsing
        // throws, the stack trace is printed and whatever was collected before the failure is
        // still returned.
        Vector results = new Vector();
        try {
            BufferedReader fileReader = getReader();
            String data = fileReader.readLine();

            while (data != null) {
                TreasureClass tc = loadData(data);
                // A line whose Treasure Class cell is empty or absent leaves the name null, so it
                // is skipped here, because loadData itself returns an object for any non-null
                // line.
                if (tc != null && tc.getName() != null) {
                    results.addElement(tc);
                }
                data = fileReader.readLine();
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        } finally {
            // Closing in finally releases the reader even when an exception cut the loop short.
            closeReader();
        }

        return results.elements();
    }

    /**
     * Parses one tab separated line; item/probability pairs are only added when both are present.
     */
    private TreasureClass loadData(String data) {
        TreasureClass tc = null;

        if (data != null) {
            tc = new TreasureClass();
            Vector values = StringUtil.loadVectorFromString(data, "\t");
            // Slot k holds {ItemN, ProbN} for N = k + 1, so ten pairs fit. The values stay as raw
            // strings until every column of the line has been seen.
            String[][] drops = new String[10][2];

            for (int i = 0; i < values.size(); i++) {
                String value = (String) values.elementAt(i);
                // Headers are compared case-insensitively, and a column whose header matches none
                // of the branches below is ignored.
                String header = getHeader(i);

                if (header.equalsIgnoreCase("Treasure Class")) {
                    // Empty cells do not set the name, so a blank Treasure Class cell leaves it
                    // null and the line is later skipped.
                    if (!StringUtil.empty(value)) {
                        tc.setName(value);
                    }
                } else if (header.equalsIgnoreCase("Picks")) {
                    // Unlike the text columns, the numeric columns are converted without an
                    // emptiness check.
                    tc.setPicks(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("Unique")) {
                    tc.setUnique(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("Set")) {
                    tc.setSet(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("Rare")) {
                    tc.setRare(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("Magic")) {
                    tc.setMagic(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("NoDrop")) {
                    tc.setNoDrop(StringUtil.convertToInt(value));
                } else if (header.equalsIgnoreCase("Item1")) {
                    if (!StringUtil.empty(value)) {
                        // An empty item or probability cell leaves its slot entry null, which
                        // later stops that pair from becoming a drop.
                        drops[0][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob1")) {
                    if (!StringUtil.empty(value)) {
                        drops[0][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item2")) {
                    if (!StringUtil.empty(value)) {
                        drops[1][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob2")) {
                    if (!StringUtil.empty(value)) {
                        drops[1][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item3")) {
                    if (!StringUtil.empty(value)) {
                        drops[2][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob3")) {
                    if (!StringUtil.empty(value)) {
                        drops[2][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item4")) {
                    if (!StringUtil.empty(value)) {
                        drops[3][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob4")) {
                    if (!StringUtil.empty(value)) {
                        drops[3][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item5")) {
                    if (!StringUtil.empty(value)) {
                        drops[4][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob5")) {
                    if (!StringUtil.empty(value)) {
                        drops[4][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item6")) {
                    if (!StringUtil.empty(value)) {
                        drops[5][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob6")) {
                    if (!StringUtil.empty(value)) {
                        drops[5][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item7")) {
                    if (!StringUtil.empty(value)) {
                        drops[6][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob7")) {
                    if (!StringUtil.empty(value)) {
                        drops[6][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item8")) {
                    if (!StringUtil.empty(value)) {
                        drops[7][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob8")) {
                    if (!StringUtil.empty(value)) {
                        drops[7][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item9")) {
                    if (!StringUtil.empty(value)) {
                        drops[8][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob9")) {
                    if (!StringUtil.empty(value)) {
                        drops[8][1] = value;
                    }
                } else if (header.equalsIgnoreCase("Item10")) {
                    if (!StringUtil.empty(value)) {
                        drops[9][0] = value;
                    }
                } else if (header.equalsIgnoreCase("Prob10")) {
                    if (!StringUtil.empty(value)) {
                        drops[9][1] = value;
                    }
                }
            }

            // Drops are added in slot order 1 to 10, and only when both halves are present. For
            // example, Item3 "x" with Prob3 "5" gives addDrop("x", convertToInt("5")), while Item4
            // with an empty Prob4 is left out.
            for (int i = 0; i < 10; i++) {
                if (drops[i][0] != null && drops[i][1] != null) {
                    tc.addDrop(drops[i][0], StringUtil.convertToInt(drops[i][1]));
                }
            }
        }

        return tc;
    }
}
