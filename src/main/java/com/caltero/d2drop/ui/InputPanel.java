/*
 * Builds the input form for a drop calculator: a function selector, one pick list per kind of
 * thing being looked up, party and other-player counts, a magic find field and a Calculate button.
 * The function selector drives a CardLayout, so only the pick list that matches the chosen
 * function is shown, and getCurrentChoice uses the same mapping to read its selection. The lists
 * are filled from the monster, item and treasure class managers, and the last saved function,
 * choice, player counts and magic find are restored from PropertyManager during construction.
 * Callers register with addCalculateListener and then read the inputs back as strings through the
 * getters.
 */
package com.caltero.d2drop.ui;

import com.caltero.d2drop.entity.Item;
import com.caltero.d2drop.entity.Monster;
import com.caltero.d2drop.entity.TreasureClass;
import com.caltero.d2drop.session.ItemManager;
import com.caltero.d2drop.session.MonsterManager;
import com.caltero.d2drop.session.PropertyManager;
import com.caltero.d2drop.session.TreasureClassManager;
import com.caltero.util.SortUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Choice;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Vector;

public class InputPanel extends Panel implements ItemListener 
{
	/**
	 * Function codes 0 to 8 line up, in order, with function1 to function9, and getFunction and
	 * setFunction convert between the codes and the selector text; a new function needs a
	 * constant, a string and a branch in getFunction, setFunction, getCurrentChoice and
	 * setChoiceList.
	 */
	public static final int ITEMS_FOR_MONSTER=0;
	public static final int UNIQUES_FOR_MONSTER=1;
	public static final int SETS_FOR_MONSTER=2;
	public static final int MONSTERS_FOR_ITEM=3;
	public static final int MONSTERS_FOR_UNIQUE=4;
	public static final int MONSTERS_FOR_SET=5;
	public static final int ITEMS_FOR_TC=6;
	public static final int UNIQUES_FOR_TC=7;
	public static final int SETS_FOR_TC=8;
	
	private Choice functions=new Choice();
	private Label function_label=new Label("What do you want to do?",Label.RIGHT);
	private Panel function_panel=new Panel();
	private Choice monster_list=new Choice();
	private Label monster_list_label=new Label("Pick your monster:",Label.RIGHT);
	private Panel monster_list_panel=new Panel();
	private Choice item_list=new Choice();
	private Label item_list_label=new Label("Pick your item:",Label.RIGHT);
	private Panel item_list_panel=new Panel();
	private Choice unique_item_list=new Choice();
	private Label unique_item_list_label=new Label("Pick your unique:",Label.RIGHT);
	private Panel unique_item_list_panel=new Panel();
	private Choice set_item_list=new Choice();
	private Label set_item_list_label=new Label("Pick your set item:",Label.RIGHT);
	private Panel set_item_list_panel=new Panel();
	private Choice tc_list=new Choice();
	private Label tc_list_label=new Label("Pick your treasure class:",Label.RIGHT);
	private Panel tc_list_panel=new Panel();	
	private Choice players_in_area=new Choice();
	private Label players_in_area_label=new Label("Number of players in your party & in the area, besides yourself:",Label.RIGHT);
	private Choice other_players=new Choice();
	private Label other_players_label=new Label("Number of players in other areas:",Label.RIGHT);
	private TextField magic_find=new TextField("0");
	private Label magic_find_label=new Label("Magic find%:",Label.RIGHT);	
	private Panel text_field_panel=new Panel();
	private Panel choice_panel=new Panel();
	/**
	 * The card names given to this layout in the constructor must match the names passed to show
	 * in setChoiceList, or that function's list is never displayed.
	 */
	private CardLayout choice_panel_layout=new CardLayout();
	private Button execute_button=new Button("Calculate!");
	private Panel button_panel=new Panel();
	private String function1="Show me all the items a particular monster can drop";
	private String function2="Show me all the uniques a particular monster can drop";
	private String function3="Show me all the set items a particular monster can drop";
	private String function4="Show me all the monsters who can drop a particular item";
	private String function5="Show me all the monsters who can drop a particular unique";
	private String function6="Show me all the monsters who can drop a particular set item";
	private String function7="Show me all the items that can drop from a treasure class";
	private String function8="Show me all the uniques that can drop from a treasure class";
	private String function9="Show me all the set items that can drop from a treasure class";
	private GridBagLayout layout=new GridBagLayout();
	
	/**
	 * Rebuilds all five pick lists from the managers, sorted alphabetically, and keeps each list's
	 * current selection wherever that name still appears after the rebuild.
	 */
	void setupLists() 
	{
		//preserve the current selection
		String monster_list_selected=monster_list.getSelectedItem();
		// The selections are read before removeAll, because clearing a list discards its
		// selection; a list that was empty gives null here.
		String item_list_selected=item_list.getSelectedItem();
		String unique_item_list_selected=unique_item_list.getSelectedItem();
		String set_item_list_selected=set_item_list.getSelectedItem();
		String tc_list_selected=tc_list.getSelectedItem();
		
		monster_list.removeAll();
		item_list.removeAll();
		unique_item_list.removeAll();
		set_item_list.removeAll();
		tc_list.removeAll();
		
		Enumeration monsters=MonsterManager.getInstance().getMonsters();
		// One Vector is reused for all five lists, so it is emptied with removeAllElements before
		// each new source is collected.
		Vector choice_names=new Vector();
		while(monsters.hasMoreElements()) 
		{
			Monster mon=(Monster)(monsters.nextElement());
			choice_names.addElement(mon.getName());
		}
		// Only the names are sorted and added, so each list holds display names, and
		// getSelectedChoice returns a name rather than an entity.
		Enumeration names=SortUtil.sortVectorAlpha(choice_names);		
		while(names.hasMoreElements()) 
		{
			monster_list.add((String)(names.nextElement()));
		}
		
		Enumeration items=ItemManager.getInstance().getItems();
		choice_names.removeAllElements();
		while(items.hasMoreElements()) 
		{
			Item item=(Item)(items.nextElement());		
			choice_names.addElement(item.getName());
		}
		names=SortUtil.sortVectorAlpha(choice_names);		
		while(names.hasMoreElements()) 
		{
			item_list.add((String)(names.nextElement()));
		}
		
		Enumeration unique_items=ItemManager.getInstance().getUniqueItems();
		choice_names.removeAllElements();
		while(unique_items.hasMoreElements()) 
		{
			Item item=(Item)(unique_items.nextElement());	
			choice_names.addElement(item.getName());
		}
		names=SortUtil.sortVectorAlpha(choice_names);		
		while(names.hasMoreElements()) 
		{
			unique_item_list.add((String)(names.nextElement()));
		}
		
		Enumeration set_items=ItemManager.getInstance().getSetItems();
		choice_names.removeAllElements();
		while(set_items.hasMoreElements()) 
		{
			Item item=(Item)(set_items.nextElement());				
			choice_names.addElement(item.getName());
		}
		names=SortUtil.sortVectorAlpha(choice_names);		
		while(names.hasMoreElements()) 
		{
			set_item_list.add((String)(names.nextElement()));
		}		
		
		Enumeration treasure_classes=TreasureClassManager.getInstance().getTreasureClasses();
		choice_names.removeAllElements();
		while(treasure_classes.hasMoreElements()) 
		{
			TreasureClass tc=(TreasureClass)(treasure_classes.nextElement());
			choice_names.addElement(tc.getName());
		}
		names=SortUtil.sortVectorAlpha(choice_names);		
		while(names.hasMoreElements()) 
		{
			tc_list.add((String)(names.nextElement()));
		}
		
		//put the previous selection back
		if (monster_list_selected!=null)
		{
			monster_list.select(monster_list_selected);
		}
		
		if (item_list_selected!=null)
		{
			item_list.select(item_list_selected);
		}
		
		if (unique_item_list_selected!=null)
		{
			unique_item_list.select(unique_item_list_selected);
		}
		
		if (set_item_list_selected!=null)
		{
			set_item_list.select(set_item_list_selected);
		}
		
		if (tc_list_selected!=null)
		{
			tc_list.select(tc_list_selected);
		}
	}


	/**
	 * A disabled AWT button fires no action events, so listeners registered through
	 * addCalculateListener are not called while it is disabled.
	 */
	void disableCalculate()
	{
		execute_button.disable();
	}
	
	
	void enableCalculate()
	{
		execute_button.enable();
	}
	
	
	/**
	 * Construction order matters: the lists are filled and every card is added before setFunction
	 * runs, because setFunction shows a card. The saved choice is restored only after that, so
	 * getCurrentChoice picks the list for the restored function.
	 */
	public InputPanel()
	{
		functions.add(function1);
		functions.add(function2);		
		functions.add(function3);
		functions.add(function4);
		functions.add(function5);
		functions.add(function6);
		functions.add(function7);
		functions.add(function8);
		functions.add(function9);		
		// The panel listens only to the function selector, so itemStateChanged runs only when the
		// function changes.
		functions.addItemListener(this);
		
		setupLists();
		
		// Both player-count lists hold the strings "0" through "7"; the saved counts are then
		// selected by their string form, for example 3 becomes "3".
		for(int i=0; i<8; i++)
		{
			players_in_area.add(""+i);
			other_players.add(""+i);
		}
		
		//pull previously saved player counts
		int party_members_selected=PropertyManager.getInstance().getLastPlayerCount();
		int other_players_selected=PropertyManager.getInstance().getLastOtherPlayerCount();		
		players_in_area.select(""+party_members_selected);		
		other_players.select(""+other_players_selected);
		
		//pull previously saved magic find
		int mf_amount=PropertyManager.getInstance().getLastMF();
		magic_find.setText(""+mf_amount);
				
		this.setLayout(layout);						
		
		choice_panel.setLayout(choice_panel_layout);
		monster_list_panel.setLayout(new BorderLayout());
		monster_list_panel.add(monster_list_label,BorderLayout.WEST);
		monster_list_panel.add(monster_list,BorderLayout.EAST);
		choice_panel.add(monster_list_panel,"monster_list");
		
		item_list_panel.setLayout(new BorderLayout());
		item_list_panel.add(item_list_label,BorderLayout.WEST);
		item_list_panel.add(item_list,BorderLayout.EAST);
		choice_panel.add(item_list_panel,"item_list");
		
		unique_item_list_panel.setLayout(new BorderLayout());
		unique_item_list_panel.add(unique_item_list_label,BorderLayout.WEST);
		unique_item_list_panel.add(unique_item_list,BorderLayout.EAST);
		choice_panel.add(unique_item_list_panel,"unique_list");
				
		set_item_list_panel.setLayout(new BorderLayout());
		set_item_list_panel.add(set_item_list_label,BorderLayout.WEST);
		set_item_list_panel.add(set_item_list,BorderLayout.EAST);
		choice_panel.add(set_item_list_panel,"set_item_list");
		
		tc_list_panel.setLayout(new BorderLayout());
		tc_list_panel.add(tc_list_label,BorderLayout.WEST);
		tc_list_panel.add(tc_list,BorderLayout.EAST);
		choice_panel.add(tc_list_panel,"tc_list");
		
		// The monster list is the first card shown; setFunction later switches it to the card for
		// the saved function.
		choice_panel_layout.show(choice_panel,"monster_list");
		
		magic_find.setColumns(4);
			
		// Inner grid for the numeric inputs: the in-area count takes row 0 and spans two columns,
		// while the other-player count and magic find share row 1 in columns 0 and 1.
		GridBagLayout text_layout=new GridBagLayout();
		text_field_panel.setLayout(text_layout);
		GridBagConstraints constraints=new GridBagConstraints();
		constraints.fill=GridBagConstraints.NONE;
		constraints.weightx=1.0;
		constraints.gridwidth=3;
		constraints.gridx=0;
		constraints.gridy=0;
		constraints.insets=new Insets(0,0,0,0);		
		constraints.gridwidth=2;
		Panel temp=new Panel();
		temp.add(players_in_area_label,BorderLayout.WEST);
		temp.add(players_in_area,BorderLayout.EAST);
		text_layout.setConstraints(temp,constraints);
		text_field_panel.add(temp);
		constraints.gridx=0;
		constraints.gridy=1;
		constraints.gridwidth=1;
		constraints.insets=new Insets(0,0,0,0);		
		temp=new Panel();
		temp.add(other_players_label,BorderLayout.WEST);
		temp.add(other_players,BorderLayout.EAST);
		text_layout.setConstraints(temp,constraints);
		text_field_panel.add(temp);		
		constraints.gridx=1;
		constraints.gridy=1;
		constraints.gridwidth=1;
		constraints.insets=new Insets(0,0,0,0);		
		temp=new Panel();
		temp.add(magic_find_label,BorderLayout.WEST);
		temp.add(magic_find,BorderLayout.EAST);
		text_layout.setConstraints(temp,constraints);
		text_field_panel.add(temp);
			
		button_panel.setLayout(new BorderLayout());
		button_panel.add(execute_button,BorderLayout.CENTER);
		
		function_panel.setLayout(new BorderLayout());
		function_panel.add(function_label,BorderLayout.WEST);
		function_panel.add(functions,BorderLayout.EAST);
		
		// Outer grid: the numeric inputs go in row 0 and the function selector in row 1, both two
		// columns wide; row 2 puts the pick-list card in column 0 and the Calculate button in
		// column 1.
		GridBagConstraints g=new GridBagConstraints();
		g.fill=GridBagConstraints.BOTH;
		g.weightx=0;		
		g.gridwidth=2;		
		g.insets=new Insets(5,10,5,10);			
		g.gridx=0;
		g.gridy=0;						
		layout.setConstraints(text_field_panel,g);				
		this.add(text_field_panel);
		g.gridy=1;
		g.insets=new Insets(5,10,5,10);					
		layout.setConstraints(function_panel,g);		
		this.add(function_panel);
		g.gridwidth=1;
		g.gridy=2;
		g.insets=new Insets(5,10,25,20);					
		layout.setConstraints(choice_panel,g);				
		this.add(choice_panel);
		g.gridx=1;
		g.gridwidth=1;
		// fill is switched to NONE only for the button, so it keeps its preferred size instead of
		// stretching across its cell.
		g.fill=GridBagConstraints.NONE;
		g.insets=new Insets(5,20,25,10);				
		layout.setConstraints(button_panel,g);		
		this.add(button_panel);
		
		//pull previously saved function selection
		int previous_function_choice=PropertyManager.getInstance().getLastSelectedFunction();
		setFunction(previous_function_choice);
		
		// A saved function that matches no code leaves this null, and the saved choice is then not
		// applied.
		Choice selecting_choice=this.getCurrentChoice();
		
		if (selecting_choice!=null)
		{
			//pull previously saved choice selection
			String sel_choice=PropertyManager.getInstance().getLastSelectedChoice();
			selecting_choice.select(sel_choice);
		}
	}

	/**
	 * Returns the selected count as its display string, such as "2", and the caller must parse it.
	 */
	public String getPartyCount() 
	{
		return players_in_area.getSelectedItem();
	}
	
		
	public String getOtherPlayerCount() 
	{
		return other_players.getSelectedItem();
	}
	
		
	protected Button getCalculateButton()
	{
		return execute_button;
	}
	
	
	/**
	 * Returns the raw field text without parsing or checking it, so the caller has to deal with
	 * non-numeric input.
	 */
	public String getMagicFind() 
	{
		return magic_find.getText();
	}
	
	
	/**
	 * Returns the selected name from whichever list matches the current function, or null when no
	 * function is selected or that list has no selection.
	 */
	public String getSelectedChoice()
	{
		String chosen=null;
		
		Choice selecting_choice=this.getCurrentChoice();
		
		if (selecting_choice!=null)
		{
			chosen=selecting_choice.getSelectedItem();
		}
		
		return chosen;
	}

	
	/**
	 * Several functions share a list: the three monster-to-drops functions read monster_list and
	 * the three treasure-class functions read tc_list. Any other code returns null.
	 */
	private Choice getCurrentChoice()
	{
		//use the selected function to decide which choice to pull the selected string from
		int function_index=this.getFunction();
		
		Choice selecting_choice=null;
		
		if ((function_index==InputPanel.ITEMS_FOR_MONSTER) || (function_index==InputPanel.UNIQUES_FOR_MONSTER) ||
			(function_index==InputPanel.SETS_FOR_MONSTER))
		{
			selecting_choice=monster_list;
		}
		else if (function_index==InputPanel.MONSTERS_FOR_ITEM)
		{
			selecting_choice=item_list;
		}
		else if (function_index==InputPanel.MONSTERS_FOR_UNIQUE)
		{
			selecting_choice=unique_item_list;
		}
		else if (function_index==InputPanel.MONSTERS_FOR_SET)
		{
			selecting_choice=set_item_list;
		}
		else if ((function_index==InputPanel.ITEMS_FOR_TC) || (function_index==InputPanel.UNIQUES_FOR_TC) ||
				(function_index==InputPanel.SETS_FOR_TC))
		{
			selecting_choice=tc_list;
		}
		
		return selecting_choice;
	}

	
	/**
	 * Maps the selector's text back to a code by comparing strings, returning -1 when nothing is
	 * selected or the text matches none of function1 to function9.
	 */
	public int getFunction() 
	{
		int function_num=-1;
		String function_string=functions.getSelectedItem();
		if (function_string!=null)
		{
			if (function_string.equals(function1))
			{
				function_num=InputPanel.ITEMS_FOR_MONSTER;
			}
			else if (function_string.equals(function2))
			{
				function_num=InputPanel.UNIQUES_FOR_MONSTER;
			}
			else if (function_string.equals(function3))
			{
				function_num=InputPanel.SETS_FOR_MONSTER;
			}
			else if (function_string.equals(function4))
			{
				function_num=InputPanel.MONSTERS_FOR_ITEM;
			}
			else if (function_string.equals(function5))
			{
				function_num=InputPanel.MONSTERS_FOR_UNIQUE;
			}
			else if (function_string.equals(function6))
			{
				function_num=InputPanel.MONSTERS_FOR_SET;
			}
			else if (function_string.equals(function7))
			{
				function_num=InputPanel.ITEMS_FOR_TC;
			}
			else if (function_string.equals(function8))
			{
				function_num=InputPanel.UNIQUES_FOR_TC;
			}
			else if (function_string.equals(function9))
			{
				function_num=InputPanel.SETS_FOR_TC;
			}
		}
		return function_num;
	}
	
	
	/**
	 * Selects the selector entry for the code and then shows the matching card. A code outside 0
	 * to 8 selects nothing and leaves the card unchanged.
	 */
	private void setFunction(int function_to_set) 
	{
		if (function_to_set==InputPanel.ITEMS_FOR_MONSTER)
		{
			functions.select(function1);
		}
		else if (function_to_set==InputPanel.UNIQUES_FOR_MONSTER)
		{
			functions.select(function2);
		}
		else if (function_to_set==InputPanel.SETS_FOR_MONSTER)
		{
			functions.select(function3);
		}		
		else if (function_to_set==InputPanel.MONSTERS_FOR_ITEM)
		{
			functions.select(function4);
		}
		else if (function_to_set==InputPanel.MONSTERS_FOR_UNIQUE)
		{
			functions.select(function5);
		}
		else if (function_to_set==InputPanel.MONSTERS_FOR_SET)
		{
			functions.select(function6);
		}
		else if (function_to_set==InputPanel.ITEMS_FOR_TC)
		{
			functions.select(function7);
		}
		else if (function_to_set==InputPanel.UNIQUES_FOR_TC)
		{
			functions.select(function8);
		}
		else if (function_to_set==InputPanel.SETS_FOR_TC)
		{
			functions.select(function9);
		}
				
		// Calling select on the selector from code does not raise an item event, so the card is
		// switched directly here.
		setChoiceList(function_to_set);
	}


	public void addCalculateListener(ActionListener listener) 
	{
		execute_button.addActionListener(listener);
	}


	/**
	 * Shows the card for the newly chosen function so the visible pick list always matches the
	 * selector.
	 */
	public void itemStateChanged(ItemEvent event) 
	{
		setChoiceList(getFunction());
	}


	/**
	 * An unrecognised code, such as -1, matches no branch, so the current card stays, but both
	 * containers are still invalidated.
	 */
	private void setChoiceList(int function_to_set) 
	{
		if ((function_to_set==InputPanel.ITEMS_FOR_MONSTER) || (function_to_set==InputPanel.UNIQUES_FOR_MONSTER) ||
			(function_to_set==InputPanel.SETS_FOR_MONSTER))
		{
			choice_panel_layout.show(choice_panel,"monster_list");
		}
		else if (function_to_set==InputPanel.MONSTERS_FOR_ITEM)
		{
			choice_panel_layout.show(choice_panel,"item_list");
		}
		else if (function_to_set==InputPanel.MONSTERS_FOR_UNIQUE)
		{
			choice_panel_layout.show(choice_panel,"unique_list");
		}
		else if (function_to_set==InputPanel.MONSTERS_FOR_SET)
		{
			choice_panel_layout.show(choice_panel,"set_item_list");
		}
		else if ((function_to_set==InputPanel.ITEMS_FOR_TC) || (function_to_set==InputPanel.UNIQUES_FOR_TC) ||
				(function_to_set==InputPanel.SETS_FOR_TC))
		{
			choice_panel_layout.show(choice_panel,"tc_list");
		}		
		// Invalidating the card panel and this panel marks both for a fresh layout, so the size of
		// the newly shown list is taken into account.
		choice_panel.invalidate();
		this.invalidate();
	}
	

	/**
	 * Standalone harness that places one panel at the top of a test frame and exits the JVM when
	 * the window is closed.
	 */
	public static void main(String[] args) 
	{
		Frame f=new Frame("Test window");
		f.setSize(550,300);
		f.setBackground(SystemColor.text);
		f.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{System.exit(0);}
		});
		
		f.add(new InputPanel(),BorderLayout.NORTH);
		f.setVisible(true);
	}
}
