/*
 * Creates and upgrades the SQLite database named "Personal" at schema version 32, which holds a
 * favorites table and tables of recently visited stops, routes and scheduled journeys. New
 * installs get every table in its final form from onCreate. For an existing database, onUpgrade
 * walks forward one version at a time, sending version 27 to the legacy favorites migration and
 * every other version to getUpgradeStatements. That migration already creates favorites with
 * user_order and display_code, so the ALTER statements for 28 and 29 can then hit duplicate
 * columns, which onUpgrade logs and skips.
 */
package app.data.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calrofen.interurbanos.data.database.error.DatabaseException;

import com.calrofen.interurbanos.error.ErrorLogger;

import transport.style.StyleRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FavoritesDatabaseHelper extends SQLiteOpenHelper
{

	public FavoritesDatabaseHelper(final Context context)
	{
		super(context, "Personal", null, 32);
	}

	@Override
	public void onCreate(final SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE favorites(id integer primary key autoincrement, code text, display_code text, name text, style integer, user_order integer default 0);");
		// The on conflict replace primary keys mean that inserting a stop with an existing code,
		// or a route or journey with the same key columns, replaces the earlier row instead of
		// failing.
		db.execSQL("CREATE TABLE last_visited_stops(code text not null primary key on conflict replace, style integer, name text, lines text, address text, latitude text, longitude text, date integer );");
		db.execSQL("CREATE TABLE last_visited_routes(id integer, origin_stop_code text, origin_stop_name text, origin_stop_style integer, origin_stop_service text, destination_stop_code text, destination_stop_name text, destination_stop_style integer, destination_stop_service text, date integer, CONSTRAINT PK_ROUTE PRIMARY KEY(origin_stop_code,origin_stop_style,destination_stop_code,destination_stop_style) on conflict replace);");
		db.execSQL("CREATE TABLE last_visited_scheduled_journeys(id integer, origin_stop_code text, origin_stop_name text, origin_stop_service text, destination_stop_code text, destination_stop_name text, style integer, destination_stop_service text, date integer, CONSTRAINT PK_ROUTE PRIMARY KEY(origin_stop_code,destination_stop_code,style) on conflict replace);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
	{
		// Each intermediate version is applied in turn; upgrading from 29 to 32 runs the steps for
		// 30, 31 and 32, creating the three last-visited tables.
		for (int i = oldVersion + 1; i <= newVersion; i++)
		{
			if (i == 27)
			{
				migrateVersion27(db);
			} else
			{
				for (String statement : getUpgradeStatements(db, i))
				{
					try
					{
						db.execSQL(statement);
					} catch (SQLException e)
					{
						// A column that already exists is only reported
						String message = e.getMessage();
						// Any other failure is rethrown, which stops the upgrade, so the remaining
						// statements of that version and all later versions are not run.
						if (message != null && message.contains("duplicate column name"))
						{
							ErrorLogger.report(new DatabaseException(e));
						} else
						{
							throw e;
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the SQL for a single version step, or an empty array for versions with no step here,
	 * which makes those versions no-ops.
	 */
	private String[] getUpgradeStatements(SQLiteDatabase db, int version)
	{
		switch (version)
		{
			case 28:
			{
				Cursor cursor = null;
				final String[] statements;
				try
				{
					cursor = db.query("favorites", null, null, null, null, null, null);
					// Rows are read while the list is built, before onUpgrade executes the ALTER,
					// so the array holds the ALTER plus one UPDATE per current row.
					statements = new String[cursor.getCount() + 1];
					statements[0] = "ALTER TABLE favorites ADD COLUMN user_order  integer not null default 0;";
					int i = 1;
					if (cursor.moveToFirst())
					{
						do
						{
							final long id = cursor.getLong(cursor.getColumnIndex("id"));
							// User order follows cursor order starting at 0; three rows with ids
							// 4, 7 and 9 returned in that order get user_order 0, 1 and 2.
							statements[i] = "UPDATE favorites SET user_order = '" + (i - 1) + "' WHERE id = '" + id + "';";
							i++;
						} while (cursor.moveToNext());
					}
				} finally
				{
					if (cursor != null && !cursor.isClosed())
					{
						cursor.close();
					}
				}
				return statements;
			}
			case 29:
			{
				Cursor cursor = null;
				final String[] statements;
				try
				{
					cursor = db.query("favorites", null, null, null, null, null, null);
					statements = new String[cursor.getCount() + 1];
					statements[0] = "ALTER TABLE favorites ADD COLUMN display_code  string;";
					int i = 1;
					StyleRegistry styleRegistry = new StyleRegistry();
					if (cursor.moveToFirst())
					{
						do
						{
							final long id = cursor.getLong(cursor.getColumnIndex("id"));
							String code = cursor.getString(cursor.getColumnIndex("code"));
							int styleId = cursor.getInt(cursor.getColumnIndex("style"));
							statements[i] = "UPDATE favorites SET display_code = '" + styleRegistry.getStyle(styleId).normalizeName(code) + "' WHERE id = '" + id + "';";
							i++;
						} while (cursor.moveToNext());
					}
				} finally
				{
					if (cursor != null && !cursor.isClosed())
					{
						cursor.close();
					}
				}
				return statements;
			}
			case 30:
				// These definitions match the ones in onCreate, so upgraded and new databases end
				// with the same tables.
				return new String[]{"CREATE TABLE last_visited_stops(code text not null primary key on conflict replace, style integer, name text, lines text, address text, latitude text, longitude text, date integer );"};
			case 31:
				return new String[]{"CREATE TABLE last_visited_routes(id integer, origin_stop_code text, origin_stop_name text, origin_stop_style integer, origin_stop_service text, destination_stop_code text, destination_stop_name text, destination_stop_style integer, destination_stop_service text, date integer, CONSTRAINT PK_ROUTE PRIMARY KEY(origin_stop_code,origin_stop_style,destination_stop_code,destination_stop_style) on conflict replace);"};
			case 32:
				return new String[]{"CREATE TABLE last_visited_scheduled_journeys(id integer, origin_stop_code text, origin_stop_name text, origin_stop_service text, destination_stop_code text, destination_stop_name text, style integer, destination_stop_service text, date integer, CONSTRAINT PK_ROUTE PRIMARY KEY(origin_stop_code,destination_stop_code,style) on conflict replace);"};
			default:
				return new String[0];
		}
	}

	private void migrateVersion27(SQLiteDatabase db)
	{
		//Put the old favorites into the new db table
		migrateLegacyFavorites(db);
	}

	/**
	 * Copies every row of the old favoritos table into the new favorites table, then drops
	 * favoritos; if favoritos is missing the query throws, and nothing here catches it.
	 */
	private void migrateLegacyFavorites(SQLiteDatabase db)
	{
		// Legacy favorites with these codes are stored with style 5
		final List<String> stopCodesUrbanos = Arrays.asList("36290113", "36290138", "36290117", "36290114", "64342460", "36290134",
				"36290135", "36290137", "36290131", "36290132", "36290116", "36297104", "36290123", "36290125",
				"39290126", "36290105", "36290107", "36290119", "36290101", "36290129", "36290128", "36290141",
				"36290140", "36290143", "36290145", "36290144", "36290122", "6434245", "36290120", "36290108");

		db.execSQL("CREATE TABLE favorites(id integer primary key autoincrement, code text, display_code text, name text, style integer, user_order integer default 0);");

		// Rows are collected first and inserted only after the cursor is closed, so the cursor is
		// never open while the database is being written.
		List<ContentValues> valuesList = new ArrayList<>();
		Cursor cursor = null;
		try
		{
			cursor = db.query(false, "favoritos", null, null, null, null, null, null, null);
			if (cursor.moveToFirst())
			{
				do
				{
					String name = cursor.getString(cursor.getColumnIndex("nombreFavorito"));
					String code = cursor.getString(cursor.getColumnIndex("codigo"));
					// Codes in the list above get style 5 and all others get style 0; user_order
					// falls back to its column default of 0, and display_code stays null.
					int style = 0;
					if (stopCodesUrbanos.contains(code))
					{
						style = 5;
					}
					ContentValues values = new ContentValues();
					values.put("name", name);
					values.put("code", code);
					values.put("style", style);
					valuesList.add(values);
				} while (cursor.moveToNext());
			}
		} finally
		{
			if (cursor != null && !cursor.isClosed())
			{
				cursor.close();
			}
		}
		for (ContentValues values : valuesList)
		{
			// The name is escaped with sqlEscapeString so that quotes in a favorite's name do not
			// break the statement.
			db.execSQL("INSERT INTO favorites(name, code, style) VALUES (" + DatabaseUtils.sqlEscapeString(values.getAsString("name")) + ", '" + values.getAsString("code") + "', '" + values.getAsString("style") + "')");
		}
		db.execSQL("DROP TABLE favoritos");
	}
}
