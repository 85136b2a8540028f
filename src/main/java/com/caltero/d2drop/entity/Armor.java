/*
 * Plain holder for an item with three separate code strings, named normal, uber and ultra, on top
 * of the shared item fields.
 */
package com.caltero.d2drop.entity;

public class Armor extends Item {
	/**
	 * Each code is null until its setter runs; nothing here ties them to the inherited code or
	 * quality.
	 */
	private String normal_code;
	private String uber_code;
	private String ultra_code;

	public Armor() {
	}

	public void setNormalCode(String normal_code) {
		this.normal_code = normal_code;
	}

	public String getNormalCode() {
		return normal_code;
	}

	public void setUberCode(String uber_code) {
		this.uber_code = uber_code;
	}

	public String getUberCode() {
		return uber_code;
	}

	public void setUltraCode(String ultra_code) {
		this.ultra_code = ultra_code;
	}

	public String getUltraCode() {
		return ultra_code;
	}
}
