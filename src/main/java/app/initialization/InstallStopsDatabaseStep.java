/*
 * Copies the bundled stops database asset into the data directory every time, overwriting any
 * existing file, then sets both its SQLite user version and the version stored in ConsentPrefs to
 * 21. If a leftover Interurbanos entry exists under the data directory, it is deleted first. On an
 * IOException the step reports an error, deletes the partly written file, sets the stored version
 * to 0, and returns what 1 with the exception text in obj; otherwise what is 0.
 */
package app.initialization;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Message;

import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.presentation.initialization.error.InstallStopsDatabaseError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.prefs.ConsentPrefs;

public class InstallStopsDatabaseStep extends InitializationStep {

	private final AssetManager assets;
	private final String dataDir;
	private final Context context;

	public InstallStopsDatabaseStep(Context context, AssetManager assets, String dataDir) {
		this.assets = assets;
		this.dataDir = dataDir;
		this.context = context;
	}

	@Override
	public Message run() {

		ErrorLogger.log("InstallStopsDatabaseStep", "running");

		Message msg = new Message();
		try {

			String interurbanosDataDir = dataDir + File.separator + "Interurbanos";

			File interurbanosDirectory = new File(interurbanosDataDir);
			if (interurbanosDirectory.exists()) {
				ErrorLogger.log("InstallStopsDatabaseStep", "deleting old Database");
				interurbanosDirectory.delete();
			}

			ErrorLogger.log("InstallStopsDatabaseStep", "copying stops database file on " + dataDir + File.separator + "StopsDatabase.sqlite");

			String outFileName = dataDir +File.separator + "StopsDatabase.sqlite";

			File f = new File(outFileName);
			f.createNewFile();

			// Streams the asset in 1024-byte chunks; false makes FileOutputStream truncate any
			// previous content, and try-with-resources closes both streams even when a read or
			// write fails.
			try (InputStream myInput = assets.open("StopsDatabase.sqlite");
					FileOutputStream myOutput = new FileOutputStream(outFileName, false)) {

				byte[] buffer = new byte[1024];
				int length;
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}

				myOutput.flush();
			}

			// Stamping version 21 here matches what the integrity check step compares against, so
			// a freshly installed file is not replaced on its next check.
			SQLiteDatabase db = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);
			db.setVersion(21);
			db.close();

			ConsentPrefs.setStopsDbVersion(context, 21);
			msg.what = 0;

			ErrorLogger.log("InstallStopsDatabaseStep", "Copy successful");
			ErrorLogger.log("InstallStopsDatabaseStep", "Set Stops Database Version 21");

		} catch (IOException e) {

			// Error copiando la base de datos

			ErrorLogger.report(new InstallStopsDatabaseError(e));
			msg.what = 1;
			msg.obj = e.getMessage();

			String outFileName = dataDir + File.separator + "StopsDatabase.sqlite";

			File f = new File(outFileName);
			if (f.exists()) {
				f.delete();
			}

			ErrorLogger.log("InstallStopsDatabaseStep", "Error copying stops database " + e
					.getMessage());
			ErrorLogger.log("InstallStopsDatabaseStep", "Set Stops Database Version 0");
			ConsentPrefs.setStopsDbVersion(context,0);

		}

		return msg;
	}

}
