/*
 * Replaces the stops database file with the bundled asset only when the version stored in
 * ConsentPrefs is below 21, then records 21; at 21 or above it returns success without writing.
 * The asset stream is opened before the version check, so a missing asset fails the step even when
 * no upgrade is needed. A failure reports an error, deletes the file, sets the stored version to
 * 0, and returns what 1 with the message in obj.
 */
package app.initialization;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;

import com.calrofen.interurbanos.error.ErrorLogger;
import com.calrofen.interurbanos.presentation.initialization.error.UpdateStopsDatabaseError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.prefs.ConsentPrefs;

public class UpdateStopsDatabaseStep extends InitializationStep {

	private final AssetManager assets;
	private final String dataDir;
	private final Context context;

	public UpdateStopsDatabaseStep(Context context, String dataDir) {

		this.context = context;
		this.assets = context.getAssets();
		this.dataDir = dataDir;
	}

	@Override
	public Message run() {

		Message msg = new Message();

		ErrorLogger.log("UpdateStopsDatabaseStep", "running");

		try (InputStream myInput = assets.open("StopsDatabase.sqlite")) {

			String outFileName = dataDir + File.separator + "StopsDatabase.sqlite";

			// Comprobamos la versión de la base de datos
			if (ConsentPrefs.getStopsDbVersion(context)
					>= 21) {

				ErrorLogger.log("UpdateStopsDatabaseStep", "Stops database already up to " +
						"date version 21");

				msg.what = 0;
				return msg;

			} else {

				ErrorLogger.log("UpdateStopsDatabaseStep", "Stops database needs upgrade");

				File f = new File(outFileName);
				f.createNewFile();

				// Reuses the asset stream opened above; false truncates the existing file before
				// the 1024-byte chunks are written.
				try (FileOutputStream myOutput = new FileOutputStream(outFileName, false)) {

					byte[] buffer = new byte[1024];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}

					myOutput.flush();
				}

				ConsentPrefs.setStopsDbVersion(context, 21);

				msg.what = 0;

				ErrorLogger.log("UpdateStopsDatabaseStep", "Stops database upgraded Succesfully");
				ErrorLogger.log("UpdateStopsDatabaseStep", "Set Stops Database Version 21");

			}

		} catch (IOException e) {

            ErrorLogger.report(new UpdateStopsDatabaseError(e));
            msg.what = 1;
			msg.obj = e.getMessage();

			String outFileName = dataDir + File.separator + "StopsDatabase.sqlite";

			File f = new File(outFileName);
			if (f.exists()) {
				f.delete();
			}

			ConsentPrefs.setStopsDbVersion(context, 0);

            ErrorLogger.log("UpdateStopsDatabaseStep", "Error while upgrading stops database " + e
					.getMessage());
			ErrorLogger.log("UpdateStopsDatabaseStep", "Set Stops Database Version 0");
		}
		return msg;
	}

}
