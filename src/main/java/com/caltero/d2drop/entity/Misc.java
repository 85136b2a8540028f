/*
 * Item that adds a single spawnable flag, defaulting to false.
 */
package com.caltero.d2drop.entity;

public class Misc extends Item {
	private boolean spawnable;

	public Misc() {
	}

	public void setSpawnable(boolean spawnable) {
		this.spawnable = spawnable;
	}

	public boolean isSpawnable() {
		return spawnable;
	}
}
