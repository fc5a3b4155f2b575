/*
 * Creates and opens the app's local SQLite database at version 1, under a fixed file name, with a
 * single carModel table.
 */
package com.galdeno.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static final int version =1;//数据库版本
	//数据库名称
	private static final String name = "exampleco.db";
	public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);

	}
	public DBOpenHelper(Context context){
		//父类的构造函数
		super(context, name, null, version);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; CarImage and SmallImage are BLOB
		// columns that hold raw bytes.
		db.execSQL("create table carModel(ID integer primary key, Model varchar, ParentID integer, IsDelete integer, ModelCase varchar, " +
				"IsShowIndex integer, CarImage BLOB, SmallImage BLOB)");

	}

	/**
	 * Empty, so raising the version number alone leaves existing tables unchanged.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
