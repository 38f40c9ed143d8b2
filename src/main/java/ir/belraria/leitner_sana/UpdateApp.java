package ir.belraria.leitner_sana;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads the update in the background, as UpdateActivityNew does but without a progress
 * dialog, and hands a file signed like this app to the system installer.
 */
public class UpdateApp extends AsyncTask<String, Void, Void> {
	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(String... arg0) {
		try {
			URL url = new URL(arg0[0]);
			File file = new File(Environment.getExternalStorageDirectory() + "/Download/");
			file.mkdirs();
			File outputFile = new File(file, "SanaLeitner.apk");
			if (outputFile.exists()) {
				outputFile.delete();
			}
			FileOutputStream fos = new FileOutputStream(outputFile);
			InputStream is = new BufferedInputStream(url.openStream());
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			if (!UpdateActivityNew.isSignedLikeThisApp(context, outputFile)) {
				outputFile.delete();
				return null;
			}
			// Started from the application context, so it needs a new task
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(outputFile), "application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
		}
		return null;
	}
}
