/*
 * Shows a text page passed in through intent extras: the "title" extra as a heading and the "text"
 * extra rendered as HTML with ListTagHandler. Tapping the title or the back image calls
 * onBackPressed. When the boolean "number" extra is true, two tinted rows are revealed: one starts
 * a phone call, the other opens the "link" extra with ACTION_VIEW. The background, title image and
 * row tint follow the "theme" preference.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class Activity9 extends Activity{

	SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity9_layout);
        // Set before getScreenOrientation, which reads the theme from it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
		getScreenOrientation();
		TextView textView1 = (TextView)findViewById(R.id.actionComment);
		TextView textView2 = (TextView)findViewById(R.id.textView2);
		TextView textView3 = (TextView)findViewById(R.id.textView3);
		TextView textView4 = (TextView)findViewById(R.id.textView4);
		TableRow row1 = (TableRow) findViewById(R.id.tableRow1);
		TableRow row2 = (TableRow) findViewById(R.id.tableRow2);
		Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf");
		textView1.setTypeface(typeface);
		textView2.setTypeface(typeface);
		textView3.setTypeface(typeface);
		textView4.setTypeface(typeface);

		// The intent must carry extras, with at least "title" and "text".
		textView1.setText(getIntent().getExtras().getString("title"));
		// Html.fromHtml passes the tags it does not handle itself to ListTagHandler.
		textView2.setText(Html.fromHtml(getIntent().getExtras().getString("text"), null, new ListTagHandler()));
		textView1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
		
		// getBoolean returns false when the key is absent, so then the two rows keep their layout
		// visibility and get no listeners.
		if (getIntent().getExtras().getBoolean("number")){
			textView3.setText("02100000001, 02100000002");
			textView4.setText(getIntent().getExtras().getString("link"));
			String color;
	        // Both colors have an alpha byte of 0x35, so the rows are only lightly tinted over the
	        // background.
	        if(prefs.getString("theme", "paper").matches("sky")) 
	        	color = "#35ffffff";
	        else
	        	color ="#35f1a30b";
			row1.setBackgroundColor(Color.parseColor(color));
			row2.setBackgroundColor(Color.parseColor(color));
			row1.setVisibility(View.VISIBLE);
			row2.setVisibility(View.VISIBLE);
			row1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    // ACTION_CALL places the call directly; only ActivityNotFoundException is
				    // caught, and it is logged.
				    Intent callIntent = new Intent(Intent.ACTION_CALL);
				    try{
				        callIntent.setData(Uri.parse("tel:02100000001"));
				        startActivity(callIntent);
				    }
					catch (ActivityNotFoundException activityException) {
				         Log.e("Calling a phone number", "Call failed", activityException);
				    }
				}
			});
			
			row2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				   // The "link" extra is parsed as a URI and opened by whichever app handles
				   // ACTION_VIEW; no exception is caught here.
				   Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getExtras().getString("link")));
				   startActivity(intent);
				}
			});
		}
		actionButtons();
	}

    public void getScreenOrientation(){
    	ImageView titleBg = (ImageView) findViewById(R.id.titleBG);
    	RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);

    	Display display = getWindowManager().getDefaultDisplay();

        if(prefs.getString("theme", "paper").matches("sky")){ 
        		titleBg.setImageResource(R.drawable.title_bg);
                // Landscape drawables are used only when width exceeds height.
                if(display.getWidth() > display.getHeight())
                	mainLayout.setBackgroundResource(R.drawable.activity1_bg_landscape);
                else
                	mainLayout.setBackgroundResource(R.drawable.activity1_bg);
        }else{
        	// in case of paper theme selected
    		titleBg.setImageResource(R.drawable.title_bg_paper);
                if(display.getWidth() > display.getHeight())
                	mainLayout.setBackgroundResource(R.drawable.activity5_bg_landscape);
                else
                	mainLayout.setBackgroundResource(R.drawable.activity5_bg);
        }
    }
    
    public void actionButtons(){
		ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
	    // The back image does the same as tapping the title.
	    actionBack.setOnClickListener(new OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				 onBackPressed();
			}
		});
	}
}
