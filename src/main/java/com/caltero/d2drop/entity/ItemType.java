/*
 * Describes an item type by name and code, with two alternate type codes, drop flags and a
 * probability. It links types into a graph through separate child and parent lists. The add
 * methods touch only their own list, so linking A as parent of B takes both B.addParentItemType(A)
 * and A.addChildItemType(B). Otherwise the two directions can disagree.
 */
package com.caltero.d2drop.entity;

import java.util.Enumeration;
import java.util.Vector;

public class ItemType {
	private String name;
	private String code;
	/**
	 * Two plain alternate code strings, stored as given; they are not resolved to ItemType objects
	 * here.
	 */
	private String alt_type_code_1;
	private String alt_type_code_2;
	/**
	 * Three independent boolean flags. None of them implies another.
	 */
	private boolean magic;
	private boolean rare;
	private boolean normal;
	/**
	 * Read through spawnsTreasureClasses and written through setTreasureClassSpawn.
	 */
	private boolean spawn_tcs;
	private boolean class_specific;
	private int probability;
	/**
	 * Both lists use ItemType.equals, which is identity here, so duplicates are judged by
	 * reference.
	 */
	private Vector child_types;
	private Vector parent_types;

	public ItemType() {
		child_types = new Vector();
		parent_types = new Vector();
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public void setAltTypeCode1(String alt_type_code_1) {
		this.alt_type_code_1 = alt_type_code_1;
	}

	public String getAltTypeCode1() {
		return alt_type_code_1;
	}

	public void setAltTypeCode2(String alt_type_code_2) {
		this.alt_type_code_2 = alt_type_code_2;
	}

	public String getAltTypeCode2() {
		return alt_type_code_2;
	}

	public void setMagic(boolean magic) {
		this.magic = magic;
	}

	public boolean isMagic() {
		return magic;
	}

	public void setRare(boolean rare) {
		this.rare = rare;
	}

	public boolean isRare() {
		return rare;
	}

	public void setNormal(boolean normal) {
		this.normal = normal;
	}

	public boolean isNormal() {
		return normal;
	}

	/**
	 * The setter and getter names differ from the field name spawn_tcs.
	 */
	public void setTreasureClassSpawn(boolean spawn_tcs) {
		this.spawn_tcs = spawn_tcs;
	}

	public boolean spawnsTreasureClasses() {
		return spawn_tcs;
	}

	public void setProbability(int probability) {
		this.probability = probability;
	}

	public int getProbability() {
		return probability;
	}

	/**
	 * Ignores null and an already present child. It never adds the reverse parent link.
	 */
	public void addChildItemType(ItemType item_type) {
		if (item_type != null && !child_types.contains(item_type)) {
			child_types.addElement(item_type);
		}
	}

	public void removeChildItemType(ItemType item_type) {
		if (item_type != null && child_types.contains(item_type)) {
			child_types.removeElement(item_type);
		}
	}

	public Enumeration getChildItemTypes() {
		return child_types.elements();
	}

	/**
	 * The mirror of addChildItemType. It does not add this type to the parent's child list.
	 */
	public void addParentItemType(ItemType item_type) {
		if (item_type != null && !parent_types.contains(item_type)) {
			parent_types.addElement(item_type);
		}
	}

	public void removeParentItemType(ItemType item_type) {
		if (item_type != null && parent_types.contains(item_type)) {
			parent_types.removeElement(item_type);
		}
	}

	public Enumeration getParentItemTypes() {
		return parent_types.elements();
	}

	public void setClassSpecific(boolean class_specific) {
		this.class_specific = class_specific;
	}

	public boolean isClassSpecific() {
		return class_specific;
	}
}
