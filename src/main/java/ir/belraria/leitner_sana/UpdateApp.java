/*
 * Downloads the file at the first execute argument in 1024-byte chunks into
 * UpdateActivityNew.newApkFile, then passes it to installIfSignedLikeThisApp.
 */
package ir.belraria.leitner_sana;

import android.content.Context;
import android.os.AsyncTask;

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
			File outputFile = UpdateActivityNew.newApkFile();
			FileOutputStream fos = new FileOutputStream(outputFile);
			InputStream is = new BufferedInputStream(url.openStream());
			byte[] buffer = new byte[1024];
			int len;
			// read gives -1 at end of stream; only the len bytes read each time are written.
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.close();
			is.close();
			// Uses the context from setContext, which must be called before execute.
			UpdateActivityNew.installIfSignedLikeThisApp(context, outputFile);
		} catch (Exception e) {
		}
		return null;
	}
}
