/*
 * Declares one method that supplies data objects as an enumeration.
 */
package com.caltero.d2drop.loader;

import java.util.Enumeration;

public interface Loader
{
	/**
	 * Raw Enumeration: callers must cast each returned element.
	 */
	public Enumeration getDataObjects();
}
