/*
 * Downloads a new app package from the "downloadLink" extra and opens it for installation only if
 * it is signed like the running app. onCreate wires the action-bar back controls and starts
 * DownloadFileAsync. The task shows the progress dialog from onCreateDialog, streams the file to
 * SanaLeitner.apk under Download while publishing the percentage, and passes the file to
 * installIfSignedLikeThisApp. onPostExecute closes the dialog and shows any error text. Every back
 * control opens Activity1.
 */
package ir.belraria.leitner_sana;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public class UpdateActivityNew extends Activity {
    /**
     * The id passed to showDialog and dismissDialog and matched in onCreateDialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Set in onCreateDialog and read in onProgressUpdate. Both run on the UI thread, and
     * showDialog in onPreExecute comes before any progress update.
     */
    private ProgressDialog pdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.update_activity);
        //load actionbar content
        ImageView actionBack = (ImageView) findViewById(R.id.actionBack);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView actionTitle = (TextView) findViewById(R.id.actionTitle);
        actionTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/BKoodkBd.ttf"));
        actionTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        startDownload();
    }

    /**
     * Does not call super, so instead of finishing, this opens Activity1 with "firstTime" set to
     * "no".
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, Activity1.class);
        intent.putExtra("firstTime", "no");
        startActivity(intent);
    }

    private void startDownload() {
        // Requires the launching intent to carry the "downloadLink" extra.
        String url = getIntent().getExtras().getString("downloadLink");
        new DownloadFileAsync().execute(url);
    }

    /**
     * Returns false if the archive can't be parsed, has no signatures, or names another package.
     * Otherwise it returns true only when the installed and archive signature arrays match in
     * length, order and content. NameNotFoundException also yields false.
     */
    static boolean isSignedLikeThisApp(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // The download's target, /Download/SanaLeitner.apk, with any earlier copy removed
    static File newApkFile() {
        String path = Environment.getExternalStorageDirectory()
                + "/Download/";
        File file = new File(path);
        // Creates the Download directory under external storage if it is missing.
        file.mkdirs();
        File outputFile = new File(file, "SanaLeitner.apk");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        return outputFile;
    }

    // Opens a package signed like this app with the system installer; any other file is deleted
    static void installIfSignedLikeThisApp(Context context, File apk) {
        // A file that fails the check is deleted, so it is never handed to the installer.
        if (!isSignedLikeThisApp(context, apk)) {
            apk.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The package-archive MIME type routes the file to the system installer.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // The helper takes any Context, and a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
        // start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                pdialog = new ProgressDialog(this);
                pdialog.setMessage("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0627\u0646\u0644\u0648\u062f \u0646\u0633\u062e\u0647\u200c\u06cc \u062c\u062f\u06cc\u062f...");
                pdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Not cancelable, so the dialog stays until onPostExecute dismisses it.
                pdialog.setCancelable(false);
                pdialog.show();
                return pdialog;
            default:
                return null;
        }
    }

    /**
     * Takes the URL, publishes the percentage as strings, and returns null on success or an error
     * message.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {

                URL url = new URL(aurl[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The denominator of the percentage. Example: 1024 bytes of a 2048-byte file gives
                // 102400 / 2048 = 50.
                int lengthOfFile = connection.getContentLength();


                File outputFile = newApkFile();

                FileOutputStream fos = new FileOutputStream(outputFile);


                // Opens a second stream for the body, separate from the connection used for the
                // length.
                InputStream is = new BufferedInputStream(url.openStream());
                byte data[] = new byte[1024];
                long total = 0;
                while ((count = is.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 does not overflow int for large files.
                    publishProgress("" + (int) ((total * 100) / lengthOfFile));
                    fos.write(data, 0, count);
                }

                // Flushing and closing first means the signature check reads the complete archive.
                fos.flush();
                fos.close();
                is.close();
                installIfSignedLikeThisApp(UpdateActivityNew.this, outputFile);


            } catch (Exception e) {
                // Any exception, including from the install step, ends the task with this non-null
                // text, which onPostExecute shows.
                return "خطا در دانلود نسخه‌ی جدید";
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Turns the published string back into the dialog's progress value, on the UI thread.
            pdialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String error) {

            // Runs whether the download failed or succeeded.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            // a failed download says so
            if (error != null) {
                Toast.makeText(UpdateActivityNew.this, error, Toast.LENGTH_LONG).show();
            }
        }
    }
}
