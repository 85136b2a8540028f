/*
 * Parses a binary string table into a Hashtable that maps each key text to its value text, and
 * returns it as the single element of an Enumeration. A 2-byte index table starts at offset 21 and
 * holds one entry per record, with the record count read from the header. Each index entry selects
 * a 17-byte metadata entry placed after that table, and that entry gives the key offset, value
 * offset and value length. Keys are read up to a zero byte, while values are cut by length, and
 * both are trimmed. main loads a table and prints each pair.
 */
package com.caltero.d2drop.loader;

import com.caltero.util.BinaryUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TBLLoader extends BinaryFileLoader {
    public TBLLoader(String resource) {
        super(resource);
    }

    public Enumeration getDataObjects() {
        Vector result = new Vector();
        Hashtable translation = new Hashtable();
        // All multi-byte numbers in the table are read as little-endian.
        int order = BinaryUtil.LITTLE_ENDIAN;
        try {
            byte[] buffer = getBytes();
            // The record count sets both the index table's length and the number of keys read.
            long records = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, 2, 4), order);
            long hashentries = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, 4, 8), order);
            long hashoffset = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, 9, 13), order);
            long dataoffset = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, 17, 21), order);
            long translationoffset = 21;
            long datadistance = 17;
            long[] hash = new long[(int) records];
            for (int index = 0; index < records; index++) {
                // Index entry i is the 2 bytes at 21 + 2*i. For example, entry 3 is read from
                // bytes 27 to 29.
                hash[index] = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, (int) (translationoffset + index * 2), (int) (translationoffset + index * 2 + 2)), order);
            }
            for (int index = 0; index < records; index++) {
                // With 10 records and an index value of 5, the metadata entry starts at 21 + 20 +
                // 85 = 126. The key offset is read from 133 to 137, the value offset from 137 to
                // 141, and the length from 141 to 143.
                int metadataoffset = (int) (translationoffset + records * 2 + hash[index] * datadistance);
                long keyoffset = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, metadataoffset + 7, metadataoffset + 11),
                        order);
                long valueoffset = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, metadataoffset + 11, metadataoffset + 15),
                        order);
                long valuelength = BinaryUtil.convertToLong(BinaryUtil.subArray(buffer, metadataoffset + 15, metadataoffset + 17),
                        order);
                // Keys are zero-terminated, while values are cut by the stored length. Duplicate
                // keys overwrite earlier ones in the Hashtable.
                translation.put(readToNull(buffer, (int) keyoffset), new String(
                        BinaryUtil.subArray(buffer, (int) valueoffset, (int) (valueoffset + valuelength))).trim());
            }
            result.addElement(translation);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result.elements();
    }

    /**
     * Returns the trimmed text from offset up to, but not including, the first zero byte after it.
     */
    private String readToNull(byte[] buffer, int offset) {
        int end = offset;
        // advance to the terminating zero byte
        while (buffer[end] != 0) {
            end++;
        }
        return new String(BinaryUtil.subArray(buffer, offset, end)).trim();
    }

    // for test only
    public static void main(String[] args) {

        // Loads the table and prints each pair tab-separated, in Hashtable key order.
        TBLLoader loader = new TBLLoader("string.tbl");

        Hashtable ht = null;
        Enumeration result = loader.getDataObjects();

        if (result.hasMoreElements()) {
            ht = (Hashtable) result.nextElement();
        }

        if (ht != null) {
            Enumeration keys = ht.keys();
            while (keys.hasMoreElements()) {
                String key = (String) keys.nextElement();
                String value = (String) ht.get(key);
                System.out.println(key + "\t" + value);
            }
        }

    }
}
