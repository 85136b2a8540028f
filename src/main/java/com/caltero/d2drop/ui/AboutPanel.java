/*
 * Shows read-only credits text with an OK button, and pressing OK closes the window or dialog that
 * directly holds the panel. The text is built once in the constructor, and the panel handles its
 * own button click.
 */
package com.caltero.d2drop.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class AboutPanel extends Panel 
    implements ActionListener
{
    
    /**
     * Collects the credit lines in order so they can be put into the text area as one string.
     */
    private StringBuffer about_text = new StringBuffer();
    /**
     * Sized at 20 rows by 40 columns with no scrollbars.
     */
    private TextArea about_text_label = new TextArea("", 20, 40,
                                                     TextArea.SCROLLBARS_NONE);
    private Button ok = new Button("     OK     ");
    
    public AboutPanel() {
        about_text.append("dropfan's D2 Drop Calculator, v0.31\n\n");
        about_text.append("Copyright Alex Sample, 2001\n");
        about_text.append("dropfan@mail.example\n\n");
        about_text.append("This program is the product of a lot of");
        about_text.append(" people's time and effort.  Thanks to the");
        about_text.append(" following for all their help, direct or indirect:\n\n");
        about_text.append("helper_a, helper_b, helper_c, helper_d, helper_e,");
        about_text.append(" helper_f, helper_g, helper_h, helper_i, helper_j,");
        about_text.append(" helper_k, and many other contributors to the LurkerLounge");
        about_text.append(" and diabloii.net statistics forums.");
        
        about_text_label.setText(about_text.toString());
        // Read-only, so users can view the credits but not change them.
        about_text_label.setEditable(false);
        this.add(about_text_label, BorderLayout.NORTH);
        
        // The panel is its own listener, so a click reaches actionPerformed below.
        ok.addActionListener(this);
        this.add(ok, BorderLayout.CENTER);
        
    }

    public void actionPerformed( ActionEvent ev )
    {
        // Only the direct parent is checked, so if the panel is nested in another container,
        // neither cast matches and the click does nothing.
        Container cont = getParent();
        if(cont instanceof Frame) 
            ((Frame)cont).dispose();
        else if(cont instanceof Dialog)
            ((Dialog)cont).dispose();
    }
    


}
