/*
 * Abstract base for drop items that stores their descriptive fields and an optional list of
 * monster names allowed to drop them. An empty list means the item is unrestricted, and isAllowed
 * reads that list. The add and remove methods keep the list free of nulls and duplicates.
 */
package com.caltero.d2drop.entity;

import java.util.Enumeration;
import java.util.Vector;

public abstract class Item {
	/**
	 * Tier constants 0 to 2; the quality field is a plain int and is not checked against them.
	 */
	public static final int NORMAL = 0;
	public static final int EXCEPTIONAL = 1;
	public static final int ELITE = 2;

	private String name;
	private String type;
	private String code;
	private int level;
	private int quality;
	private int probability;
	private boolean class_specific;
	private boolean expansion;
	/**
	 * Holds monster name strings, compared with equals.
	 */
	private Vector allowed_monsters;

	public Item() {
		allowed_monsters = new Vector();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * True once at least one monster name has been added.
	 */
	public boolean isRestricted() {
		return ((allowed_monsters.size() > 0) ? true : false);
	}

	/**
	 * With no restrictions, or with a null name, the answer is true. Otherwise only an exact match
	 * counts. For example, with the list {"Andariel"}, asking "Duriel" returns false.
	 */
	public boolean isAllowed(String monster_name) {
		boolean result = true;

		if (allowed_monsters.size() > 0 && monster_name != null) {
			result = false;
			for (Enumeration allowed_monsters_enum = allowed_monsters.elements(); allowed_monsters_enum.hasMoreElements();) {
				String allowed_monster = (String) allowed_monsters_enum.nextElement();
				if (monster_name.equals(allowed_monster)) {
					return true;
				}
			}
		}

		return result;
	}

	/**
	 * Null and duplicate names are ignored, so each name appears at most once.
	 */
	public void addAllowedMonster(String monster_name) {
		if (monster_name != null && !allowed_monsters.contains(monster_name)) {
			allowed_monsters.addElement(monster_name);
		}
	}

	public void removeAllowedMonster(String monster_name) {
		if (monster_name != null && allowed_monsters.contains(monster_name)) {
			allowed_monsters.removeElement(monster_name);
		}
	}

	/**
	 * Walks the live Vector rather than a copy.
	 */
	public Enumeration getAllowedMonsters() {
		return allowed_monsters.elements();
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public int getQuality() {
		return quality;
	}

	public void setClassSpecific(boolean class_specific) {
		this.class_specific = class_specific;
	}

	public boolean isClassSpecific() {
		return class_specific;
	}

	public void setExpansion(boolean expansion) {
		this.expansion = expansion;
	}

	public boolean isExpansion() {
		return expansion;
	}

	public void setProbability(int probability) {
		this.probability = probability;
	}

	public int getProbability() {
		return probability;
	}
}
