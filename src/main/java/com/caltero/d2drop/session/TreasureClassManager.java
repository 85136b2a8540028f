package com.caltero.d2drop.session;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.ItemRatio;
import com.caltero.d2drop.entity.ItemType;
import com.caltero.d2drop.entity.SetItem;
import com.caltero.d2drop.entity.TreasureClass;
import com.caltero.d2drop.entity.UniqueItem;
import com.caltero.d2drop.loader.TreasureClassLoader;
import com.caltero.util.SortUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TreasureClassManager {
	/** list of tc's */
	private Hashtable treasure_classes = new Hashtable();
	
	/** singleton instance */
	private static volatile TreasureClassManager singleton_instance = null;

	/** list of update listeners */
	private Vector update_listeners = new Vector();

	/**
	 * Get the singleton instance
	 */
	public static TreasureClassManager getInstance() {
		// Double-checked locking. It relies on singleton_instance being volatile, so no thread
		// sees a half-built manager.
		if (singleton_instance == null) {
			synchronized (TreasureClassManager.class) {
				if (singleton_instance == null) {
					singleton_instance = new TreasureClassManager();
				}
			}
		}

		return singleton_instance;
	}

	/**
	 * Constructor
	 */
	private TreasureClassManager() {
		loadData();
	}

	/**
	 * Load and synchronise the data
	 */
	synchronized public void loadData() {
		// clear existing lists of treasure classes
		treasure_classes = new Hashtable();
		
		// load tcex data
		PropertyManager man = PropertyManager.getInstance();
		TreasureClassLoader loader =
			new TreasureClassLoader(
				man.getFileName("TreasureClassEx.txt", man.getCurrentFileSet()));
		Enumeration e = loader.getDataObjects();

		while (e.hasMoreElements()) {
			TreasureClass tc = (TreasureClass) e.nextElement();
			if (tc != null && tc.getName() != null) {
				treasure_classes.put(tc.getName(), tc);
			}
		}

		// now generate treasure classes for the tc item types
		e = ItemTypeManager.getInstance().getTCItemTypes();

		// Generated classes are stored after the file's classes, so a generated name replaces a
		// file class with the same name.
		while (e.hasMoreElements()) {
			generateTCs((ItemType) e.nextElement());
		}
	}
	
	/**
	 * Generates treasure classes for the given item type, one for every
	 * third level up to 90
	 */
	private void generateTCs(ItemType itemType) {
		String itype = itemType.getCode();
				
		// One class per level band 1-3, 4-6, ... 88-90, so each item level falls in exactly one
		// band.
		for (int i = 3; i < 91; i+=3) {
			TreasureClass new_tc = new TreasureClass();
			// The name is the type code followed by the band's top level, for example the code
			// plus 3 up to the code plus 90.
			new_tc.setName(itype+i);

			Vector usedcodes = new Vector();
			new_tc.setPicks(1);
			
			// gather items of this parent type
			Enumeration itypes = ItemTypeManager.getInstance().recurseChildren(itemType);
			while (itypes.hasMoreElements()) {
				ItemType childtype = (ItemType)itypes.nextElement();
				double typeprob = childtype.getProbability();
				Enumeration items = ItemManager.getInstance()
										.getItemsByLevel(childtype.getCode(),
											(i - 2), i);

				while (items.hasMoreElements()) {
					Item item = (Item)items.nextElement();
					ItemType type = ItemTypeManager.getInstance()
										.getItemType(item.getType());
					// Child types can overlap, so usedcodes keeps an item from being added twice
					// to one band.
					if (item.getCode() != null
							&& !usedcodes.contains(item.getCode())
							&& type != null) {
						// The weight is the item's own type probability, not the child type being
						// walked.
						new_tc.addDrop(item.getCode(),
							type.getProbability());
						usedcodes.addElement(item.getCode());
					}
				}
			}
			
			// and add the new tc
			if (usedcodes.size() > 0) {
				treasure_classes.put(new_tc.getName(), new_tc);
			}
		}
	}
	
	/**
	 * Get enumeration of treasureclasses
	 */
	public Enumeration getTreasureClasses() {
		return treasure_classes.elements();
	}

	/**
	 * Get a treasure class by name
	 */
	public TreasureClass getTreasureClass(String name) {
		TreasureClass tc = null;

		if (name != null)
			tc = (TreasureClass) treasure_classes.get(name);
		return tc;
	}

	/**
	 * Get the probabilities in an easy-to-read format for the specified
	 * TreasureClass
	 *
	 * The format returned is a Hashtable with keys being the names of
	 * the items that can drop, and values being Doubles representing
	 * probabilities
	 *
	 */
	public Hashtable getProbabilities(TreasureClass tc, int numplayers, String monsterclass) {
		Hashtable probabilities = new Hashtable();

		if (tc != null) {
			
			// calculate probabilities
			Hashtable drops = calculateTC(tc, 1.0, numplayers);

			// now regularize the item codes
			Enumeration dropenum = drops.keys();

			while (dropenum.hasMoreElements()) {
				String tcname = (String) dropenum.nextElement();
				Object tcprob = drops.get(tcname);

				// The no-drop marker is shown as "Nothing", and any other code with a known item
				// is shown by its name.
				if (tcname != null && tcname.equals("##NODROP##")) {
					tcname = "Nothing";
				} else {
					Item i = ItemManager.getInstance().getItem(tcname);
					if (i != null)
						tcname = i.getName();
				}

				// the Hashtable may be passed a list of probabilities unresolved - in this case
				// the probabilities are resolved into one
				double prob = 0;
				// Entries can still be a Vector of chances per pick, which are merged here into
				// one chance.
				if (tcprob instanceof Vector) {
					prob = calculateProbability((Vector)tcprob);
				} else {
					prob = ((Double)tcprob).doubleValue();
				}

				// and put it in the hash
				probabilities.put(tcname, new Double(prob));
			}
		}
		
		return probabilities;

	} /* getProbabilities() */

	/**
	 * calculate difficulty factor based on level difference
	 */
	private double calculateExtendedProbability(double RatioBase,
								double RatioPerLevel, 
								double ExtBase,
								double uniquelevel,
								double itemlevel,
								double MF) {

		// Each level of difference between uniquelevel and itemlevel divided by RatioPerLevel
		// lowers the base, which raises the chance.
		RatioBase -= (uniquelevel - itemlevel) / RatioPerLevel;
		double exponent = 128 * RatioBase - RatioBase * 128 * (ExtBase / 1024);
		// Example: RatioBase 400, equal levels, ExtBase 0 and MF 0 give 128 / 51200 = 0.0025.
		// Adding MF 100 halves the divisor to 0.005, and the result is capped at 1.
		double prob = 128 / (exponent * 100 / (100 + MF));
		return Math.min(prob, 1.0);
	}
	
	/**
	 * Get the unique item probabilities in an easy-to-read format for the specified
	 * TreasureClass
	 *
	 * 
	 * The format returned is a Hashtable with keys being the names of
	 * the unique items, and values being Doubles representing
	 * probabilities
	 *
	 */
	public Hashtable getUniqueProbabilities(TreasureClass tc, int numplayers, int mf, int uniquelevel, String monsterclass) {
		Hashtable probabilities = new Hashtable();
		
		ItemRatioManager ratman = ItemRatioManager.getInstance();
		
		// calculate probabilities
		Hashtable drops = calculateTC(tc, 1.0, numplayers);

		// now regularize the item codes
		Enumeration dropenum = drops.keys();
		
		ItemManager itemman = ItemManager.getInstance();
		
		// pre-calculate mf adjustment
		double adjMF = 0;
		if (mf > 0)
			adjMF = calculateMF(100.0 + mf, 250.0, 150.0) - 100.0;

		while (dropenum.hasMoreElements()) {
			String tcname = (String) dropenum.nextElement();
			Object tcprob = drops.get(tcname);

			Item i = itemman.getItem(tcname);
			// Keys that are not items, such as ##NODROP## or class names, are skipped.
			if (i == null)
				continue;	// do not process nothing

			// get unique items
			Hashtable uniqueitems = itemman.getUniqueItems(tcname, uniquelevel, monsterclass);

			// go through uniques
			Enumeration uniquenum = uniqueitems.keys();

			while (uniquenum.hasMoreElements()) {
				// Keys are the unique items, and the values are their affix probabilities.
				UniqueItem unique = (UniqueItem)uniquenum.nextElement();
				
				// lookup the item for its level and type
				Item uniqueitem = itemman.getItem(unique.getCode());

				// now look up the item ratios for that item and unique
				double itemlevel = unique.getLevel();
				boolean uber = false;
				boolean expansion = PropertyManager.getInstance().useExpansion();
				boolean classspec = false;
				// Without a base item, the unique's own level is used, and it is treated as normal
				// and not class specific.
				if (uniqueitem != null) {
					itemlevel = uniqueitem.getLevel();
					uber = uniqueitem.getQuality() != Item.NORMAL;
					classspec = uniqueitem.isClassSpecific();
				}
				
				ItemRatio ratios = ratman.getItemRatio(expansion, uber, classspec);
				
				// get affix probability
				Double affixprob = (Double)uniqueitems.get(unique);
				
				// calculate the probability of getting a unique
				double modifiedprob = calculateExtendedProbability(ratios.getUniqueBase(), ratios.getUniqueDivisor(), tc.getUnique(), uniquelevel, itemlevel, adjMF);

				// the probability of getting this item is the basic calulated item chance
				// times the probability of getting a unique of the specified level of this item
				// times the affix probability
				double tcprob_realized = 0.0;
				if (tcprob instanceof Vector) {
					// if there are multiple examples realized, each example adds the same
					// probability that this particular item will occur
					Vector ValList = new Vector();
					Enumeration myp = ((Vector)tcprob).elements();
					
					while (myp.hasMoreElements()) {
						Double tcp = (Double)myp.nextElement();
						ValList.addElement(new Double(tcp.doubleValue() * modifiedprob * affixprob.doubleValue()));
					}
					tcprob_realized = calculateProbability(ValList);
				} else {
					tcprob_realized = ((Double)tcprob).doubleValue() * modifiedprob * affixprob.doubleValue();
				}
					
				probabilities.put(unique.getName(), new Double(tcprob_realized));
			}
		}
		
		return probabilities;
	}

	/**
	 * Get the set item probabilities in an easy-to-read format for the specified
	 * TreasureClass
	 *
	 * 
	 * The format returned is a Hashtable with keys being the names of
	 * the set items, and values being Doubles representing
	 * probabilities
	 *
	 */
	public Hashtable getSetProbabilities(TreasureClass tc, int numplayers, int mf, int uniquelevel, String monsterclass) {
		Hashtable probabilities = new Hashtable();
		
		ItemRatioManager ratman = ItemRatioManager.getInstance();
		
		// calculate probabilities
		Hashtable drops = calculateTC(tc, 1.0, numplayers);

		// now regularize the item codes
		Enumeration dropenum = drops.keys();
		
		ItemManager itemman = ItemManager.getInstance();
		
		// pre-calculate mf adjustment
		double adjMF = 0;
		if (mf > 0)
			adjMF = calculateMF(100.0 + mf, 500.0, 400.0) - 100.0;
		// the unique roll that comes first takes the unique curve
		double uniqueMF = 0;
		if (mf > 0)
			uniqueMF = calculateMF(100.0 + mf, 250.0, 150.0) - 100.0;

		while (dropenum.hasMoreElements()) {
			String tcname = (String) dropenum.nextElement();
			Object tcprob = drops.get(tcname);

			Item i = itemman.getItem(tcname);
			if (i == null)
				continue;	// do not process nothing

			// get set items
			Hashtable setitems = itemman.getSetItems(tcname, uniquelevel, monsterclass);

			// go through set items
			Enumeration setenum = setitems.keys();

			while (setenum.hasMoreElements()) {
				SetItem set = (SetItem)setenum.nextElement();
				
				// lookup the item for its level and type
				Item setitem = itemman.getItem(set.getCode());

				// now look up the item ratios for that item and set item
				double itemlevel = set.getLevel();
				boolean uber = false;
				boolean expansion = PropertyManager.getInstance().useExpansion();
				boolean classspec = false;
				if (setitem != null) {
					itemlevel = setitem.getLevel();
					uber = setitem.getQuality() != Item.NORMAL;
					classspec = setitem.isClassSpecific();
				}
				
				ItemRatio ratios = ratman.getItemRatio(expansion, uber, classspec);
				
				// get affix probability
				Double affixprob = (Double)setitems.get(set);
				
				// calculate the probability of getting a unique
				double uniqueprob = calculateExtendedProbability(ratios.getUniqueBase(), ratios.getUniqueDivisor(), tc.getUnique(), uniquelevel, itemlevel, uniqueMF);

				// calculate the probability of getting a set item
				double modifiedprob = calculateExtendedProbability(ratios.getSetBase(), ratios.getSetDivisor(), tc.getSet(), uniquelevel, itemlevel, adjMF) * (1 - uniqueprob);

				// the probability of getting this item is the basic calulated item chance
				// times the probability of getting a set item of the specified level of this item
				// times the affix probability
				double tcprob_realized = 0.0;
				if (tcprob instanceof Vector) {
					// if there are multiple examples realized, each example adds the same
					// probability that this particular item will occur
					Vector ValList = new Vector();
					Enumeration myp = ((Vector)tcprob).elements();
					
					while (myp.hasMoreElements()) {
						Double tcp = (Double)myp.nextElement();
						ValList.addElement(new Double(tcp.doubleValue() * modifiedprob * affixprob.doubleValue()));
					}
					tcprob_realized = calculateProbability(ValList);
				} else {
					tcprob_realized = ((Double)tcprob).doubleValue() * modifiedprob * affixprob.doubleValue();
				}
					
				probabilities.put(set.getName(), new Double(tcprob_realized));
			}
		}
		
		return probabilities;
	}
	
	/**
	 * given a magic find value, calculate the mf bonus
	 */
	private double calculateMF(double mf, double factor, double constant) {
		// Diminishing returns on magic find. Example: mf 100 is passed as 200, and with factor 250
		// and constant 150 it gives 100 + 25000 / 350 = 171.43, so the bonus is 71.43. The set
		// curve with 500 and 400 gives 83.33.
		return 100.0 + factor * (mf - 100.0) / (mf + constant);
	}

	/**
	 * Prints the drop probabilities of all treasure classes
	 */
	public static void main(String[] args) {
		NumberFormat formatter = new DecimalFormat("##0.00000000");
		
		// number of players used for the calculations
		int numplayers = 0;
		
		TreasureClassManager tcman = TreasureClassManager.getInstance();
		Enumeration tcenum = tcman.getTreasureClasses();
		
		Hashtable tcbyname = new Hashtable();

		while (tcenum.hasMoreElements()) {
			TreasureClass tc = (TreasureClass)tcenum.nextElement();
			// Keyed by class with the name as the value, so the classes can be sorted by name.
			tcbyname.put(tc, tc.getName());
		}
		
		tcenum = SortUtil.sortHashValueAlpha(tcbyname);
		
		while (tcenum.hasMoreElements()) {
			TreasureClass tc = (TreasureClass)tcenum.nextElement();

			// This first pass throws its result away. Only the printing pass below uses the
			// probabilities.
			tcman.calculateTC(tc, 1.0, numplayers);
		}
		
		tcenum = SortUtil.sortHashValueAlpha(tcbyname);
		
		while (tcenum.hasMoreElements()) {
			TreasureClass tc = (TreasureClass)tcenum.nextElement();
			// Negative picks are printed as a fixed count.
			System.out.println(tc.getName()+", "+Math.abs(tc.getPicks())+(tc.getPicks()<0?" fixed":" potential")+" picks");
			Hashtable probs = tcman.getProbabilities(tc, numplayers, null);
			if (probs != null) {
				Enumeration drops = probs.keys();
				while (drops.hasMoreElements()) {
					String dropname = (String)drops.nextElement();
					Double prob = (Double)probs.get(dropname);
					Item item = ItemManager.getInstance().getItem(dropname);
					if (item != null)
						dropname = item.getName();
					if (dropname.equals("##NODROP##"))
						dropname = "nothing";
					System.out.println("\t"+formatter.format(
						prob.doubleValue() * 100)+"% relative chance of dropping "+dropname);
				}
			}
		}
	}

	/**
	 * Given a list of probabilities, calculates the total probability of any of them occurring:
	 * 1 - the product of the probabilities of each one not occurring
	 */
	private double calculateProbability(Vector probabilities) {
		// Vectors built by calculateTC always hold at least two entries. A null list gives 0.
		double prob = 0.0;
		
		// if the list isn't valid, return 0
		if (probabilities == null)
			return prob;
		
		// initialize probability of NOT getting any of the probabilities
		double fprob = 0.0;
		boolean first = true;
		Enumeration elements = probabilities.elements();
		while (elements.hasMoreElements()) {
			Double element = (Double)elements.nextElement();
			if (first) {
				fprob = 1 - element.doubleValue();
				first = false;
			} else
				fprob *= 1 - element.doubleValue();
		}
		
		return 1 - fprob;
	}

	/**
	 * Internal: recursively calculates probability of
	 * items in this treasureclass occurring
	 */
	public Hashtable calculateTC(TreasureClass tc, double mult, int numplayers) {
		Hashtable things = new Hashtable();

		// no tc, no things
		if (tc == null) {
			return things;
		}

		// calculate chance of nodrop
		double nodrop = tc.getNoDrop();

		// no-drop becomes less likely as the number of players increases
		if (numplayers > 1 && nodrop > 0) {
			// calculate likelihood of no drop for each additional player,
			// and raise to the power of number of players
			// use equal relative infuence on each player
			double nodroprel = Math.pow((nodrop / (tc.sumOfChances() + nodrop)), numplayers);
			// now convert back to the drop number
			nodrop = tc.sumOfChances() * nodroprel / (1 - nodroprel);
		}

		// whether or not this is a fixed draw treasure class
		boolean fixed = false;

		// get the number of picks
		int picks = tc.getPicks();
		// picks still left to hand out in a fixed draw
		int origpicks = 0;
		// picks used for the current drop
		int droppicks = 0;
		
		// use absolute value of picks
		if (picks < 0) {
			// set fixed flag
			fixed = true;
			picks = Math.abs(picks);
			origpicks = picks;
		} else {
			// In a rolled draw every drop gets the full number of picks, and each pick hits it
			// with chance prob / totalchance.
			droppicks = picks;
		}
			
		// total of all chances, including the no-drop chance
		double totalchance = nodrop + tc.sumOfChances();

		// step one - go through items in this tc and determine probability
		// of dropping them
		for (Enumeration dropenum = tc.getDropNames(); dropenum.hasMoreElements();) {
			Hashtable thisthing = null;
			String dropped = (String) dropenum.nextElement();
			int prob = tc.getDropProbability(dropped);
			
			// limit number of drops
			if (fixed) {
				// In a fixed draw each drop uses up as many picks as its count, until the total
				// runs out. Example: picks -3 with counts 2, 2, 2 gives 2, then 1, then 0, and a
				// drop with 0 picks is skipped.
				droppicks = Math.min(origpicks, prob);
				origpicks = Math.max(origpicks - prob, 0);
			}

			// make sure drop doesn't exceed picks
			if (droppicks > 0) {
				thisthing = new Hashtable();
				// is this a treasure class?
				TreasureClass childtc = getTreasureClass(dropped);

				// a treasure class
				if (childtc != null) {
					// what is the probability of getting this treasuretype? (select from all treasure classes)
					double fragthisthing = 0.0;
					if (fixed) {
						fragthisthing = 1;
					} else {
						fragthisthing = (((double) prob) / totalchance);
					}
					// The child sees the chance of reaching it as mult, so its results already
					// include the path from the root.
					Hashtable items = calculateTC(childtc, mult * fragthisthing, numplayers);
					
					// go through items and make entry for our item will equal the probability
					// of that item falling from this treasureclass multiplied by the chance of getting
					// this treasureclass from this treasureclass
					for (Enumeration i = items.keys(); i.hasMoreElements();) {
						String key = (String)i.nextElement();
						Object cont = items.get(key);
						double thisitem = 0;
						// A child's repeated entries are merged into one chance first, so each
						// child tree adds only one value per key.
						if (cont instanceof Vector) {
							thisitem = calculateProbability((Vector)cont);
						} else {
							thisitem = ((Double)cont).doubleValue();
						}
						Double val = (Double)thisthing.get(key);
						if (val == null) {
							thisthing.put(key, new Double(thisitem));
						} else {
							double newVal = thisitem + val.doubleValue();
							thisthing.put(key, new Double(newVal));
						}
					}
				// an item
				} else {
					// get item from master list
					Item item = ItemManager.getInstance().getItem(dropped);

					// add to drops list with associated probability
					if (item != null) {
						// likelihood of picking this from the list
						double chance_to_drop_exactly = 0.0;
						if (fixed) {
							chance_to_drop_exactly = 1;
						} else {
							chance_to_drop_exactly = (((double) prob) / totalchance);
						}
						// likelihood scaled by the chance of reaching this treasureclass
						double chance_to_drop = chance_to_drop_exactly * mult;
						String xformed = item.getCode();
						Double val = (Double)thisthing.get(xformed);
						if (val == null) {
							thisthing.put(xformed, new Double(chance_to_drop));
						} else {
							double newVal = chance_to_drop + val.doubleValue();
							thisthing.put(xformed, new Double(newVal));
						}
					}
				}
				
				// now we send back a list of items with probabilities
				// for each individual treasureclass specified, we need to add
				// another entry for this item, with a probability calculated realized
				// with the specified quantity of 'picks' times our probability for each pick for the item name
				if (thisthing != null) {
					for (Enumeration i = thisthing.keys(); i.hasMoreElements();) {
						String key = (String)i.nextElement();
						Double prob_body = (Double)thisthing.get(key);
						
						Object prob_realized = null;
						
						// create a vector for multiple exampled
						Object old = things.get(key);
						// A key that is reached again becomes a Vector with one entry per pick.
						// Each entry is a separate chance, and they are merged later as 1 minus
						// the product of the misses.
						if (old != null) {
							if (old instanceof Double) {
								Vector probs = new Vector();
								probs.addElement(old);
								// add a value to the vector for each drop, bumping the old single prob to multiple
								for (int q = 0; q < droppicks; q++)
									probs.addElement(prob_body);
								prob_realized = probs;
							} else {
								Vector probs = (Vector)old;
								// simply add more probabilities for existing vector
								for (int q = 0; q < droppicks; q++)
									probs.addElement(prob_body);
								prob_realized = probs;
							}
						} else {
							// One pick keeps a plain Double, so callers must accept either a
							// Double or a Vector.
							if (droppicks > 1) {
								// add a value to a new vector for each pick for only one pick to drop it
								Vector probs = new Vector();
								for (int q = 0; q < droppicks; q++)
									probs.addElement(prob_body);
								prob_realized = probs;
							} else {
								// but for one pick, just have the value without hte vector
								prob_realized = prob_body;
							}
						}
						// finally put it into the list
						things.put(key, prob_realized);
					}
				}
			}
		}

		// now add non-drop chance
		if (nodrop > 0) {
			// nodrop for # picks is range function with nodrop value - (total chance - nodrop chance)
			double nodrop_realized = Math.pow(1 - (totalchance - nodrop)/totalchance, picks) * mult;
			things.put("##NODROP##", new Double(nodrop_realized));
		}
		
		// filter the content
		things = filterItems(things);

		return things;
	}

	/**
	 * Takes a list of items and filters them based on the
	 * normal, exceptional, elite, and expansion filters
	 */
	private Hashtable filterItems(Hashtable input) {
		// holding place for filtered items
		Hashtable items = new Hashtable();

		// get filters
		PropertyManager pman = PropertyManager.getInstance();
		boolean normal_filter = pman.getFilter("normal_items");
		boolean exceptional_filter = pman.getFilter("exceptional_items");
		boolean elite_filter = pman.getFilter("elite_items");

		boolean expansion_filter = pman.useExpansion();

		// iterate and remove filtered
		Enumeration keys = input.keys();

		while (keys.hasMoreElements()) {
			String item = (String) keys.nextElement();
			Object val = input.get(item);
			Item i = ItemManager.getInstance().getItem(item);

			boolean add = true;

			// null items aren't filtered, don't know what they are
			if (i != null) {
				// add if it doesn't match filter
				add = (normal_filter || i.getQuality() != Item.NORMAL);
				add = (add && (exceptional_filter || i.getQuality() != Item.EXCEPTIONAL));
				add = (add && (elite_filter || i.getQuality() != Item.ELITE));

				add = (add && (expansion_filter || !i.isExpansion()));
			}

			if (add)
				items.put(item, val);
		}

		return items;
	}
}
