/*
 * Item with its own probability field, starting at 1 and hiding Item's private one.
 */
package com.caltero.d2drop.entity;

public class UniqueItem extends Item {
	private int probability;

	public UniqueItem() {
		super();

		probability = 1;
	}

	public void setProbability(int probability) {
		this.probability = probability;
	}

	public int getProbability() {
		return probability;
	}
}
