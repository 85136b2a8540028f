/*
 * UI tests for the AWT main window, opened once through the applet stub and shared by most tests.
 * A test picks a function and a choice in the InputPanel, dispatches a click on Calculate, waits
 * for the button to be enabled again and reads the TextArea. application.properties is saved as
 * bytes before the tests and written back after them, because the window stores settings there.
 * Components are found by walking the container tree, and clicks are dispatched straight to the
 * component. Buttons that may open a modal WarningDialog are pressed on a separate thread so the
 * test can find and dispose the dialog.
 */
package com.caltero.d2drop.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.caltero.d2drop.session.PropertyManager;
import com.caltero.d2drop.session.TreasureClassManager;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the main window as the applet opens it.
 */
public class MainPanelTest {
    /**
     * Raw bytes of application.properties before any test runs, written back unchanged by
     * restoreProperties.
     */
    private static byte[] saved_properties;
    private static MainPanel main;

    @BeforeClass
    public static void openWindow() throws Exception {
        saved_properties = Files.readAllBytes(Paths.get("application.properties"));
        // init opens the window; the last frame in getFrames is taken as that window and searched
        // for its MainPanel.
        new D2DropAppletStub().init();
        Frame[] frames = Frame.getFrames();
        main = (MainPanel) find(frames[frames.length - 1], MainPanel.class, null);
    }

    @AfterClass
    public static void restoreProperties() throws Exception {
        Files.write(Paths.get("application.properties"), saved_properties);
    }

    @Test
    public void eachFunctionShowsItsResults() throws Exception {
        // Each row gives part of a function label, the choice to select, the heading the output
        // must start with, and a line that must appear in full.
        String[][] cases = {
            {"all the items a particular monster", "Andariel (Hell)", "Items dropped by Andariel (Hell)", "100.000000%\tMinor Healing Potion"},
            {"all the uniques a particular monster", "Pindleskin (Hell)", "Uniques dropped by Pindleskin (Hell)", "\tRazor's Edge"},
            {"all the set items a particular monster", "Hell Bovine (NM)", "Set items dropped by Hell Bovine (NM)", "\tCow King's Horns"},
            {"drop a particular item", "Shako", "Monsters that drop Shako", "\tPindleskin (Hell)"},
            {"drop a particular unique", "Harlequin Crest", "Monsters that drop Harlequin Crest", "\tPindleskin (Hell)"},
            {"drop a particular set item", "Cow King's Horns", "Monsters that drop Cow King's Horns", "\tHell Bovine (Normal)"},
            {"all the items that can drop from", "Act 1 Equip A", "Items from treasure class Act 1 Equip A", "\tHand Axe"},
            {"all the uniques that can drop from", "Act 1 Equip A", "Uniques from treasure class Act 1 Equip A", "\tThe Gnasher"},
            {"all the set items that can drop from", "Act 1 Equip A", "Set items from treasure class Act 1 Equip A", "\tArctic Furs"},
        };
        for (int i = 0; i < cases.length; i++) {
            String text = calculate(cases[i][0], cases[i][1]);
            assertTrue(text, text.startsWith(cases[i][2]));
            // Checked with > 0 because position 0 holds the heading.
            assertTrue(text, text.indexOf(cases[i][3] + "\n") > 0);
        }
        // Zombie (Normal) drops no uniques, so the output ends with the empty-result text.
        String text = calculate("all the uniques a particular monster", "Zombie (Normal)");
        assertTrue(text, text.endsWith("Nothing found.\n"));
    }

    @Test
    public void displaySettingSwitchesToKills() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        // line returns the whole output line that ends in "\tCap".
        String percent = line(calculate("all the items that can drop from", "Act 1 Equip A"), "\tCap");
        pm.setDisplay(PropertyManager.DISPLAY_RUN_COUNT);
        try {
            String kills = line(calculate("all the items that can drop from", "Act 1 Equip A"), "\tCap");
            // Cap is one of 4 items picked with equal weight
            assertEquals("25.000000%\tCap", percent);
            // A 25% chance shown as kills is 1/0.25 = 4.00.
            assertEquals("4.00 kills\tCap", kills);
        } finally {
            pm.setDisplay(PropertyManager.DISPLAY_PERCENTAGE);
        }
    }

    @Test
    public void preferencesOkReloadsTheLists() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        // The monster Choice is taken before the dialog opens; the test expects this same
        // component to be refilled after OK.
        Choice monsters = choiceHolding(main, "Andariel (Hell)");
        click(menuItem("Preferences..."));
        Container dialog = ownedWindow();
        ((Checkbox) find(dialog, Checkbox.class, "Show hell difficulty monsters")).setState(false);
        try {
            click((Button) find(dialog, Button.class, "  OK  "));
            assertFalse(dialog.isVisible());
            assertTrue(monsters.getItemCount() > 0);
            for (int i = 0; i < monsters.getItemCount(); i++) {
                assertFalse(monsters.getItem(i), monsters.getItem(i).endsWith("(Hell)"));
            }
        } finally {
            // Turns the hell filter back on and refills the lists for the later tests.
            pm.setFilter(PropertyManager.HELL_DIFFICULTY, true);
            main.reloadLists();
        }
    }

    @Test
    public void turningTheExpansionOnBringsItsItemsIntoTheTreasureClasses() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        // Starts in classic mode, so only the dialog's checkbox can bring the expansion's Tomahawk
        // into Andariel's drops.
        pm.setExpansion(false);
        pm.reloadFiles(pm.getCurrentFileSet());
        try {
            click(menuItem("Preferences..."));
            Container dialog = ownedWindow();
            ((Checkbox) find(dialog, Checkbox.class, "Use expansion data")).setState(true);
            click((Button) find(dialog, Button.class, "  OK  "));
            String text = calculate("all the items a particular monster", "Andariel (Hell)");
            assertTrue(text, text.indexOf("\tTomahawk\n") > 0);
        } finally {
            pm.setExpansion(true);
            pm.reloadFiles(pm.getCurrentFileSet());
            main.reloadLists();
        }
    }

    @Test
    public void workedExamplePrintsEachChanceUnderItsName() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures everything main prints; System.out is restored even if main throws.
        System.setOut(new PrintStream(printed, true));
        try {
            D2DropAppletStub.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // equip b: 4580 of 4616, at 58 of 62 levels
        String text = printed.toString();
        // The double is appended with Java's own number formatting, so the printed text must match
        // this product's digits exactly, about 0.92819.
        assertTrue(text, text.indexOf("Chance for equip b: " + 4580 / 4616.0 * (58 / 62.0) + "\n") >= 0);
    }

    @Test
    public void statusLineShowsMonsterManagerUpdates() throws Exception {
        // The status Label is the third child of the main panel.
        Label status = (Label) main.getComponent(2);
        status.setText("");
        calculate("drop a particular unique", "Coldkill");
        assertEquals("Done", status.getText());
    }

    @Test
    public void loadingAFileSetRebuildsTheTreasureClasses() throws Exception {
        TreasureClassManager tcm = TreasureClassManager.getInstance();
        // Baseline line for Bartuc's Cut-Throat, compared again once the default set is back.
        String before = line(calculate("all the uniques a particular monster", "Pindleskin (Hell)"), "\tBartuc's Cut-Throat");
        File weapons = File.createTempFile("weapons", ".txt");
        weapons.deleteOnExit();
        FileWriter out = new FileWriter(weapons);
        for (String row : Files.readAllLines(Paths.get("data/weapons.txt"))) {
            // Drops every row starting with "Short Sword", so the loaded set keeps hax but lacks
            // ssd.
            if (!row.startsWith("Short Sword")) out.write(row + "\n");
        }
        out.close();
        try {
            // Loads a file set named "sample" that uses the trimmed weapons file.
            loadFileSet("sample", weapons.getPath());
            // the generated treasure classes hold the loaded set's weapons
            assertEquals(3, tcm.getTreasureClass("weap3").getDropProbability("hax"));
            assertEquals(0, tcm.getTreasureClass("weap3").getDropProbability("ssd"));
        } finally {
            // Reloads the default set with the original weapons file and deletes "sample"; the
            // checks after this block prove the classes were rebuilt.
            loadFileSet("default", "data/weapons.txt");
            PropertyManager.getInstance().deleteFileSet("sample");
        }
        assertEquals(3, tcm.getTreasureClass("weap3").getDropProbability("ssd"));
        assertEquals(before, line(calculate("all the uniques a particular monster", "Pindleskin (Hell)"), "\tBartuc's Cut-Throat"));
    }

    @Test
    public void aSavedFileSetIsOfferedButOneWithNoNameIsNeitherSavedNorLoaded() throws Exception {
        PropertyManager pm = PropertyManager.getInstance();
        click(menuItem("File sets..."));
        Container dialog = ownedWindow();
        // The first TextField in the dialog holds the file set name.
        TextField name = (TextField) find(dialog, TextField.class, null);
        try {
            name.setText("");
            // With an empty name neither button brings up a message, so press returns null, and
            // the current set stays "default".
            assertNull(press(dialog, "Save"));
            assertNull(press(dialog, "Load"));
            assertEquals("default", pm.getCurrentFileSet());
            name.setText("mine");
            assertEquals("File set saved successfully.", ((Label) find(press(dialog, "Save"), Label.class, null)).getText());
            assertEquals("mine", ((Choice) find(dialog, Choice.class, null)).getSelectedItem());
        } finally {
            click((Button) find(dialog, Button.class, "Close"));
            // Both names are deleted whatever happened above, and the current set is reset to the
            // default.
            pm.deleteFileSet("");
            pm.deleteFileSet("mine");
            pm.setCurrentFileSet(PropertyManager.DEFAULT);
        }
    }

    @Test
    public void closingTheWindowStoresTheLastInput() throws Exception {
        // A second, separate panel with its own frame, so closing it leaves the shared window
        // open.
        MainPanel panel = new MainPanel();
        InputPanel input = (InputPanel) find(panel, InputPanel.class, null);
        ((Choice) find(input, Choice.class, null, 1)).select("2");
        ((Choice) find(input, Choice.class, null, 2)).select("3");
        ((TextField) find(input, TextField.class, null)).setText("many");
        String text = calculate(panel, "all the uniques a particular monster", "Pindleskin (NM)");
        assertTrue(text, text.startsWith("Uniques dropped by Pindleskin (NM), 4 player(s), 0% magic find"));

        // Sending WINDOW_CLOSING must dispose the frame and write the last input to
        // application.properties.
        panel.getMainFrame().dispatchEvent(new WindowEvent(panel.getMainFrame(), WindowEvent.WINDOW_CLOSING));
        assertFalse(panel.getMainFrame().isDisplayable());
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream("application.properties");
        stored.load(in);
        in.close();
        assertEquals("2", stored.getProperty("last.players"));
        assertEquals("3", stored.getProperty("last.other_players"));
        assertEquals("0", stored.getProperty("last.magic_find"));
        assertEquals("" + InputPanel.UNIQUES_FOR_MONSTER, stored.getProperty("last.selected_function"));
        assertEquals("Pindleskin (NM)", stored.getProperty("last.selected_choice"));
        // The default set's weapons path is written out as well.
        assertEquals("data/weapons.txt", stored.getProperty("default.weapons.txt"));

        // a new input panel starts where the last calculation left off
        InputPanel next = new InputPanel();
        assertEquals(InputPanel.UNIQUES_FOR_MONSTER, next.getFunction());
        assertEquals("Pindleskin (NM)", next.getSelectedChoice());
        assertEquals("2", next.getPartyCount());
        assertEquals("3", next.getOtherPlayerCount());
    }

    private static void loadFileSet(String name, String weapons) throws Exception {
        click(menuItem("File sets..."));
        Container dialog = ownedWindow();
        Vector fields = new Vector();
        collect(dialog, TextField.class, fields);
        ((TextField) fields.elementAt(0)).setText(name);
        ((TextField) fields.elementAt(11)).setText(weapons);
        WarningDialog message = press(dialog, "Load");
        assertEquals("File set loaded.", ((Label) find(message, Label.class, null)).getText());
        // The message must be owned by the main frame.
        assertTrue(message.getOwner() == main.getMainFrame());
        click((Button) find(dialog, Button.class, "Close"));
    }

    /** Presses a button of the file set window and closes the message it brings up, if any. */
    private static WarningDialog press(Container dialog, String label) throws Exception {
        final Button button = (Button) find(dialog, Button.class, label);
        // The click runs on its own thread because a modal dialog's show blocks the thread that
        // opened it.
        Thread presser = new Thread() {
            public void run() {
                click(button);
            }
        };
        presser.start();
        WarningDialog message = null;
        // Polls up to 200 times, 50 ms apart (10 s), for a visible WarningDialog, stopping early
        // if the click returns without one.
        for (int i = 0; i < 200 && message == null && presser.isAlive(); i++) {
            Thread.sleep(50);
            Window[] windows = Window.getWindows();
            for (int w = 0; w < windows.length; w++) {
                if (windows[w] instanceof WarningDialog && windows[w].isVisible()) message = (WarningDialog) windows[w];
            }
        }
        // a modal dialog disposed before its show() starts blocking stays blocked until disposed again
        while (presser.isAlive()) {
            // Keeps disposing the message and waiting 100 ms at a time until the clicking thread
            // finishes.
            if (message != null) message.dispose();
            presser.join(100);
        }
        return message;
    }

    private static String calculate(String function, String choice) throws Exception {
        return calculate(main, function, choice);
    }

    private static String calculate(MainPanel panel, String function, String choice) throws Exception {
        InputPanel input = (InputPanel) find(panel, InputPanel.class, null);
        // The third Choice of the input panel holds the functions.
        Choice functions = (Choice) find(input, Choice.class, null, 3);
        for (int i = 0; i < functions.getItemCount(); i++) {
            // The fragment must occur after position 0 of the label; if several labels match, the
            // last one is selected.
            if (functions.getItem(i).indexOf(function) > 0) functions.select(i);
        }
        Choice list = choiceHolding(input, choice);
        list.select(choice);
        Button button = input.getCalculateButton();
        click(button);
        // Waits up to 400 polls of 50 ms (20 s) for the Calculate button to be enabled again, then
        // fails if it is still disabled.
        for (int i = 0; i < 400 && !button.isEnabled(); i++) {
            Thread.sleep(50);
        }
        assertTrue(button.isEnabled());
        return ((TextArea) find(panel, TextArea.class, null)).getText();
    }

    private static String line(String text, String entry) {
        // end is the index just past the entry, without its newline; the line starts after the
        // previous newline, or at 0 when there is none. The entry must be present.
        int end = text.indexOf(entry + "\n") + entry.length();
        return text.substring(text.lastIndexOf('\n', end - entry.length()) + 1, end);
    }

    private static void click(Button button) {
        // dispatchEvent runs the button's listeners on the calling thread, not on the event queue.
        button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel()));
    }

    private static void click(MenuItem item) {
        item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel()));
    }

    private static MenuItem menuItem(String label) {
        // Returns the first item with this label in any menu of the frame's bar, or null.
        MenuBar bar = main.getMainFrame().getMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            Menu menu = bar.getMenu(m);
            for (int i = 0; i < menu.getItemCount(); i++) {
                if (label.equals(menu.getItem(i).getLabel())) return menu.getItem(i);
            }
        }
        return null;
    }

    private static Container ownedWindow() {
        Window[] owned = main.getMainFrame().getOwnedWindows();
        // Scans from the end of getOwnedWindows, so a visible window listed later wins over an
        // earlier one.
        for (int i = owned.length - 1; i >= 0; i--) {
            if (owned[i].isVisible()) return owned[i];
        }
        return null;
    }

    /**
     * Returns the first Choice in tree order that holds the item exactly, or null.
     */
    private static Choice choiceHolding(Container root, String item) {
        Vector choices = new Vector();
        collect(root, Choice.class, choices);
        for (int c = 0; c < choices.size(); c++) {
            Choice choice = (Choice) choices.elementAt(c);
            for (int i = 0; i < choice.getItemCount(); i++) {
                if (choice.getItem(i).equals(item)) return choice;
            }
        }
        return null;
    }

    private static Component find(Container root, Class type, String label) {
        return find(root, type, label, 1);
    }

    private static Component find(Container root, Class type, String label, int nth) {
        Vector found = new Vector();
        collect(root, type, found);
        for (int i = 0; i < found.size(); i++) {
            Component c = (Component) found.elementAt(i);
            // Only Buttons and Checkboxes have a label here; any other component gets null, so a
            // non-null label never matches it.
            String text = c instanceof Button ? ((Button) c).getLabel() : c instanceof Checkbox ? ((Checkbox) c).getLabel() : null;
            // nth counts matches from 1, so find with nth 1 returns the first match.
            if ((label == null || label.equals(text)) && --nth == 0) return c;
        }
        return null;
    }

    private static void collect(Container root, Class type, Vector found) {
        // Depth first, each component added before its own children.
        Component[] children = root.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) found.addElement(children[i]);
            if (children[i] instanceof Container) collect((Container) children[i], type, found);
        }
    }
}
