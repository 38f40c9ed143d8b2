/*
 * Runs a font-settings dialog that previews and saves the text size, color and typeface used for a
 * question view and an answer view. Four fields, fSize, fSizeAnswer, fColor and fType, hold the
 * pending choice. loadPreferences fills them from preferences and applies them to any pair of
 * TextViews. The listeners wired in setOnClicks change them while updating two sample views in the
 * dialog. Saving writes the four values back and reapplies them to the caller's views. Because
 * settingDialog reloads the fields each time, unsaved edits from a cancelled dialog are dropped
 * when it next opens.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

public class MyPreferences extends Activity {

	private Activity activity;
	SharedPreferences prefs;
	Dialog settingsDialog;
	TextView textSample;
	TextView textSampleAnswer;
	SeekBar seekSize;
	SeekBar seekSizeAnswer;
	ImageView imgBlack;
	ImageView imgCobalt;
	ImageView imgCrismon;
	RadioButton radioDefault;
	RadioButton radioMitra;
	RadioButton radioKoodak;

	Typeface tfDefault;
	Typeface tfMitra;
	Typeface tfKoodak;
	/**
	 * Pending settings shared by the dialog's listeners. They are null until loadPreferences has
	 * run at least once.
	 */
	Float fSize;
	Float fSizeAnswer;
	Integer fColor;
	String fType;

	public MyPreferences(Activity activity) {

		this.activity = activity;

		prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
	}

	/**
	 * Builds and shows the dialog, then wires it to the given question and answer views. These
	 * views change only when Save is pressed.
	 */
	public void settingDialog(final TextView questionText,
			final TextView answerText) {
		settingsDialog = new Dialog(activity);
		settingsDialog.setTitle("تنظیمات فونت");
		settingsDialog.setContentView(R.layout.dialog_preferences);
		settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		settingsDialog.setCancelable(true);

		RadioGroup radioGroup = (RadioGroup) settingsDialog
				.findViewById(R.id.radioGroup1);
		radioKoodak = (RadioButton) radioGroup.getChildAt(0);
		radioMitra = (RadioButton) radioGroup.getChildAt(1);
		// Relies on the layout's child order: Koodak first, Mitra second, the system default
		// third.
		radioDefault = (RadioButton) radioGroup.getChildAt(2);

		seekSize = (SeekBar) settingsDialog.findViewById(R.id.seekBar1);
		seekSizeAnswer = (SeekBar) settingsDialog.findViewById(R.id.seekBar2);

		imgBlack = (ImageView) settingsDialog.findViewById(R.id.imageView1);
		imgCobalt = (ImageView) settingsDialog.findViewById(R.id.imageView2);
		imgCrismon = (ImageView) settingsDialog.findViewById(R.id.imageView3);

		Button btnSave = (Button) settingsDialog.findViewById(R.id.button1);
		Button btnCancel = (Button) settingsDialog.findViewById(R.id.button2);

		TextView textFont = (TextView) settingsDialog
				.findViewById(R.id.textFont);
		TextView textSize = (TextView) settingsDialog
				.findViewById(R.id.textSize);
		TextView textQuestion = (TextView) settingsDialog
				.findViewById(R.id.textView1);
		TextView textAnswer = (TextView) settingsDialog
				.findViewById(R.id.textView2);
		TextView textColor = (TextView) settingsDialog
				.findViewById(R.id.textColor);

		textSample = (TextView) settingsDialog.findViewById(R.id.textSample);
		textSampleAnswer = (TextView) settingsDialog
				.findViewById(R.id.textSampleAnswer);

		tfDefault = Typeface.DEFAULT;
		tfMitra = Typeface.createFromAsset(activity.getAssets(),
				"fonts/BMitra.ttf");
		tfKoodak = Typeface.createFromAsset(activity.getAssets(),
				"fonts/BKoodkBd.ttf");

		textFont.setTypeface(tfKoodak);
		textSize.setTypeface(tfKoodak);
		textColor.setTypeface(tfKoodak);
		textQuestion.setTypeface(tfKoodak);
		textAnswer.setTypeface(tfKoodak);
		radioKoodak.setTypeface(tfKoodak);
		radioMitra.setTypeface(tfKoodak);
		radioDefault.setTypeface(tfKoodak);
		// Both seek bars run from 0 to 50, so any size chosen here lies between 0 and 50 sp.
		seekSize.setMax(50);
		seekSizeAnswer.setMax(50);
		btnSave.setTypeface(tfKoodak);
		btnCancel.setTypeface(tfKoodak);

		// Loads the saved values into the fields and shows them on the dialog's samples. It must
		// run before the checks below, which read fType, fColor and the sizes.
		loadPreferences(textSample, textSampleAnswer);

		// Only Mitra and default are checked here; for any other fType the layout's own checked
		// state is left as it is.
		if (fType.matches("fonts/BMitra.ttf"))
			radioMitra.toggle();
		else if (fType.matches("default"))
			radioDefault.toggle();

		// Only cobalt and crimson get a highlight here; any other color leaves the swatch
		// backgrounds as the layout sets them.
		if (fColor == Color.parseColor("#0050EF"))
			changeBackColor(imgCobalt);
		else if (fColor == Color.parseColor("#A20025"))
			changeBackColor(imgCrismon);

		// A stored float is rounded to the nearest whole progress step; for example 25.0 gives
		// progress 25.
		seekSize.setProgress(Math.round(fSize));
		seekSizeAnswer.setProgress(Math.round(fSizeAnswer));

		// Attached after setProgress, so the initial progress does not pass through the listeners.
		setOnClicks();

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = prefs.edit();

				// All four pending values are written together, including any the user did not
				// change.
				editor.putFloat("fontSize", fSize);
				editor.putFloat("fontSizeAnswer", fSizeAnswer);
				editor.putInt("fontColor", fColor);
				editor.putString("fontType", fType);

				editor.commit();

				// Reloads from the file just committed and applies it to the caller's views, so
				// they match what was stored.
				loadPreferences(questionText, answerText);
				settingsDialog.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Nothing is written. The fields keep any unsaved edits until the next
				// loadPreferences call replaces them.
				settingsDialog.cancel();
			}
		});

	}

	/**
	 * Defaults when a key is missing: size 25 sp for both views, black text, and the Koodak asset.
	 * The fields are overwritten every time, so this also throws away any pending dialog edits.
	 */
	public void loadPreferences(TextView questionText, TextView answerText) {

		fSize = prefs.getFloat("fontSize", 25);
		fSizeAnswer = prefs.getFloat("fontSizeAnswer", 25);
		fColor = prefs.getInt("fontColor", Color.parseColor("#000000"));
		fType = prefs.getString("fontType", "fonts/BKoodkBd.ttf");

		questionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
		answerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSizeAnswer);
		questionText.setTextColor(fColor);
		answerText.setTextColor(fColor);

		Typeface tf;

		// fType is either the word "default" or an asset path that is passed straight to
		// createFromAsset.
		if (fType.matches("default"))
			tf = Typeface.DEFAULT;
		else
			tf = Typeface.createFromAsset(activity.getAssets(), fType);

		questionText.setTypeface(tf);
		answerText.setTypeface(tf);

	}

	/**
	 * Each listener updates one pending field and the matching sample at the same time, so the
	 * preview always shows what Save would store.
	 */
	public void setOnClicks() {

		radioDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textSample.setTypeface(tfDefault);
				textSampleAnswer.setTypeface(tfDefault);
				fType = "default";

			}
		});

		radioMitra.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textSample.setTypeface(tfMitra);
				textSampleAnswer.setTypeface(tfMitra);
				fType = "fonts/BMitra.ttf";
			}
		});

		radioKoodak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				textSample.setTypeface(tfKoodak);
				textSampleAnswer.setTypeface(tfKoodak);
				fType = "fonts/BKoodkBd.ttf";
			}
		});

		// fSize follows every progress step, but the sample only resizes when the thumb is
		// released.
		seekSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				textSample.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSize);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// The progress value is used directly as the size in sp; for example progress 30
				// gives 30 sp.
				fSize = (float) progress;
			}
		});

		seekSizeAnswer
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						textSampleAnswer.setTextSize(TypedValue.COMPLEX_UNIT_SP, fSizeAnswer);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {

						fSizeAnswer = (float) progress;
					}
				});

		// The three swatches differ only in the color they apply, and each one also marks itself
		// as the selected swatch.
		imgBlack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeBackColor(v);
				textSample.setTextColor(Color.parseColor("#000000"));
				textSampleAnswer.setTextColor(Color.parseColor("#000000"));
				fColor = Color.parseColor("#000000");
			}
		});

		imgCobalt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeBackColor(v);
				textSample.setTextColor(Color.parseColor("#0050EF"));
				textSampleAnswer.setTextColor(Color.parseColor("#0050EF"));
				fColor = Color.parseColor("#0050EF");
			}
		});

		imgCrismon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				changeBackColor(v);
				textSample.setTextColor(Color.parseColor("#A20025"));
				textSampleAnswer.setTextColor(Color.parseColor("#A20025"));
				fColor = Color.parseColor("#A20025");
			}
		});

	}
	
	/**
	 * Clears all three swatch backgrounds and then paints the chosen one white, so at most one
	 * swatch looks selected.
	 */
	private void changeBackColor(View v){
		
		imgBlack.setBackgroundColor(Color.TRANSPARENT);
		imgCobalt.setBackgroundColor(Color.TRANSPARENT);
		imgCrismon.setBackgroundColor(Color.TRANSPARENT);
		v.setBackgroundColor(Color.parseColor("#ffffff"));
		
	}

}
