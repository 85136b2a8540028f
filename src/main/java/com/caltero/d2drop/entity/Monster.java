/*
 * Mutable monster record: name, type name, populate id, level, treasure class name, expansion
 * flag, and two int codes for difficulty and monster type.
 */
package com.caltero.d2drop.entity;

public class Monster {
	/**
	 * Difficulty codes run 0 to 2.
	 */
	public static final int NORMAL_DIFFICULTY = 0;
	public static final int NIGHTMARE_DIFFICULTY = 1;
	public static final int HELL_DIFFICULTY = 2;

	/**
	 * Monster-type codes run 3 to 7, so they never overlap the difficulty values.
	 */
	public static final int NORMAL_MONSTER = 3;
	public static final int CHAMPION_MONSTER = 4;
	public static final int BOSS_MONSTER = 5;
	public static final int BOSS_MINION = 6;
	public static final int SUPER_UNIQUE = 7;

	private String name;
	private String type_name;
	private int populate_id;
	private int level;
	/**
	 * Kept as a name string, not as a TreasureClass object.
	 */
	private String treasure_class;
	private int difficulty;
	/**
	 * Not checked against the constants above; any int is stored as given.
	 */
	private int type;
	private boolean expansion;

	public Monster() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setTypeName(String type_name) {
		this.type_name = type_name;
	}

	public String getTypeName() {
		return type_name;
	}

	public void setPopulateId(int populate_id) {
		this.populate_id = populate_id;
	}

	public int getPopulateId() {
		return populate_id;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLevel() {
		return level;
	}

	public void setTreasureClass(String treasure_class) {
		this.treasure_class = treasure_class;
	}

	public String getTreasureClass() {
		return treasure_class;
	}

	public void setExpansion(boolean expansion) {
		this.expansion = expansion;
	}

	public boolean isExpansion() {
		return expansion;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	public int getDifficulty() {
		return difficulty;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
