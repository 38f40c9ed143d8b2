/*
 * Builds rows of the list_row6 layout from a list of string maps, showing each map's "category"
 * and "comment" values with one checkbox per row. setVisible shows or hides every box, and
 * checkAll and uncheckAll set all entries of the per-row flag array. getView applies both to each
 * row it draws. The background depends on the "theme" preference and on the row's "color" flag.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter6 extends BaseAdapter {

    // My variables
    private Activity parentActivity;
    /**
     * Static, so all instances share one inflater and each constructor replaces it.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;

    Boolean visibleBoxes = false;
    /**
     * Sized from the list once, at construction; the list must not grow past this length while the
     * adapter is in use.
     */
    boolean[] itemChecked;
    SharedPreferences prefs;
    
    // Constructor
    public LazyAdapter6(Activity a, ArrayList<HashMap<String, String>> d) 
    {
    	// Assign parent activity and variables
        parentActivity = a;
        data = d;
        
        // Create inflater
        inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemChecked = new boolean[getCount()];
        
        prefs = PreferenceManager.getDefaultSharedPreferences(parentActivity);
    }

    //Set be visible state of checkBoxes
    public void setVisible(Boolean state) {
    	// Only sets the field; rows already drawn change when getView runs for them again.
    	visibleBoxes = state;
    }
    
    public void uncheckAll() {
    	for(int i=0; i<getCount(); i++)
    	{
    		itemChecked[i] = false;
    	}
    }
    
    public void checkAll() {
    	for(int i=0; i<getCount(); i++)
    	{
    		itemChecked[i] = true;
    	}
    }    
    
    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
       
    public View getView(int position, View convertView, ViewGroup parent) {    	
        View vi=convertView;        
        // A recycled row keeps its earlier background, checkbox visibility and check, so each of
        // them is set again below.
        if(convertView==null) {
        	vi = inflater.inflate(R.layout.list_row6, null);
        }

        // Find view objects
        RelativeLayout relativeLayout = (RelativeLayout) vi.findViewById(R.id.relativeLayout1);
        TextView categoryTextView = (TextView) vi.findViewById(R.id.category);
        TextView countTextView = (TextView) vi.findViewById(R.id.comment);
        TextView daysTextView = (TextView) vi.findViewById(R.id.comment2);
        
        // Load fonts
        Typeface myTypeFace = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/BKoodkBd.ttf");
        categoryTextView.setTypeface(myTypeFace);
        countTextView.setTypeface(myTypeFace);    
        daysTextView.setTypeface(myTypeFace);
        
        // Setting all values in listview
        HashMap<String, String> categoryMap = data.get(position);
        categoryTextView.setText(categoryMap.get("category"));            
        countTextView.setText(categoryMap.get("comment"));            
        
        
        // Setting row background
        if (prefs.getString("theme", "paper").matches("sky")) {
	        // parseBoolean gives true for "true" in any letter case, so "TRUE" picks the first
	        // selector, while a missing value gives false and the second.
	        if (Boolean.parseBoolean(categoryMap.get("color"))) {
		    	relativeLayout.setBackgroundResource(R.drawable.list_selector1);
		    } else {
		    	relativeLayout.setBackgroundResource(R.drawable.list_selector2);
		    }
        } else {
	        if (Boolean.parseBoolean(categoryMap.get("color"))) {
		    	relativeLayout.setBackgroundResource(R.drawable.list_selector1_paper);
		    } else {
		    	relativeLayout.setBackgroundResource(R.drawable.list_selector2_paper);
		    }
        }
        
        // Set visibility state and value of checkBoxes 
        CheckBox checkBox1 = (CheckBox) vi.findViewById(R.id.checkBox1);          
    	if (visibleBoxes) {
    		checkBox1.setVisibility(View.VISIBLE);
    	} else {
    		checkBox1.setVisibility(View.GONE);
    	}
    	
    	// Read from the array by position, so the check follows the row's data and not the reused
    	// view.
    	if (itemChecked[position]) {
    		checkBox1.setChecked(true);
    	} else {
    		checkBox1.setChecked(false);
    	}
        
        return vi;
    }
}
