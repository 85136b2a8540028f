/*
 * Edits named groups of data-file names kept in the PropertyManager singleton, and lets the user
 * save, load or delete them. A Choice lists the stored sets, and picking one fills the fourteen
 * text fields through setFields. Save and Load write the fields back through storeFileSet, which
 * rebuilds the set under the typed name. Load then makes that set current, reloads its files and
 * asks the owning MainPanel to refresh its lists. Messages appear in a WarningDialog, and the
 * frame that owns it depends on whether the panel sits in a Frame or a Dialog.
 */
package com.caltero.d2drop.ui;

import com.caltero.d2drop.session.PropertyManager;
import com.caltero.util.SortUtil;
import com.caltero.util.StringUtil;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

public class FileSetPanel extends Panel 
    implements ActionListener, ItemListener
{
    /**
     * Window the panel was built for; sendMessage uses its type to choose the frame that owns each
     * warning.
     */
    private Window owner = null;
    /**
     * May be null, as in main; Load then skips the list refresh, and Dialog-owned messages are not
     * shown.
     */
    private MainPanel parent = null;
    /**
     * Shared store of file-set names and their file names; every read and write in this panel goes
     * through it.
     */
    private PropertyManager pm = PropertyManager.getInstance();
    
    // All the file set names.
    private Choice file_sets = new Choice();
    private Label file_sets_label = new Label("Choose a file set:", Label.RIGHT);
    
    // All the file names.
    private TextField file_set_name = new TextField();
    private Label file_set_name_label = new Label("Or type in a new file set name:",
                                                  Label.RIGHT);
    /**
     * Each text field holds the file name for one data-file key, and the same literal is passed to
     * pm in both setFields and storeFileSet, so a new field needs an entry in both lists.
     */
    private TextField armor = new TextField();
    private Label armor_label = new Label( "Armor file:", Label.RIGHT );
    private TextField itemratio = new TextField();
    private Label itemratio_label = new Label( "Item ratio file:", Label.RIGHT );
    private TextField itemtype = new TextField();
    private Label itemtype_label = new Label( "Item types file:", Label.RIGHT );
    private TextField level = new TextField();
    private Label level_label = new Label( "Level file:", Label.RIGHT );
    private TextField misc = new TextField();
    private Label misc_label = new Label( "Misc file:", Label.RIGHT );
    private TextField monster = new TextField();
    private Label monster_label = new Label( "Monster file:", Label.RIGHT );
    private TextField set_item = new TextField();
    private Label set_item_label = new Label( "Set item file:", Label.RIGHT );
    private TextField tc = new TextField();
    private Label tc_label = new Label( "Treasure class file:", Label.RIGHT );
    private TextField unique_item = new TextField();
    private Label unique_item_label = new Label( "Unique item file:", Label.RIGHT );
    private TextField unique_monster = new TextField();
    private Label unique_monster_label = new Label( "Superunique monster file:",
                                                    Label.RIGHT );
    private TextField weapon = new TextField();
    private Label weapon_label = new Label( "Weapon file:", Label.RIGHT );
    private TextField string = new TextField();
    private Label string_label = new Label( "String file:", Label.RIGHT );
    private TextField expansion_string = new TextField();
    private Label expansion_string_label = new Label( "Expansion string file:",
                                                      Label.RIGHT);
    private TextField patch_string = new TextField();
    private Label patch_string_label = new Label( "Patch string file:", Label.RIGHT );
    
    /**
     * On save it only ever sets the default when checked; unchecking it does not clear a default
     * already stored.
     */
    private Checkbox default_check = new Checkbox("Make this my default file set");
    
    private Button delete_button = new Button("Delete");
    private Button save_button = new Button("Save");
    private Button load_button = new Button("Load");
    private Button cancel_button = new Button("Close");
    
    /**
     * Outer layout with four rows: set selector, file grid, default checkbox and buttons.
     */
    private GridBagLayout layout = new GridBagLayout();
    
    /**
     * Copies every stored file name of the named set into its field, and ticks the checkbox only
     * when the name equals the stored default; a null name leaves every field unchanged.
     */
    private void setFields(String fileset_) {
        if(fileset_ != null) {
            file_set_name.setText(fileset_);
            armor.setText(pm.getFileName("armor.txt", fileset_));
            itemratio.setText(pm.getFileName("itemratio.txt", fileset_));
            itemtype.setText(pm.getFileName("ItemTypes.txt", fileset_));
            level.setText(pm.getFileName("Levels.txt", fileset_));
            misc.setText(pm.getFileName("misc.txt", fileset_));
            monster.setText(pm.getFileName("monstats.txt", fileset_));
            set_item.setText(pm.getFileName("SetItems.txt", fileset_));
            tc.setText(pm.getFileName("TreasureClassEx.txt", fileset_));
            unique_item.setText(pm.getFileName("UniqueItems.txt", fileset_));
            unique_monster.setText(pm.getFileName("SuperUniques.txt", fileset_));
            weapon.setText(pm.getFileName("weapons.txt", fileset_));
            string.setText(pm.getFileName("string.tbl", fileset_));
            expansion_string.setText(pm.getFileName("expansionstring.tbl", fileset_));
            patch_string.setText(pm.getFileName("patchstring.tbl", fileset_));
            default_check.setState(fileset_.equals(pm.getDefaultFileSetName()));
        }
    }
    
    public FileSetPanel( Window owner, MainPanel parent ) {
        this.owner = owner;
        this.parent = parent;
        
        // The chooser is filled in alphabetical order, then the default set is selected and shown;
        // Choice.select ignores a name not in the list, but setFields still shows the default
        // set's files.
        Enumeration e = SortUtil.sortVectorAlpha(pm.getFileSetNames());
        while(e.hasMoreElements()) {
            file_sets.add((String)e.nextElement());
        }
        String fileset = pm.getDefaultFileSetName();
        file_sets.select(fileset);
        
        setFields(fileset);
        
        // One panel handles every button and the chooser itself, so actionPerformed tells buttons
        // apart by event source.
        file_sets.addItemListener(this);
        cancel_button.addActionListener(this);
        save_button.addActionListener(this);
        delete_button.addActionListener(this);
        load_button.addActionListener(this);
        
        this.setLayout(layout);
        this.setBackground(SystemColor.text);
        
        // Basic constraints mainly involve the gridx, gridy, and fill variables.
        GridBagConstraints c = new GridBagConstraints();

        // The file set selector panel.
        GridBagLayout ls = new GridBagLayout();
        Panel fileset_panel = new Panel();
        fileset_panel.setLayout(ls);
        // The same constraints object is reused for every component; GridBagLayout.setConstraints
        // stores a copy, so a later change affects only components set after it, and any field
        // that must differ has to be reset before each call.
        c.insets = new Insets(10, 15, 2, 5);
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        ls.setConstraints(file_sets_label, c);
        fileset_panel.add( file_sets_label );
        c.insets = new Insets(10, 5, 2, 5);
        c.gridx = 1;
        ls.setConstraints(file_sets, c);
        fileset_panel.add( file_sets );
        c.insets = new Insets(10, 5, 2, 5);
        c.gridx = 2;
        ls.setConstraints(file_set_name_label, c);
        fileset_panel.add( file_set_name_label );
        c.insets = new Insets(10, 5, 2, 15);
        c.gridx = 3;
        // Only the name field stretches horizontally; its label and the chooser keep their
        // preferred widths.
        c.fill = GridBagConstraints.HORIZONTAL;
        ls.setConstraints(file_set_name, c);
        fileset_panel.add( file_set_name );
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 10, 0);
        // Back to cell 0,0 of the outer layout, filling both ways, with 10 pixels below the
        // selector row before the file grid.
        layout.setConstraints(fileset_panel, c);
        add(fileset_panel);

        // The file name panel section.
        Panel filepanel = new Panel();
        GridBagLayout lf = new GridBagLayout(); 
        filepanel.setLayout( lf );
    
        // The file grid has fourteen rows, 0 to 13, each with a right-aligned label in column 0
        // that does not stretch and its field in column 1 that fills horizontally.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        // Only the first row has a top inset of 0; later rows use 2, so the spacing between rows
        // stays even.
        c.insets = new Insets(0, 5, 2, 2);
        lf.setConstraints(armor_label, c);
        filepanel.add( armor_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(0, 2, 2, 5);
        lf.setConstraints(armor, c);
        filepanel.add( armor );
    
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(itemratio_label, c);
        filepanel.add( itemratio_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(itemratio, c);
        filepanel.add(itemratio);
    
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(itemtype_label, c);
        filepanel.add( itemtype_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(itemtype, c);
        filepanel.add(itemtype);
    
        c.gridx = 0;
        c.gridy = 3;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(level_label, c);
        filepanel.add( level_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(level, c);
        filepanel.add(level);
    
        c.gridx = 0;
        c.gridy = 4;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(misc_label, c);
        filepanel.add( misc_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(misc, c);
        filepanel.add(misc);
    
        c.gridx = 0;
        c.gridy = 5;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(monster_label, c);
        filepanel.add( monster_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(monster, c);
        filepanel.add(monster);
    
        c.gridx = 0;
        c.gridy = 6;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(set_item_label, c);
        filepanel.add( set_item_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(set_item, c);
        filepanel.add(set_item);
    
        c.gridx = 0;
        c.gridy = 7;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(tc_label, c);
        filepanel.add( tc_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(tc, c);
        filepanel.add(tc);
    
        c.gridx = 0;
        c.gridy = 8;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(unique_item_label, c);
        filepanel.add( unique_item_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(unique_item, c);
        filepanel.add(unique_item);
    
        c.gridx = 0;
        c.gridy = 9;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(unique_monster_label, c);
        filepanel.add( unique_monster_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(unique_monster, c);
        filepanel.add(unique_monster);
    
        c.gridx = 0;
        c.gridy = 10;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(weapon_label, c);
        filepanel.add( weapon_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(weapon, c);
        filepanel.add(weapon);
    
        c.gridx = 0;
        c.gridy = 11;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(string_label, c);
        filepanel.add( string_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(string, c);
        filepanel.add(string);
    
        c.gridx = 0;
        c.gridy = 12;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(expansion_string_label, c);
        filepanel.add( expansion_string_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(expansion_string, c);
        filepanel.add(expansion_string);
    
        c.gridx = 0;
        c.gridy = 13;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(2, 5, 2, 2);
        lf.setConstraints(patch_string_label, c);
        filepanel.add( patch_string_label );
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 2, 2, 5);
        lf.setConstraints(patch_string, c);
        filepanel.add(patch_string);
        
        // The file grid goes in outer row 1; the insets are zeroed so the last grid row's values
        // do not carry over.
        c.gridx = 0;
        c.gridy = 1;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 0, 0, 0);
        layout.setConstraints(filepanel, c);
        add(filepanel);

        // Add the default checkbox.
        c.gridy = 2;
        // The checkbox takes outer row 2, still in column 0 as set before the file grid was added,
        // indented 20 pixels from the left.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets = new Insets(2, 20, 2, 5);
        layout.setConstraints(default_check, c);
        add(default_check);

        // Add the buttons at the bottom.
        Panel bottom_panel = new Panel();
        GridBagLayout lb = new GridBagLayout(); 
        bottom_panel.setLayout( lb );
        // The buttons sit side by side in row 0 of their own panel, in columns 0 to 3, with a
        // wider gap before Save.
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(5, 5, 5, 5);
        lb.setConstraints(delete_button, c);
        bottom_panel.add(delete_button);
        c.gridx = 1;
        c.insets = new Insets(5, 10, 5, 5);
        lb.setConstraints(save_button, c);
        bottom_panel.add(save_button);
        c.gridx = 2;
        c.insets = new Insets(5, 5, 5, 5);
        lb.setConstraints(load_button, c);
        bottom_panel.add(load_button);
        c.gridx = 3;
        c.insets = new Insets(5, 5, 5, 5);
        lb.setConstraints(cancel_button, c);
        bottom_panel.add(cancel_button);
    
        // The button panel fills the last outer row, 3.
        c.gridx = 0;
        c.gridy = 3;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        layout.setConstraints(bottom_panel, c);
        add(bottom_panel);
    
    }
    
    /**
     * Dispatches by event source. Load depends on && short-circuiting, so nothing is made current
     * or reloaded when storeFileSet returns false for an empty name.
     */
    public void actionPerformed( ActionEvent ev ) {
        if(ev.getSource() == cancel_button) {
            // Close disposes the Frame or Dialog that directly contains this panel; in any other
            // container it does nothing.
            Container cont = this.getParent();
            if(cont instanceof Frame) 
                ((Frame)cont).dispose();
            else if(cont instanceof Dialog)
                ((Dialog)cont).dispose();
        } else if(ev.getSource() == load_button && storeFileSet()) {
            // The changes are saved first, just to be safe; a set with no name is not loaded.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            
            // Load the new changes.
            pm.setCurrentFileSet(file_set_name.getText());
            // Sets the current set before reloading, using the same field text that storeFileSet
            // just saved under; parent is null in the standalone test, so the lists are then not
            // refreshed.
            pm.reloadFiles(file_set_name.getText());
            if(parent != null)
                parent.reloadLists();
            
            // The cursor goes back to default only after the reload and the list refresh have
            // returned.
            this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            sendMessage("File set loaded.");
        } else if(ev.getSource() == delete_button) {
            // Delete works on the set selected in the chooser, not on the typed name, so edits to
            // the name field have no effect here.
            String fileset = file_sets.getSelectedItem();
            if(fileset != null) {
                // Only the set literally named default is refused; the check is on that name
                // alone.
                if(fileset.equals("default")) {
                    sendMessage("You cannot remove the default file set.");
                } else {
                    pm.deleteFileSet(fileset);
                    file_sets.remove(fileset);
                    // After removal the first remaining entry is selected and its files shown, so
                    // the fields do not keep the deleted set's values.
                    file_sets.select(0);
                    setFields(file_sets.getSelectedItem());
                }
            }
        } else if(ev.getSource()==save_button) {
            // Shows a message only on success; with an empty name, storeFileSet returns false and
            // Save shows nothing.
            if(storeFileSet()) {
                sendMessage("File set saved successfully.");
            }
        }
    }
    
    /**
     * Shows text in a WarningDialog. A Dialog owner borrows the main frame from parent and a Frame
     * owner is used directly. With any other owner, or with a Dialog owner and a null parent,
     * nothing is shown.
     */
    private void sendMessage(String text_) {
        if(owner instanceof Dialog) {
            if(parent != null)
                new WarningDialog(text_,parent.getMainFrame());
        } else if(owner instanceof Frame)
            new WarningDialog(text_,(Frame)owner);
    }
    
    /**
     * Saves the fields as the set named in the name field and returns true, or returns false with
     * no change when StringUtil.empty reports the name empty. For example, saving under a new name
     * mySet stores all fourteen names and adds mySet to the chooser once.
     */
    private boolean storeFileSet() {
        boolean rc = false;
        String fileset_name = file_set_name.getText();
        
        if(!StringUtil.empty(fileset_name)) {
            // Remove this set, if it exists, and start over.
            pm.deleteFileSet(fileset_name);
            // Because the set was deleted just before, the stored set is rebuilt only from these
            // fourteen fields.
            pm.setFileName("armor.txt", fileset_name, armor.getText());
            pm.setFileName("itemratio.txt", fileset_name, itemratio.getText());
            pm.setFileName("ItemTypes.txt", fileset_name, itemtype.getText());
            pm.setFileName("Levels.txt", fileset_name, level.getText());
            pm.setFileName("misc.txt", fileset_name, misc.getText());
            pm.setFileName("monstats.txt", fileset_name, monster.getText());
            pm.setFileName("SetItems.txt", fileset_name, set_item.getText());
            pm.setFileName("TreasureClassEx.txt", fileset_name, tc.getText());
            pm.setFileName("UniqueItems.txt", fileset_name, unique_item.getText());
            pm.setFileName("SuperUniques.txt", fileset_name, unique_monster.getText());
            pm.setFileName("weapons.txt", fileset_name, weapon.getText());
            pm.setFileName("string.tbl", fileset_name, string.getText());
            pm.setFileName("expansionstring.tbl", fileset_name, expansion_string.getText());
            pm.setFileName("patchstring.tbl", fileset_name, patch_string.getText());
    
            // Set the default file set.
            if(default_check.getState())
                pm.setDefaultFileSetName(fileset_name);
            // Offer a new set in the chooser.
            file_sets.select(fileset_name);
            // Choice.select ignores a name not in the list, so a mismatch here means the name is
            // new and must be added and selected; an existing name is never added twice.
            if(!fileset_name.equals(file_sets.getSelectedItem())) {
                file_sets.add(fileset_name);
                file_sets.select(fileset_name);
            }
            rc = true;
        }
        return rc;
    }
    
    
    /**
     * Any selection change reloads every field from the stored set and discards unsaved edits in
     * them.
     */
    public void itemStateChanged( ItemEvent ev ) {
        String fileset = file_sets.getSelectedItem(); 
        if(fileset != null) {
            setFields(fileset);
        }
    }
    
    /**
     * Standalone test harness: the panel has a Frame owner and no MainPanel, so messages go to
     * that frame and Load skips the list refresh.
     */
    public static void main(String [] args ) {
        Frame f = new Frame("Test the file set stuff");
        FileSetPanel fsp = new FileSetPanel(f, null);
        f.add(fsp);
        f.setSize(480, 510);
        f.addWindowListener(new WindowAdapter() {
            public void windowClosing( WindowEvent ev_ )
            
            {
                // Closing the test window ends the whole JVM, not just the frame.
                System.exit(0);
            }
        });
        f.setVisible(true);
    }
}
