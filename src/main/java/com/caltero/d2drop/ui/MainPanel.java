/*
 * Builds and shows the calculator's window: an input panel on top, a read-only results area, a
 * status line, and File and Help menus. Every menu item and the input panel's calculate action
 * report to actionPerformed. Any source that is not a menu item disables calculation and starts a
 * background thread that executes run. run saves the inputs as last-used preferences and asks
 * MonsterManager or TreasureClassManager for a table of names to chances. It then prints that
 * table sorted with the highest chance first.
 */
package com.caltero.d2drop.ui;

import com.caltero.d2drop.session.MonsterManager;
import com.caltero.d2drop.session.PropertyManager;
import com.caltero.d2drop.session.TreasureClassManager;
import com.caltero.d2drop.session.UpdateListener;
import com.caltero.util.SortUtil;
import com.caltero.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The main window: the input panel, the results and a status line,
 * with menus for the file sets, the preferences and the about box.
 */
public class MainPanel extends Panel implements ActionListener, UpdateListener, Runnable {
    private Frame main_frame = new Frame("dropfan's D2 Drop Calculator v" + PropertyManager.VERSION);
    private InputPanel input_panel = new InputPanel();
    private TextArea results = new TextArea("", 20, 80);
    private Label status = new Label("Ready.");

    private MenuItem file_sets_item = new MenuItem("File sets...");
    private MenuItem prefs_item = new MenuItem("Preferences...");
    private MenuItem exit_item = new MenuItem("Exit");
    private MenuItem about_item = new MenuItem("About...");

    /**
     * run picks the heading by indexing this array with the InputPanel function code, so entry
     * order must follow those codes' values. The three identical "Monsters that drop " entries
     * cover items, uniques and set items.
     */
    private String[] questions = {
        "Items dropped by ", "Uniques dropped by ", "Set items dropped by ",
        "Monsters that drop ", "Monsters that drop ", "Monsters that drop ",
        "Items from treasure class ", "Uniques from treasure class ", "Set items from treasure class "
    };

    /**
     * Constructing the panel lays out its parts, wires listeners and menus, and ends by making the
     * frame visible, so creating one instance opens the window.
     */
    public MainPanel() {
        setLayout(new BorderLayout());
        add(input_panel, BorderLayout.NORTH);
        results.setEditable(false);
        add(results, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);

        input_panel.addCalculateListener(this);
        // Registering with the shared MonsterManager lets its progress messages arrive through
        // statusUpdate.
        MonsterManager.getInstance().addUpdateListener(this);

        MenuBar menu_bar = new MenuBar();
        Menu file_menu = new Menu("File");
        file_menu.add(file_sets_item);
        file_menu.add(prefs_item);
        file_menu.addSeparator();
        file_menu.add(exit_item);
        menu_bar.add(file_menu);
        Menu help_menu = new Menu("Help");
        help_menu.add(about_item);
        menu_bar.add(help_menu);
        file_sets_item.addActionListener(this);
        prefs_item.addActionListener(this);
        exit_item.addActionListener(this);
        about_item.addActionListener(this);

        main_frame.setMenuBar(menu_bar);
        main_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeWindow();
            }
        });
        // The panel places itself inside its own frame before sizing and showing it.
        main_frame.add(this, BorderLayout.CENTER);
        main_frame.setSize(760, 560);
        main_frame.setVisible(true);
    }

    public Frame getMainFrame() {
        return main_frame;
    }

    public void reloadLists() {
        input_panel.setupLists();
    }

    /**
     * Only the updater text reaches the status line; miscInfo is ignored.
     */
    public void statusUpdate(String updater, Object miscInfo) {
        status.setText(updater);
    }

    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if (source == exit_item) {
            closeWindow();
        } else if (source == file_sets_item) {
            // AWT dialogs built with this constructor are not modal, so the main window stays
            // usable while one is open.
            Dialog dialog = new Dialog(main_frame, "File sets");
            dialog.add(new FileSetPanel(dialog, this));
            showDialog(dialog);
        } else if (source == prefs_item) {
            Dialog dialog = new Dialog(main_frame, "Preferences");
            dialog.add(new PrefsPanel(dialog, this));
            showDialog(dialog);
        } else if (source == about_item) {
            Dialog dialog = new Dialog(main_frame, "About");
            dialog.add(new AboutPanel());
            showDialog(dialog);
        } else {
            // Calculate stays disabled until run re-enables it at its end, so a second calculation
            // cannot start while one is running.
            input_panel.disableCalculate();
            new Thread(this).start();
        }
    }

    /**
     * pack sizes the dialog to its content, and it is then centred over the main frame; its close
     * button disposes only the dialog, not the application.
     */
    private void showDialog(Dialog dialog) {
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                e.getWindow().dispose();
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(main_frame);
        dialog.setVisible(true);
    }

    private void closeWindow() {
        // Both Exit and the window's close button come here, so preferences, including the
        // last-used inputs saved by run, are written before the frame goes away.
        PropertyManager.getInstance().storeProperties();
        main_frame.dispose();
    }

    /**
     * Runs the chosen calculation and shows its results.
     */
    public void run() {
        PropertyManager pm = PropertyManager.getInstance();
        int function = input_panel.getFunction();
        String name = input_panel.getSelectedChoice();
        int party = StringUtil.convertToInt(input_panel.getPartyCount());
        int others = StringUtil.convertToInt(input_panel.getOtherPlayerCount());
        int mf = StringUtil.convertToInt(input_panel.getMagicFind());
        // Inputs are recorded as last-used values before calculating; the choice is kept only when
        // one is selected.
        pm.setLastSelectedFunction(function);
        if (name != null) pm.setLastSelectedChoice(name);
        pm.setLastPlayerCount(party);
        pm.setLastOtherPlayerCount(others);
        pm.setLastMF(mf);
        // The player count is the user, plus the party, plus half the other players rounded down
        // by integer division; for example, party 2 and others 3 give 1 + 2 + 1 = 4.
        int players = 1 + party + others / 2;

        MonsterManager mm = MonsterManager.getInstance();
        TreasureClassManager tcm = TreasureClassManager.getInstance();
        // Starting from an empty table means a function code that matches no case leads to the
        // "Nothing found." line.
        Hashtable probabilities = new Hashtable();
        switch (function) {
            case InputPanel.ITEMS_FOR_MONSTER:
                probabilities = mm.getItemProbabilitiesForMonster(name, players);
                break;
            case InputPanel.UNIQUES_FOR_MONSTER:
                probabilities = mm.getUniqueProbabilitiesForMonster(name, players, mf);
                break;
            case InputPanel.SETS_FOR_MONSTER:
                probabilities = mm.getSetProbabilitiesForMonster(name, players, mf);
                break;
            case InputPanel.MONSTERS_FOR_ITEM:
                probabilities = mm.getMonsterProbabilitiesForItem(name, players);
                break;
            case InputPanel.MONSTERS_FOR_UNIQUE:
                probabilities = mm.getMonsterProbabilitiesForUnique(name, players, mf);
                break;
            case InputPanel.MONSTERS_FOR_SET:
                probabilities = mm.getMonsterProbabilitiesForSet(name, players, mf);
                break;
            case InputPanel.ITEMS_FOR_TC:
                probabilities = tcm.getProbabilities(tcm.getTreasureClass(name), players, null);
                break;
            case InputPanel.UNIQUES_FOR_TC:
                // a treasure class has no monster: take it at the highest monster level
                probabilities = tcm.getUniqueProbabilities(tcm.getTreasureClass(name), players, mf, 99, null);
                break;
            case InputPanel.SETS_FOR_TC:
                probabilities = tcm.getSetProbabilities(tcm.getTreasureClass(name), players, mf, 99, null);
                break;
        }

        StringBuffer text = new StringBuffer();
        text.append(questions[function] + name + ", " + players + " player(s), " + mf + "% magic find:\n\n");
        if (probabilities.isEmpty()) {
            text.append("Nothing found.\n");
        }
        // Run-count mode prints the expected kills per drop, 1 / chance; otherwise the chance is
        // printed as a percentage. A chance of 0.0025 shows as "400.00 kills" or "0.250000%".
        boolean run_count = pm.getDisplay().equals(PropertyManager.DISPLAY_RUN_COUNT);
        NumberFormat nf = new DecimalFormat(run_count ? "#,##0.00" : "##0.000000");
        // The keys are ordered by their numeric values, largest first, so the likeliest entries
        // lead the list.
        Enumeration keys = SortUtil.sortHashValueNumeric(probabilities, SortUtil.DESCENDING);
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Each table must map String keys to Double values, or these casts fail.
            double chance = ((Double) probabilities.get(key)).doubleValue();
            if (run_count) {
                text.append(nf.format(1 / chance) + " kills\t" + key + "\n");
            } else {
                text.append(nf.format(chance * 100) + "%\t" + key + "\n");
            }
        }
        results.setText(text.toString());
        // Calculation is enabled again only after the results text has been replaced.
        input_panel.enableCalculate();
    }
}
