/*
 * Reads a tab-separated unique item table into UniqueItem objects, one per line, with
 * getDataObjects looping over lines and loadData mapping columns by header. A line is only kept
 * when its completed column converts to true. getDataObjects then also requires a code and a level
 * above zero.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.UniqueItem;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class UniqueItemLoader extends FileLoader {
	
	public UniqueItemLoader(String fileName) {
        super(fileName);
    }

    public Enumeration getDataObjects() {
        // An exception stops reading and prints its trace, and the items gathered so far are still
        // returned. The reader is closed in finally.
        Vector results = new Vector();
        try {
        	BufferedReader fileReader = getReader();
            String data = fileReader.readLine();

            while (data != null) {
                Item dataObject = loadData(data);
                if (dataObject != null &&
                	dataObject.getCode() != null && 
                	dataObject.getLevel() > 0) {
                    results.addElement(dataObject);
                }
                data = fileReader.readLine();
            }
        } catch (Exception exp) {
        	exp.printStackTrace();
        } finally {
            closeReader();
        }

        return results.elements();
    }

    private UniqueItem loadData(String data) {
        UniqueItem dataObject = null;

        // This stays false unless a completed column is read and converts to true, so a line
        // without that column always yields null.
        boolean completed = false;

        if (data != null) {
            dataObject = new UniqueItem();

            Vector values = StringUtil.loadVectorFromString(data, "\t");

            for (int i = 0; i < values.size(); i++) {
                String value = (String) values.elementAt(i);
                String header = getHeader(i);

                if (header.equalsIgnoreCase("name")) {
                    if (!StringUtil.empty(value)) {
                    	// The stored name is the translation of the cell value rather than the raw
                    	// text.
                    	dataObject.setName(TranslationManager.getInstance().getTranslation(value));
                    }
                    continue;
                }

                if (header.equalsIgnoreCase("version")) {
                	// Only the exact text "100" marks the item as expansion. Any other value,
                	// including an empty cell, sets it to false.
                	dataObject.setExpansion(value.equals("100"));
                    continue;
                }

                if (header.equalsIgnoreCase("completed")) {
                    completed = StringUtil.convertToBoolean(value, "1");
                    if (! completed) {
                        // Breaking here abandons the rest of the line, since a line that is not
                        // completed is returned as null anyway.
                        break;
                    }
                    continue;
                }

                if (header.equalsIgnoreCase("rarity")) {
                	dataObject.setProbability(StringUtil.convertToInt(value));
                    continue;
                }
                
                if (header.equalsIgnoreCase("Level")) {
                	dataObject.setLevel(StringUtil.convertToInt(value));
                    continue;
                }

                if (header.equalsIgnoreCase("code")) {
                    if (!StringUtil.empty(value)) {
                    	dataObject.setCode(value);
                    }
                    continue;
                }
                
                if (header.equalsIgnoreCase("type")) {
                	if (!StringUtil.empty(value)) {
                	    dataObject.setType(value);
                	}
                    continue;
                }
            }
        }

        // A completed line is returned even without a code or level, because those checks happen
        // in getDataObjects.
        if (completed) {
            return dataObject;
        } else {
            return null;
        }
    }
}
