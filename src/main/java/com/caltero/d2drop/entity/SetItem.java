/*
 * Item whose own probability field hides Item's private one and starts at 1.
 */
package com.caltero.d2drop.entity;

public class SetItem extends Item {
	private int probability;

	public SetItem() {
		super();

		// Item's own probability stays 0, while this value starts at 1.
		probability = 1;
	}

	public void setProbability(int probability) {
		this.probability = probability;
	}

	public int getProbability() {
		return probability;
	}
}
