/*
 * Shows the current drop filters, the expansion flag and the drop display mode from the shared
 * PropertyManager as AWT checkboxes, and writes them back when the user confirms. The constructor
 * lays the controls out in a two-column GridBag grid and then calls loadPrefs to copy the stored
 * settings into them. On OK, storePrefs copies the controls back, the enclosing window is
 * disposed, data files are reloaded if the expansion flag changed, and MainPanel is asked to
 * reload its lists. Cancel only closes the window, so PropertyManager is left as it was.
 */
package com.caltero.d2drop.ui;

import com.caltero.d2drop.session.PropertyManager;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrefsPanel extends Panel implements ActionListener {
    private Window owner;

    /**
     * May be null; actionPerformed checks it before asking for a list reload, so the panel also
     * works without a MainPanel.
     */
    private MainPanel parent;

    /**
     * Shared singleton, so settings stored here are seen by every other user of PropertyManager as
     * soon as storePrefs runs.
     */
    private PropertyManager pm = PropertyManager.getInstance();

    private Checkbox f_normal_monsters = new Checkbox("Show normal monsters");
    private Checkbox f_champ_monsters = new Checkbox("Show champions");
    private Checkbox f_boss_monsters = new Checkbox("Show generated bosses");
    private Checkbox f_minion_monsters = new Checkbox("Show boss minions");
    private Checkbox f_unique_monsters = new Checkbox("Show super unique monsters");
    private Checkbox f_normal_diff = new Checkbox("Show normal difficulty monsters");
    private Checkbox f_nm_diff = new Checkbox("Show nightmare difficulty monsters");
    private Checkbox f_hell_diff = new Checkbox("Show hell difficulty monsters");
    private Checkbox f_normal_items = new Checkbox("Show normal items");
    private Checkbox f_exceptional_items = new Checkbox("Show exceptional items");
    private Checkbox f_elite_items = new Checkbox("Show elite items");
    private Checkbox f_expansion = new Checkbox("Use expansion data");
    private Checkbox f_percentage = new Checkbox("Show drops as a percentage");
    private Checkbox f_run_count = new Checkbox("Show drops as # of kills");

    private CheckboxGroup drop_display = new CheckboxGroup();

    private Button ok = new Button("  OK  ");
    private Button cancel = new Button("Cancel");

    public PrefsPanel(Window owner, MainPanel parent) {
        this.owner = owner;
        this.parent = parent;

        // Set the drop display as radio buttons
        f_percentage.setCheckboxGroup(drop_display);
        f_run_count.setCheckboxGroup(drop_display);

        // Both buttons report to actionPerformed, which tells them apart by comparing the event
        // source with these two fields.
        ok.addActionListener(this);
        cancel.addActionListener(this);

        // Grid plan: rows 0-2 hold monster types, rows 3-4 difficulties, rows 5-6 item tiers, row
        // 7 the expansion flag and display mode, and row 8 the buttons. Blank labels fill the
        // leftover right cells of rows 2, 4 and 6 and the left cell of row 8.
        GridBagLayout main = new GridBagLayout();
        Container main_panel = new Panel();

        main_panel.setLayout(main);

        // One constraints object is reused for every cell, so each cell sets gridx, gridy and
        // insets again before setConstraints, which stores a copy of the current values.
        GridBagConstraints c = new GridBagConstraints();
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;

        c.gridx = 0;
        c.gridy = 0;
        // A larger top inset on the first row of each group, and a larger bottom inset on its last
        // row, leave a visible gap between groups: 10 above the first row, then 5.
        c.insets = new Insets(10, 5, 2, 5);
        main.setConstraints(f_normal_monsters, c);
        main_panel.add(f_normal_monsters);

        c.gridx = 1;
        c.gridy = 0;
        c.insets = new Insets(10, 5, 2, 5);
        main.setConstraints(f_champ_monsters, c);
        main_panel.add(f_champ_monsters);

        c.gridx = 0;
        c.gridy = 1;
        c.insets = new Insets(2, 5, 2, 5);
        main.setConstraints(f_boss_monsters, c);
        main_panel.add(f_boss_monsters);

        c.gridx = 1;
        c.gridy = 1;
        c.insets = new Insets(2, 5, 2, 5);
        main.setConstraints(f_minion_monsters, c);
        main_panel.add(f_minion_monsters);

        c.gridx = 0;
        c.gridy = 2;
        c.insets = new Insets(2, 5, 5, 5);
        main.setConstraints(f_unique_monsters, c);
        main_panel.add(f_unique_monsters);

        c.gridx = 1;
        c.gridy = 2;
        c.insets = new Insets(2, 5, 5, 5);
        // A blank label gives the empty cell a size, so the gap under the monster group does not
        // depend on the left column alone.
        Label separator_label1 = new Label(" ");
        main.setConstraints(separator_label1, c);
        main_panel.add(separator_label1);

        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 2, 5);
        main.setConstraints(f_normal_diff, c);
        main_panel.add(f_normal_diff);

        c.gridx = 1;
        c.gridy = 3;
        c.insets = new Insets(5, 5, 2, 5);
        main.setConstraints(f_nm_diff, c);
        main_panel.add(f_nm_diff);

        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(2, 5, 5, 5);
        main.setConstraints(f_hell_diff, c);
        main_panel.add(f_hell_diff);

        c.gridx = 1;
        c.gridy = 4;
        c.insets = new Insets(2, 5, 5, 5);
        Label separator_label2 = new Label(" ");
        main.setConstraints(separator_label2, c);
        main_panel.add(separator_label2);

        c.gridx = 0;
        c.gridy = 5;
        c.insets = new Insets(5, 5, 2, 5);
        main.setConstraints(f_normal_items, c);
        main_panel.add(f_normal_items);

        c.gridx = 1;
        c.gridy = 5;
        c.insets = new Insets(5, 5, 2, 5);
        main.setConstraints(f_exceptional_items, c);
        main_panel.add(f_exceptional_items);

        c.gridx = 0;
        c.gridy = 6;
        c.insets = new Insets(2, 5, 5, 5);
        main.setConstraints(f_elite_items, c);
        main_panel.add(f_elite_items);

        c.gridx = 1;
        c.gridy = 6;
        c.insets = new Insets(2, 5, 5, 5);
        Label separator_label3 = new Label(" ");
        main.setConstraints(separator_label3, c);
        main_panel.add(separator_label3);

        c.gridx = 0;
        c.gridy = 7;
        c.insets = new Insets(5, 5, 2, 5);
        c.anchor = GridBagConstraints.NORTHWEST;
        main.setConstraints(f_expansion, c);
        main_panel.add(f_expansion);

        // A nested panel stacks the two display-mode radio buttons inside the single right cell of
        // row 7.
        Container drop_display_panel = new Panel();
        GridBagLayout drop_display_layout = new GridBagLayout();
        drop_display_panel.setLayout(drop_display_layout);
        GridBagConstraints c3 = new GridBagConstraints();
        c3.fill = GridBagConstraints.NONE;
        c3.anchor = GridBagConstraints.WEST;
        c3.gridx = 0;
        c3.gridy = 0;
        drop_display_layout.setConstraints(f_percentage, c3);
        drop_display_panel.add(f_percentage);
        c3.gridy = 1;
        drop_display_layout.setConstraints(f_run_count, c3);
        drop_display_panel.add(f_run_count);

        c.gridx = 1;
        c.gridy = 7;
        c.insets = new Insets(2, 5, 5, 5);
        main.setConstraints(drop_display_panel, c);
        main_panel.add(drop_display_panel);
        c.gridx = 0;
        c.gridy = 8;
        c.insets = new Insets(5, 5, 5, 5);
        Label separator_label4 = new Label(" ");
        main.setConstraints(separator_label4, c);
        main_panel.add(separator_label4);

        Container button_panel = new Panel();
        GridBagLayout button_layout = new GridBagLayout();
        button_panel.setLayout(button_layout);
        GridBagConstraints c2 = new GridBagConstraints();
        c2.fill = GridBagConstraints.NONE;
        c2.gridx = 0;
        c2.gridy = 0;
        c2.insets = new Insets(5, 5, 5, 5);
        button_layout.setConstraints(ok, c2);
        button_panel.add(ok);
        c2.gridx = 1;
        button_layout.setConstraints(cancel, c2);
        button_panel.add(cancel);

        c.gridx = 1;
        c.gridy = 8;
        c.insets = new Insets(5, 0, 5, 5);
        // EAST pushes the button panel to the right edge of its cell. It is set last because c is
        // not used for any later cell.
        c.anchor = GridBagConstraints.EAST;
        main.setConstraints(button_panel, c);
        main_panel.add(button_panel);
        add(main_panel, BorderLayout.CENTER);

        // Runs after every control exists and is laid out, so each one starts out showing the
        // stored value rather than its default.
        loadPrefs();
    }

    /**
     * The PropertyManager filter keys here must match the ones in storePrefs. Any display value
     * other than "run_count" selects the percentage button, so an unknown mode falls back to
     * percentage.
     */
    private void loadPrefs() {
        f_normal_monsters.setState(pm.getFilter("normal_monsters"));
        f_champ_monsters.setState(pm.getFilter("champion_monsters"));
        f_boss_monsters.setState(pm.getFilter("boss_monsters"));
        f_minion_monsters.setState(pm.getFilter("boss_minion_monsters"));
        f_unique_monsters.setState(pm.getFilter("super_unique_monsters"));
        f_normal_diff.setState(pm.getFilter("normal_difficulty"));
        f_nm_diff.setState(pm.getFilter("nightmare_difficulty"));
        f_hell_diff.setState(pm.getFilter("hell_difficulty"));
        f_normal_items.setState(pm.getFilter("normal_items"));
        f_exceptional_items.setState(pm.getFilter("exceptional_items"));
        f_elite_items.setState(pm.getFilter("elite_items"));
        f_expansion.setState(pm.useExpansion());
        drop_display.setSelectedCheckbox((pm.getDisplay().equals("run_count")) ? f_run_count : f_percentage);
    }

    /**
     * Mirror of loadPrefs. The display mode is written only as "run_count" or "percentage". If no
     * radio button is selected, the comparison fails and "percentage" is stored.
     */
    private void storePrefs() {
        pm.setFilter("normal_monsters", f_normal_monsters.getState());
        pm.setFilter("champion_monsters", f_champ_monsters.getState());
        pm.setFilter("boss_monsters", f_boss_monsters.getState());
        pm.setFilter("boss_minion_monsters", f_minion_monsters.getState());
        pm.setFilter("super_unique_monsters", f_unique_monsters.getState());
        pm.setFilter("normal_difficulty", f_normal_diff.getState());
        pm.setFilter("nightmare_difficulty", f_nm_diff.getState());
        pm.setFilter("hell_difficulty", f_hell_diff.getState());
        pm.setFilter("normal_items", f_normal_items.getState());
        pm.setFilter("exceptional_items", f_exceptional_items.getState());
        pm.setFilter("elite_items", f_elite_items.getState());
        pm.setExpansion(f_expansion.getState());
        pm.setDisplay(drop_display.getSelectedCheckbox() == f_run_count ? "run_count" : "percentage");
    }

    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == cancel) {
            closeWindow();
        } else if (evt.getSource() == ok) {
            // The old flag is read before storePrefs overwrites it, so a change can be detected
            // afterwards.
            boolean expansion = pm.useExpansion();
            storePrefs();
            closeWindow();
            // the generated treasure classes and class specific flags are built for the version in use
            if (expansion != pm.useExpansion()) pm.reloadFiles(pm.getCurrentFileSet());
            // Runs after any reload, so MainPanel rebuilds its lists from the new filters and
            // data.
            if (parent != null) parent.reloadLists();
        }
    }

    /**
     * Disposes the window only when this panel sits directly in a Frame or Dialog; any other
     * container is left open. The local variable hides the MainPanel field of the same name.
     */
    private void closeWindow() {
        Container parent = this.getParent();
        if (parent instanceof Frame) ((Frame) parent).dispose();
        else if (parent instanceof Dialog) ((Dialog) parent).dispose();
    }
}
