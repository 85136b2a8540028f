/*
 * Mutable record of named drop ratios, with flags for expansion, uber and class-specific. It holds
 * a base and a divisor for each of six grades: unique, rare, set, magic, high quality and normal.
 * It only stores these numbers and does no arithmetic with them. The setters are independent and
 * can be called in any order.
 */
package com.caltero.d2drop.entity;

public class ItemRatio {
	private String name;

	/**
	 * These three flags are independent and all default to false.
	 */
	private boolean expansion;
	private boolean uber;
	private boolean class_specific;

	/**
	 * Each grade is a base/divisor pair read back unchanged. Any pair that is never set stays 0,
	 * including the divisors.
	 */
	private int unique_base;
	private int unique_divisor;
	private int rare_base;
	private int rare_divisor;
	private int set_base;
	private int set_divisor;
	private int magic_base;
	private int magic_divisor;
	private int hiqual_base;
	private int hiqual_divisor;
	private int normal_base;
	private int normal_divisor;

	/**
	 * Leaves every field at its Java default: null name, false flags and zero numbers.
	 */
	public ItemRatio() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setExpansion(boolean expansion) {
		this.expansion = expansion;
	}

	public boolean isExpansion() {
		return expansion;
	}

	public void setUber(boolean uber) {
		this.uber = uber;
	}

	public boolean isUber() {
		return uber;
	}

	public void setClassSpecific(boolean class_specific) {
		this.class_specific = class_specific;
	}

	public boolean isClassSpecific() {
		return class_specific;
	}

	/**
	 * The unique pair comes first. The rare, set, magic, high-quality and normal pairs below
	 * follow the same set/get pattern.
	 */
	public void setUniqueBase(int unique_base) {
		this.unique_base = unique_base;
	}

	public int getUniqueBase() {
		return unique_base;
	}

	public void setUniqueDivisor(int unique_divisor) {
		this.unique_divisor = unique_divisor;
	}

	public int getUniqueDivisor() {
		return unique_divisor;
	}

	public void setRareBase(int rare_base) {
		this.rare_base = rare_base;
	}

	public int getRareBase() {
		return rare_base;
	}

	public void setRareDivisor(int rare_divisor) {
		this.rare_divisor = rare_divisor;
	}

	public int getRareDivisor() {
		return rare_divisor;
	}

	public void setSetBase(int set_base) {
		this.set_base = set_base;
	}

	public int getSetBase() {
		return set_base;
	}

	public void setSetDivisor(int set_divisor) {
		this.set_divisor = set_divisor;
	}

	public int getSetDivisor() {
		return set_divisor;
	}

	public void setMagicBase(int magic_base) {
		this.magic_base = magic_base;
	}

	public int getMagicBase() {
		return magic_base;
	}

	public void setMagicDivisor(int magic_divisor) {
		this.magic_divisor = magic_divisor;
	}

	public int getMagicDivisor() {
		return magic_divisor;
	}

	/**
	 * The accessor names say HiQuality while the fields are named hiqual.
	 */
	public void setHiQualityBase(int hiqual_base) {
		this.hiqual_base = hiqual_base;
	}

	public int getHiQualityBase() {
		return hiqual_base;
	}

	public void setHiQualityDivisor(int hiqual_divisor) {
		this.hiqual_divisor = hiqual_divisor;
	}

	public int getHiQualityDivisor() {
		return hiqual_divisor;
	}

	public void setNormalBase(int normal_base) {
		this.normal_base = normal_base;
	}

	public int getNormalBase() {
		return normal_base;
	}

	public void setNormalDivisor(int normal_divisor) {
		this.normal_divisor = normal_divisor;
	}

	public int getNormalDivisor() {
		return normal_divisor;
	}
}
