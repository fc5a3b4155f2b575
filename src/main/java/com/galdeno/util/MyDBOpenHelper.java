/*
 * Creates the local SQLite database at schema version 1 with three tables: car models with image
 * blobs, a single-column version table and user records.
 */
package com.galdeno.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MyDBOpenHelper extends SQLiteOpenHelper {
	private final static int	version		=	1;
	private final static String	name		=	"altaro.db";
	
	public MyDBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	public MyDBOpenHelper(Context context){
		super(context, name, null, version);
	}
	/**
	 * Runs only when the database file does not exist yet, so on an existing install these
	 * statements are not executed again.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table carModel(ID integer primary key, Model varchar, ParentID integer, IsDelete integer, ModelCase varchar, IsShowIndex integer, CarImage BLOB, SmallImage BLOB)");
		db.execSQL("CREATE TABLE Version(ver varchar)");
		db.execSQL("create table userinfo(id integer, roleid integer, name varchar, nickname varchar, password varchar, mobile varchar, askcode varchar, paskcode varchar, hascar integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		
	}
}
