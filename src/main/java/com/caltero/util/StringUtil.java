package com.caltero.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A collection of functions which assist with string manipulation
 */
public class StringUtil {
  /**
   * replaces all occurances of a token with another string - case sensitive
   * @param str is the original string
   * @param orig is the token to search out
   * @param repl is the string to replace the token with
   * @return the updated string
   */
  public static String replaceAll (String str, String orig, String repl) {

    if (str != null && orig != null && repl != null) {
      int i = str.indexOf(orig);
      while (i > -1) {
        str = new StringBuffer()
            .append(str.substring(0, i))
            .append(repl)
            .append(str.substring(i + orig.length()))
            .toString();
        i = str.indexOf(orig, i + repl.length());
      }
    }

    return str;
  }

  /**
   * replaces all occurances of a token with another string - case insensitive
   * @param str is the original string
   * @param orig is the token to search out
   * @param repl is the string to replace the token with
   * @return the updated string
   */
  public static String replaceAllIgnoreCase (String str, String orig, String repl) {

    if (str != null && orig != null && repl != null) {
      int i = str.toUpperCase().indexOf(orig.toUpperCase());
      while (i > -1) {
        str = new StringBuffer()
            .append(str.substring(0, i))
            .append(repl)
            .append(str.substring(i + orig.length()))
            .toString();
        i = str.toUpperCase().indexOf(orig.toUpperCase(), i + repl.length());
      }
    }

    return str;
  }

  /**
   * Checks if a string is empty --- null counts as empty
   * @param val is the string to be tested
   * @return is boolean of (empty or not)
   */
  public static boolean empty (String val) {
    return (val == null || val.trim().equals(""));
  }

  /**
   * converts a Y/N to a boolean
   * @param val is the YN field
   * @param yes is the string when YN is true
   * @return is the boolean value of the YN field
   */
  public static boolean convertToBoolean (String val, String yes) {
    return (val != null && val.trim().equals(yes));
  }


  /**
   * converts a String to an integer --- protects against errors
   * @param val is the String to be converted
   * @return the integer; 0 if an error occured
   */
  public static int convertToInt (String val) {
    int ret = 0;
    try { ret = Integer.parseInt(val); }
    catch (Exception e) { }
    return ret;
  }

  /**
   * loads a Vector with String elements from a delimited string
   * Handles runs of delimeters (ex: a,,,,b) as zero-length-strings
   * @param str is the token delimited string
   * @param delim is the delimeter
   * @return the Vector of Strings
   */
  public static Vector loadVectorFromString (String str, String delim) {
    StringTokenizer st = new StringTokenizer(str, delim, true);
    Vector v = new Vector();

    int i = 0;
    while (st.hasMoreTokens())  {
      String nextval = st.nextToken();
      if ((i % 2) == 0) {
        if (nextval.equals(delim)) { v.addElement(""); i++; } // if double delimeters
        else v.addElement(nextval);
      }
      i++;
    } // end tokenizer

    return v;
  }

  /**
   * Returns a non-null String back in place of the passed value.
   * Easy way to fully protect yourself.
   * @param strValue anything
   * @return non-null string
   */
  public static String notNull(String strValue) {
    return strValue==null ? "" : strValue;
  }

}
