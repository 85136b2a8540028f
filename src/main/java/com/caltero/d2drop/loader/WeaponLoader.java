/*
 * Reads a tab-separated weapon table into Weapon objects, one per line, keeping only lines that
 * are spawnable and have a code. loadData maps columns by header and sets the name from a
 * translation. After the line is read, it derives the quality by comparing the weapon's own code
 * with its ubercode and ultracode.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Weapon;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class WeaponLoader extends FileLoader {

	public WeaponLoader(String fileName) {
		super(fileName);
	}

	public Enumeration getDataObjects() {
		// An exception ends reading with its trace printed, and the weapons read before it are
		// still returned.
		Vector results = new Vector();
		try {
			BufferedReader fileReader = getReader();
			String data = fileReader.readLine();
			while (data != null) {
				Item dataObject = loadData(data);
				if (dataObject != null
						&& dataObject.getCode() != null) {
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

	private Weapon loadData(String data) {
		Weapon dataObject = null;

		boolean isSpawnable = false;
		if (data != null) {
			dataObject = new Weapon();

			Vector values = StringUtil.loadVectorFromString(data, "\t");

			for (int i = 0; i < values.size(); i++) {
				String value = (String) values.elementAt(i);
				String header = getHeader(i);

				if (header.equalsIgnoreCase("name")) {
					// The name column is used only if no name is set yet, so a translated name
					// already taken from an earlier code column is kept.
					if (!StringUtil.empty(value) && dataObject.getName() == null) {
						dataObject.setName(TranslationManager.getInstance()
								.getTranslation(value));
					}
					continue;
				}
				
				if (header.equalsIgnoreCase("type")) {
					if (!StringUtil.empty(value)) {
						dataObject.setType(value);
					}
					continue;
				}

				if (header.equalsIgnoreCase("code")) {
					if (!StringUtil.empty(value)) {
						dataObject.setCode(value);

						// a translation for the code overrides the plain name
						String translateName = TranslationManager.getInstance()
								.getTranslation(value);
						// Together with the check on the name column, a translation of the code
						// wins over the name column whichever comes first. If the translation is
						// just the code text, the name column's value is used.
						if (translateName != null && !translateName.equals(value)) {
							dataObject.setName(translateName);
						}

					}
					continue;
				}

				if (header.equalsIgnoreCase("version")) {
					dataObject.setExpansion(value.equals("100"));
					continue;
				}

				if (header.equalsIgnoreCase("spawnable")) {
					// A non-spawnable line stops parsing and makes loadData return null. loadData
					// also returns null when no spawnable column is present.
					isSpawnable = StringUtil.convertToBoolean(value, "1");
					if (!isSpawnable) {
						break;
					}
					continue;
				}

				if (header.equalsIgnoreCase("rarity")) {
					dataObject.setProbability(StringUtil.convertToInt(value));
					continue;
				}

				if (header.equalsIgnoreCase("level")) {
					dataObject.setLevel(StringUtil.convertToInt(value));
					continue;
				}

				if (header.equalsIgnoreCase("normcode")) {
					if (!StringUtil.empty(value)) {
						dataObject.setNormalCode(value);
						continue;
					}
				}

				if (header.equalsIgnoreCase("ubercode")) {
					if (!StringUtil.empty(value)) {
						dataObject.setUberCode(value);
						continue;
					}
				}

				if (header.equalsIgnoreCase("ultracode")) {
					if (!StringUtil.empty(value)) {
						dataObject.setUltraCode(value);
						continue;
					}
				}
			}

			// For example, code "abc" with ubercode "abc" gives EXCEPTIONAL, and with ultracode
			// "abc" instead it gives ELITE. A code matching neither leaves the quality unchanged.
			if (dataObject.getCode() != null
					&& dataObject.getCode().equals(dataObject.getUberCode())) {
				dataObject.setQuality(Item.EXCEPTIONAL);
			} else if (dataObject.getCode() != null
					&& dataObject.getCode().equals(dataObject.getUltraCode())) {
				dataObject.setQuality(Item.ELITE);
			}
		}

		if (isSpawnable) {
			return dataObject;
		} else {
			return null;
		}
	}
}
