package com.caltero.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Sorting algorithms
 */
public class SortUtil {

  // contants
  public final static int ASCENDING = 0;
  public final static int DESCENDING = 1;

  /**
   * Sorts the elements of a Enumeration in alphabetical order
   * @param e is the unordered collection of strings;
   *        elements must be convertable to strings
   * @return an ordered Enumeration (empty if e is null)
   * @see sortHashValueAlpha
   */
  public static Enumeration sortVectorAlpha (Enumeration e) {
    Vector v = new Vector();

    if (e != null) {
      while (e.hasMoreElements()) {
        String s = e.nextElement().toString();
        int i = 0;

        Enumeration e2 = v.elements();
        while (e2.hasMoreElements() && (s.compareTo(e2.nextElement().toString()) >= 0))  { i++; }

        v.insertElementAt(s, i);
      } // end sort
    } // end vector not null

    return v.elements();
  }

  /**
   * Sorts the elements of a vector in alphabetical order
   * @param v is the unordered collection of strings;
   *        elements must be convertable to strings
   * @return an ordered Enumeration
   * @see sortHashValueAlpha
   */
  public static Enumeration sortVectorAlpha (Vector v) {

    Enumeration e = null;
    if (v != null) e = sortVectorAlpha(v.elements());
    if (e == null) e = new Vector().elements();

    return e;
  } // end sort vector alpha

  /**
   * Sorts the keys of a Hashtable in alphabetical order
   * @param h is the unordered Hash of objects; keys are converted to strings
   * @return an ordered Enumeration (empty if h is null)
   * @see sortHashValueAlpha
   */
  public static Enumeration sortHashKeyAlpha (Hashtable h) {

    Enumeration e = null;
    if (h != null) e = sortVectorAlpha(h.keys());
    if (e == null) e = new Vector().elements();

    return e;
  } // end sort hash keys

  /**
   * Sorts the keys of a Hashtable based upon their associated (numeric) values;
   * keys with equal values are ordered alphabetically
   * @param h is the unordered Hash of objects; values are numbers
   * @param high_low is ASCENDING or DESCENDING
   * @return an ordered Enumeration of keys (empty if h is null)
   */
  public static Enumeration sortHashValueNumeric (Hashtable h, int high_low) {

    Enumeration ret = new Vector().elements(); // return vector
    if (h != null) {
      Enumeration keys = h.keys();
      Vector sorted_keys = new Vector();
      Vector sorted_vals = new Vector();

      while (keys.hasMoreElements()) {
        Object key = keys.nextElement();
        Number n = (Number)h.get(key);
        int i = 0;

        Enumeration vals = sorted_vals.elements();
        while (vals.hasMoreElements()) {
          Number n2 = (Number)vals.nextElement();
          if (high_low == ASCENDING
              ? n.doubleValue() < n2.doubleValue() ||
                (n.doubleValue() == n2.doubleValue() &&
                 key.toString().compareTo(sorted_keys.elementAt(i).toString()) < 1)
              : n.doubleValue() > n2.doubleValue() ||
                (n.doubleValue() == n2.doubleValue() &&
                 key.toString().compareTo(sorted_keys.elementAt(i).toString()) < 1))
          {
            break;
          }
          i++;
        }

        sorted_keys.insertElementAt(key, i);
        sorted_vals.insertElementAt(n, i);
      } // end sort

      ret = sorted_keys.elements();
    } // end hashtable not null

    return ret;
  }

  /**
   * Sorts the keys of a Hashtable based upon their associated values (comparisons based
   * upon their values--- values must be Strings or translatable to Strings)
   * This version returns a sorted list of keys and not values
   * @param h is the unordered Hash of objects (keys do not matter)
   * @return an ordered Enumeration of keys (empty if h is null)
   * @see sortHashKeyAlpha, sortVectorAlpha
   */
  public static Enumeration sortHashValueAlpha (Hashtable h) {
    Enumeration ret = new Vector().elements(); // return vector

    if (h != null) {
      Enumeration keys = h.keys();
      Vector sorted_keys = new Vector();
      Vector sorted_vals = new Vector();

      while (keys.hasMoreElements()) {
        Object key = keys.nextElement();
        String s = h.get(key).toString();
        int i = 0;

        Enumeration vals = sorted_vals.elements();
        while (vals.hasMoreElements() && s.compareTo(vals.nextElement().toString()) >= 0) i++;

        sorted_keys.insertElementAt(key, i);
        sorted_vals.insertElementAt(s, i);
      } // end sort

      ret = sorted_keys.elements();
    } // end hashtable not null

    return ret;
  }

} // end sort util
