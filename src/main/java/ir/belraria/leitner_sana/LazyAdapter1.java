/*
 * Turns each map in a list of string maps into one row of the list_row1 layout. getView reuses a
 * recycled row or inflates a new one. It then picks the background from the "theme" preference and
 * from the row's "link" and "count" values. Last, it shows one of four icon and text combinations:
 * link rows get the RSS image and hide their text, and other rows get a thumbnail and a fixed
 * message chosen by category and count.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter1 extends BaseAdapter {

    // My variables
    private Activity parentActivity;
    /**
     * Static, so every instance shares one inflater, and each new adapter replaces it with one
     * from its own activity.
     */
    private static LayoutInflater inflater = null;
    private ArrayList<HashMap<String, String>> data;
    SharedPreferences prefs;
            
    public LazyAdapter1(Activity a, ArrayList<HashMap<String, String>> d) 
    {
    	// Assign parent activity and variables
        parentActivity = a;
        data=d;
        
        // Create inflater
        inflater = (LayoutInflater)parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        prefs = PreferenceManager.getDefaultSharedPreferences(parentActivity);
    }

    public int getCount() {
        return data.size();
    }

    /**
     * Returns the position itself, not the row's map; getItemId does the same.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }
       
    public View getView(int position, View convertView, ViewGroup parent) {
    	//Create a new VIEW! :D
    	//First of all: Create a view! :D
        View vi=convertView;
        // A recycled row keeps the backgrounds and visibilities it had before, which is why every
        // branch below sets all of them again.
        if(convertView==null)
        {
        	vi = inflater.inflate(R.layout.list_row1, null);
        }
        
        RelativeLayout relativeLayout = (RelativeLayout) vi.findViewById(R.id.relativeLayout1);
        TextView categoryTextView = (TextView) vi.findViewById(R.id.category);
        TextView countTextView = (TextView) vi.findViewById(R.id.comment);
        TextView commentTextView = (TextView) vi.findViewById(R.id.comment2);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.thumb_image);
        ImageView rss_image=(ImageView)vi.findViewById(R.id.rss_image);    
        
        // Load fonts
        Typeface myTypeFace = Typeface.createFromAsset(parentActivity.getAssets(), "fonts/BKoodkBd.ttf");
        categoryTextView.setTypeface(myTypeFace);
        countTextView.setTypeface(myTypeFace);    
        commentTextView.setTypeface(myTypeFace);
        
        // Setting all values in listview
        HashMap<String, String> categoryMap = data.get(position);
        
        // String.matches needs the whole string to fit the pattern, so this is true only for
        // exactly "sky"; any other value, or the "paper" default, takes the paper branch.
        if (prefs.getString("theme", "paper").matches("sky")) {
        	if (categoryMap.get("link") != null) {
        		// Rows with a link must also carry a "count", since matches is called on it. A
        		// count of exactly "0" gives the header background, the same in both themes.
        		if (categoryMap.get("count").matches("0")) {
            		relativeLayout.setBackgroundResource(R.drawable.list_bg_rss_header);
        		} else {
            		relativeLayout.setBackgroundResource(R.drawable.list_bg_rss);
        		}
        	} else {
            	relativeLayout.setBackgroundResource(R.drawable.list_bg);
        	}
        } else {
        	if (categoryMap.get("link") != null) {
        		if (categoryMap.get("count").matches("0")) {
        			relativeLayout.setBackgroundResource(R.drawable.list_bg_rss_header);
        		} else {
            		relativeLayout.setBackgroundResource(R.drawable.list_bg_rss_paper);
        		}
        	} else {
        		relativeLayout.setBackgroundResource(R.drawable.list_bg_paper);
        	}
        }

        categoryTextView.setText(categoryMap.get("category"));            
        countTextView.setText(categoryMap.get("count"));
        
        // Branch order matters: a link row never reaches the category or count tests. The fixed
        // category is checked before the zero count, so a row of that category with count "0"
        // still shows the practice thumbnail.
        if (categoryMap.get("link") != null) {
        	commentTextView.setVisibility(View.GONE);
        	countTextView.setVisibility(View.GONE);
        	commentTextView.setText(categoryMap.get("link"));
        	
        	thumb_image.setVisibility(View.GONE);
        	rss_image.setVisibility(View.VISIBLE);	            	
        } else if (categoryMap.get("category").matches("کارت‌های جدید یا سخت")) {
        	countTextView.setVisibility(View.VISIBLE);
        	commentTextView.setVisibility(View.VISIBLE);    	
            commentTextView.setText("کارت را تمرین کنید.");

        	rss_image.setVisibility(View.GONE);
        	thumb_image.setVisibility(View.VISIBLE);	            	
            thumb_image.setImageResource(R.drawable.thumb_practice);
        } else if (categoryMap.get("count").matches("0")) {
        	countTextView.setVisibility(View.GONE);
        	commentTextView.setVisibility(View.VISIBLE);    	
            commentTextView.setText("برای امروز کارتی ندارید.");

        	rss_image.setVisibility(View.GONE);
        	thumb_image.setVisibility(View.VISIBLE);	            	
            thumb_image.setImageResource(R.drawable.thumb_medal);
        } else {
        	countTextView.setVisibility(View.VISIBLE);
        	commentTextView.setVisibility(View.VISIBLE);
            commentTextView.setText("کارت باید مرور شود.");
            
        	rss_image.setVisibility(View.GONE);
        	thumb_image.setVisibility(View.VISIBLE);	            	
            thumb_image.setImageResource(R.drawable.thumb_warning);
        }
        
        return vi;
    }
}
