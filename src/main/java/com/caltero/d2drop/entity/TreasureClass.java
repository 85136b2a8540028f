/*
 * Treasure class with pick and quality counts and a table of named drops, each with a weight.
 * Names are kept in insertion order in a Vector and weights in a Hashtable keyed by name. The two
 * can drift apart when a name is added twice.
 */
package com.caltero.d2drop.entity;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TreasureClass {
	private String name;
	private int picks;
	private int unique;
	private int set;
	private int rare;
	private int magic;
	private int no_drop;
	/**
	 * Ordered names, possibly repeated. The Hashtable holds the single latest weight for each
	 * name.
	 */
	private Vector drop_names;
	private Hashtable drop_values;

	public TreasureClass() {
		drop_names = new Vector();
		drop_values = new Hashtable();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setPicks(int picks) {
		this.picks = picks;
	}

	public int getPicks() {
		return picks;
	}

	public void setUnique(int unique) {
		this.unique = unique;
	}

	public int getUnique() {
		return unique;
	}

	public void setSet(int set) {
		this.set = set;
	}

	public int getSet() {
		return set;
	}

	public void setRare(int rare) {
		this.rare = rare;
	}

	public int getRare() {
		return rare;
	}

	public void setMagic(int magic) {
		this.magic = magic;
	}

	public int getMagic() {
		return magic;
	}

	public void setNoDrop(int no_drop) {
		this.no_drop = no_drop;
	}

	public int getNoDrop() {
		return no_drop;
	}

	/**
	 * A repeated name is appended again, but its weight is overwritten in the table.
	 */
	public void addDrop(String drop_name, int tc_probability) {
		if (drop_name != null) {
			drop_names.addElement(drop_name);
			drop_values.put(drop_name, new Integer(tc_probability));
		}
	}

	/**
	 * removeElement drops only the first occurrence of the name, yet the weight is removed
	 * outright.
	 */
	public void removeDrop(String drop_name) {
		if (drop_name != null) {
			drop_names.removeElement(drop_name);
			drop_values.remove(drop_name);
		}
	}

	public Enumeration getDropNames() {
		return drop_names.elements();
	}

	/**
	 * An unknown name gives a null lookup. The resulting NullPointerException is caught, so the
	 * method returns 0.
	 */
	public int getDropProbability(String drop_name) {
		int probability = 0;
		if (drop_name != null) {
			try {
				Integer value = (Integer) drop_values.get(drop_name);
				probability = value.intValue();
			} catch (Exception e) {
				probability = 0;
			}
		}

		return probability;
	}

	/**
	 * Sums the Hashtable values, so a repeated name counts once with its latest weight. Adding
	 * ("a",3), then ("b",5), then ("a",2) gives 7, not 10.
	 */
	public int sumOfChances() {
		int sum_of_chances = 0;
		Enumeration sum_enum = drop_values.elements();
		while (sum_enum.hasMoreElements()) {
			Integer value = (Integer) sum_enum.nextElement();
			sum_of_chances += value.intValue();
		}

		return sum_of_chances;
	}
}
