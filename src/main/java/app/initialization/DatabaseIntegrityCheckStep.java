/*
 * Makes sure the stops database file in the data directory is usable at startup. It replaces the
 * file with the bundled asset when the file is missing, fails SQLite's integrity check, has a user
 * version other than 21, or has no queryable ZSTOP table. The checks run in that order, and the
 * first one that fails triggers a single copy and an immediate success return. A failure result
 * (what 1) comes only from an exception anywhere, including one thrown during the copy.
 */
package app.initialization;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Message;

import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.presentation.initialization.error.InstallStopsDatabaseError;
import com.calrofen.interurbanos.presentation.initialization.error.StopsDatabaseRepairedWarning;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.prefs.ConsentPrefs;

public class DatabaseIntegrityCheckStep extends InitializationStep {

	private final AssetManager assets;
	private final String dataDir;
	private final Context context;

	public DatabaseIntegrityCheckStep(Context ctx, String dataDir) {
		this.assets = ctx.getAssets();
		this.dataDir = dataDir;
		this.context = ctx;
	}

	/**
	 * Overwrites outFileName with the bundled asset and stamps its SQLite user version to 21 so
	 * the version check in run passes next time. It then records 21 in ConsentPrefs and reports a
	 * repaired warning carrying reason. Any IOException propagates to run, which turns it into a
	 * failure result.
	 */
	private void copyDatabase(String outFileName, String reason) throws IOException {

		File f = new File(outFileName);
		if (f.exists()) {
			f.delete();
		}

		f.createNewFile();

		try (InputStream myInput = assets.open("StopsDatabase.sqlite");
				FileOutputStream myOutput = new FileOutputStream(outFileName, false)) {

			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		}

		SQLiteDatabase db = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(21);
		db.close();

		ConsentPrefs.setStopsDbVersion(context, 21);

		ErrorLogger.report(new StopsDatabaseRepairedWarning(reason));
	}

	@Override
	public Message run() {
		ErrorLogger.log("DatabaseIntegrityCheck", "running");

		Message msg = new Message();

		String outFileName = dataDir + File.separator + "StopsDatabase.sqlite";

		File f = new File(outFileName);
		try {

			if (!f.exists()) {
				ErrorLogger.log("DatabaseIntegrityCheck", "Repairing not existing");
				copyDatabase(outFileName, "not existing");
				msg.what = 0;
				return msg;
			}

			SQLiteDatabase db = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE);
			if (!db.isDatabaseIntegrityOk()) {
				ErrorLogger.log("DatabaseIntegrityCheck", "Repairing integrity fail");

				db.close();
				copyDatabase(outFileName, "integrity fail");
				msg.what = 0;
				return msg;
			}

			// A file that opens and passes the integrity check but has another version, for
			// example 20, is still replaced; the version is read again before closing because the
			// reason text needs it.
			if (db.getVersion() != 21) {
				ErrorLogger.log("DatabaseIntegrityCheck", "Version " + db
						.getVersion() + " does not match binary version 21");
				int version = db.getVersion();
				db.close();
				copyDatabase(outFileName, "Version " + version + " does not match binary version 21");

				msg.what = 0;
				return msg;
			}

			try {
				// A query with no columns, selection or ordering only proves that the table
				// exists, and its cursor is closed at once; the finally block closes the database
				// after either outcome.
				db.query("ZSTOP", null, null, null, null, null, null).close();
			} catch (SQLiteException e) {
				ErrorLogger.log("DatabaseIntegrityCheck", "Stops table does not exist");
				copyDatabase(outFileName, "Stops table does not exist");
				msg.what = 0;
				return msg;

			} finally {
				db.close();
			}

			// Reached only when every check passed; the existing file and the stored version are
			// left as they are.
			msg.what = 0;
		} catch (Exception e) {

			// Error copiando la base de datos

			ErrorLogger.log("DatabaseIntegrityCheck", "Crash!");
			ErrorLogger.report(new InstallStopsDatabaseError(e));
			msg.what = 1;
			msg.obj = e.getMessage();

			// Any failure, such as a file that cannot be opened or a copy that breaks midway,
			// removes the file and sets the stored version to 0 so a partial database is not kept
			// as current.
			if (f.exists()) {
				f.delete();
			}

			ErrorLogger.log("DatabaseIntegrityCheck", "Set Stops Database Version 0");
			ConsentPrefs.setStopsDbVersion(context, 0);

		}

		return msg;

	}

}
