/*
 * Copies the SQLite database file to the root of external storage, either from a fixed path under
 * the system data directory or from the app's own database path. exportDB only copies the file and
 * reports the outcome as a boolean. exportDatabse copies the file and then opens a chooser to send
 * the copy as a mail attachment. Each copy moves the whole file in a single
 * FileChannel.transferFrom call, and the two methods share no state.
 */
package in.welsadex.datamanager.dbimportexport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class DbExportImport {
	
	
	/**
	 * Copies the tracking database to external storage.
	 *
	 * @return true, if successful
	 */
	public boolean exportDB() {

		File sd = Environment.getExternalStorageDirectory();
		File data = Environment.getDataDirectory();

		FileChannel source=null;
		FileChannel destination=null;
		// This is resolved as a child of Environment.getDataDirectory(), so the file read is that
		// directory followed by this path.
		String currentDBPath = "/data/in.welsadex.mpostracking/databases/MPOSTRACKING_v1.db";
		String backupDBPath = "MPOSTRACKING_v1.db";
		File currentDB = new File(data, currentDBPath);
		File backupDB = new File(sd, backupDBPath);
		try {
			source = new FileInputStream(currentDB).getChannel();
			// Opening a FileOutputStream truncates any earlier backup, so a longer old copy leaves
			// no trailing bytes behind.
			destination = new FileOutputStream(backupDB).getChannel();
			// This copies source.size() bytes into the destination starting at position 0, so the
			// backup ends up the same length as the database.
			destination.transferFrom(source, 0, source.size());
			source.close();
			destination.close();
			return true;
		} catch(IOException e) { 
			e.printStackTrace();
		}
		// This is reached only when an IOException is thrown; a missing database file, for
		// example, makes FileInputStream throw FileNotFoundException.
		return false;
	}
	
	/**
	 * Copies the app database to external storage and offers the copy for sending by e-mail; does
	 * nothing when external storage cannot be written.
	 *
	 * @param mcontext the context
	 */
	public static void exportDatabse(Context mcontext) {
		File sd;
		File backupDB = null;
		try {
			sd = Environment.getExternalStorageDirectory();

			// When the storage root is not writable, nothing is copied and backupDB stays null,
			// which ends the method at the null check below.
			if (sd.canWrite()) {
				String backupDBPath = "MPOSTRACKING_v1.db";

				// getDatabasePath resolves the same file name inside the app's database directory,
				// so the source and the backup share one name.
				File currentDB = mcontext.getDatabasePath(backupDBPath);
				backupDB = new File(sd, backupDBPath);

				// backupDB is assigned before this check, so the share step below still runs when
				// the database file does not exist.
				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB).getChannel();
					FileChannel dst = new FileOutputStream(backupDB).getChannel();
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// backupDB is still null only when storage is not writable or an exception was thrown
		// before it was assigned.
		if (backupDB == null) {
			return;
		}
		
		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("*/*");
		email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"dbexport@mail.example"});
		email.putExtra(Intent.EXTRA_SUBJECT, "Local sqlite db ");
		email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupDB));
		mcontext.startActivity(Intent.createChooser(email,"Export database"));
	}
}
