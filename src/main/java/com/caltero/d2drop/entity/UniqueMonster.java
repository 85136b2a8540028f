/*
 * Monster subtype that adds no fields or behaviour.
 */
package com.caltero.d2drop.entity;

public class UniqueMonster extends Monster {
	public UniqueMonster() {
		super();
	}
}
