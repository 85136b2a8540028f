/*
 * Applet entry point whose init builds a MainPanel. The main method does not start the applet: it
 * only prints a chain of probabilities computed from fixed constants, in which each step scales
 * the chance from the step before by a count ratio.
 */
package com.caltero.d2drop.ui;

import java.applet.Applet;

/**
 * The main applet interface for the drop calculator.
 * 
 */

public class D2DropAppletStub  extends Applet {
    
    public D2DropAppletStub() {
    }
    
    public void init() {
        new MainPanel();
    }
    
    public static void main(String[] args_) {

        double alvl_1 = 58;
        double alvl_2 = 62;
        double alvl_total = 2;
        

        // Chance that at least one of alvl_total tries succeeds when each succeeds with
        // alvl_1/alvl_2: 1 - (1 - 58/62)^2 = 1 - (4/62)^2 ≈ 0.9958.
        double cruel_sets = 1.0 - Math.pow((1.0 - (alvl_1/alvl_2)), alvl_total);
        System.out.println("Composite chance for equip c from uitem c: " + cruel_sets);
        double cruel_tot = 4616;
        double spirit_sets = 14;
        double spirit_chance = (spirit_sets/cruel_tot) * cruel_sets;
        System.out.println("Chance for weap87, so far: " + spirit_chance);
        double windforce_tot = 18;
        double windforce_rare = 3;
        double windforce_chance = (windforce_rare/windforce_tot) * spirit_chance;
        System.out.println("Chance for hydra bow, so far: " + windforce_chance);

        // This second path uses the plain 58/62 ratio and does not take the at-least-once form
        // used at the start.
        double equip_b_chance = 4580/cruel_tot * (alvl_1/alvl_2);
        System.out.println("Chance for equip b: " + equip_b_chance);
        double rhyme_tot = 4496;
        double rhyme_spirit = 2;
        double rhyme_chance = rhyme_spirit/rhyme_tot * equip_b_chance;
        System.out.println("Chance for weap87, from equip b: " + rhyme_chance);
        // The total adds the first path to the second path after the second is scaled by the same
        // 3/18 ratio.
        System.out.println("Total chance for hydra bow: " +
            (windforce_chance + (windforce_rare/windforce_tot) * rhyme_chance));

    }
}
