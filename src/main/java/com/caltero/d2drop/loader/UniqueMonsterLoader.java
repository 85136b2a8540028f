/*
 * Expands each line of a tab-separated super unique monster table into three UniqueMonster
 * objects, one per difficulty. getDataObjects reads every line and keeps only objects that have
 * both a name and a treasure class. loadData reads the name, the class id and the three treasure
 * class columns, then builds the Normal, Nightmare and Hell variants. The expansion field carries
 * state across lines: it is cleared at the start of each getDataObjects call and set once a line's
 * Name is "Expansion", so every later line in that read is flagged as expansion.
 */
package com.caltero.d2drop.loader;

import com.caltero.d2drop.entity.Monster;
import com.caltero.d2drop.entity.UniqueMonster;
import com.caltero.d2drop.session.TranslationManager;
import com.caltero.util.StringUtil;

import java.io.BufferedReader;
import java.util.Enumeration;
import java.util.Vector;

public class UniqueMonsterLoader extends FileLoader {

	/**
	 * This field is shared between loadData calls within one read, so lines must be processed in
	 * file order for the flag to be right.
	 */
	private boolean expansion;

	public UniqueMonsterLoader(String fileName) {
		super(fileName);
	}

	public Enumeration getDataObjects() {
		Vector results = new Vector();
		expansion = false;

		try {
			BufferedReader fileReader = getReader();

			String data = fileReader.readLine();
			while (data != null) {
				Enumeration monsters = loadData(data);
				while (monsters.hasMoreElements()) {
					UniqueMonster dataObject = (UniqueMonster) monsters
							.nextElement();
					// Each variant is checked on its own, so a monster with an empty TC(H) cell
					// still contributes its Normal and Nightmare entries.
					if (dataObject.getName() != null && dataObject.getTreasureClass() != null) {
						results.addElement(dataObject);
					}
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

	private Enumeration loadData(String data) {
		String name = null;
		// A value of -1 means no Class value was read. The three objects are only built when a
		// name exists and the converted Class is at least 0.
		int populateId = -1;
		String tcNormal = null;
		String tcNM = null;
		String tcHell = null;

		Vector results = new Vector();

		if (data != null) {

			Vector values = StringUtil.loadVectorFromString(data, "\t");

			for (int i = 0; i < values.size(); i++) {
				String value = (String) values.elementAt(i);
				String header = getHeader(i);

				if (header.equalsIgnoreCase("Name")) {
					// rows after the "Expansion" marker row belong to the expansion
					if (value.trim().equals("Expansion"))
						expansion = true;

					if (!StringUtil.empty(value)) {
						name = TranslationManager.getInstance().getTranslation(
								value);
					}
					continue;
				}

				if (header.equalsIgnoreCase("Class")) {
					populateId = StringUtil.convertToInt(value);
					continue;
				}

				if (header.equalsIgnoreCase("TC")) {
					if (!StringUtil.empty(value)) {
						tcNormal = value;
					}
					continue;
				}

				if (header.equalsIgnoreCase("TC(N)")) {
					if (!StringUtil.empty(value)) {
						tcNM = value;
					}
					continue;
				}
				
				if (header.equalsIgnoreCase("TC(H)")) {
					if (!StringUtil.empty(value)) {
						tcHell = value;
					}
					continue;
				}
			}
			
			if (name != null && populateId > -1) {
				UniqueMonster dataObject1 = new UniqueMonster();

				// Each variant gets a difficulty suffix on the translated name, so a name "X"
				// yields "X (Normal)", "X (NM)" and "X (Hell)".
				dataObject1.setName(new StringBuffer(name).append(" (Normal)")
						.toString());
				dataObject1.setLevel(0);
				dataObject1.setTreasureClass(tcNormal);
				dataObject1.setPopulateId(populateId);
				dataObject1.setExpansion(expansion);
				dataObject1.setDifficulty(Monster.NORMAL_DIFFICULTY);
				dataObject1.setType(Monster.SUPER_UNIQUE);

				results.addElement(dataObject1);

				UniqueMonster dataObject2 = new UniqueMonster();

				dataObject2.setName(new StringBuffer(name).append(" (NM)")
						.toString());
				dataObject2.setLevel(0);
				dataObject2.setTreasureClass(tcNM);
				dataObject2.setPopulateId(populateId);
				dataObject2.setExpansion(expansion);
				dataObject2.setDifficulty(Monster.NIGHTMARE_DIFFICULTY);
				dataObject2.setType(Monster.SUPER_UNIQUE);

				results.addElement(dataObject2);

				UniqueMonster dataObject3 = new UniqueMonster();

				dataObject3.setName(new StringBuffer(name).append(" (Hell)")
						.toString());
				dataObject3.setLevel(0);
				dataObject3.setTreasureClass(tcHell);
				dataObject3.setPopulateId(populateId);
				dataObject3.setExpansion(expansion);
				dataObject3.setDifficulty(Monster.HELL_DIFFICULTY);
				dataObject3.setType(Monster.SUPER_UNIQUE);

				results.addElement(dataObject3);
			}
		}

		return results.elements();
	}
}
