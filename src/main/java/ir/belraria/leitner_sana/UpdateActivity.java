/*
 * Shows the update screen with its loader text in an asset font, then hands the launching intent's
 * "downloadLink" extra to UpdateApp, which runs with the application context.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class UpdateActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_activity);
        TextView loaderText = (TextView) findViewById(R.id.loaderText);
        loaderText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/BKoodkBd.ttf"));
        loaderText.setVisibility(View.VISIBLE);
        UpdateApp updateApp = new UpdateApp();
        updateApp.setContext(getApplicationContext());
        // The intent must carry extras holding "downloadLink".
        updateApp.execute(getIntent().getExtras().getString("downloadLink"));
    }
}
