/*
 * Keeps one shared SQLiteOpenHelper for the "asmrdb" database and can replace that database file
 * with a copy bundled in the app's assets. The copy is written under the same name the helper
 * opens, so the helper then reads the copied data. The helper creates no tables itself and has no
 * upgrade steps at schema version 1.
 */
package com.renvenor.sleepsounds.dao;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AsmrDatabaseHelper extends SQLiteOpenHelper {
	static AsmrDatabaseHelper instance = null;

	/**
	 * The instance is built from the application context, so it does not hold on to an activity
	 * passed in by the caller.
	 */
	public static AsmrDatabaseHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AsmrDatabaseHelper(context.getApplicationContext());
			return instance;
		} else {
			return instance;
		}
	}

	public AsmrDatabaseHelper(Context context) {
		super(context, "asmrdb", null, 1);
	}

	// Copies the bundled database asset into the app's database directory; an error goes to the
	// caller, which then leaves the stored database version as it was
	public void copyDatabaseFromAssets(Context context) throws IOException {
		AssetManager assMgr = context.getAssets();

		String databaseFile = "asmr/db/asmrdb";
		InputStream assetStream = null;
		FileOutputStream fileOutput = null;
		try {
			assetStream = assMgr.open(databaseFile);
			BufferedInputStream input = new BufferedInputStream(assetStream);
			// The parent of a path for any name is the app's database directory, and no file named
			// "tmp" has to exist to find it.
			String databaseDir = context.getDatabasePath("tmp").getParent();
			// The name must match the "asmrdb" given to the constructor, or the helper would open
			// a different, empty database.
			File targetFile = new File(databaseDir + "/asmrdb");
			fileOutput = new FileOutputStream(targetFile);
			BufferedOutputStream output = new BufferedOutputStream(fileOutput);
			byte[] buffer = new byte[1024];
			while (true) {
				// read returns up to 1024 bytes per call, and -1 only at the end of the asset.
				int read = input.read(buffer, 0, 1024);
				if (read == -1) {
					break;
				}
				output.write(buffer, 0, read);
			}
			output.flush();
			output.close();
			fileOutput.close();
			input.close();
		} finally {
			// On a failed copy these closes release whichever streams were opened; after a normal
			// copy they run again on streams already closed above.
			if (fileOutput != null) {
				fileOutput.close();
			}
			if (assetStream != null) {
				assetStream.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// No tables are created here; the schema is expected to come from the copied asset file.
		onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
