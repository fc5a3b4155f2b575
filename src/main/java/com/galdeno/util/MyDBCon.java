/*
 * Thin wrapper around an SQLiteOpenHelper for the local database: rawQuery hands back a live
 * Cursor on an open handle, so the caller must call closeAll when done, while insert opens a
 * writable handle and closes everything itself.
 */
package com.galdeno.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class MyDBCon {
	private Context	context;
	private MyDBOpenHelper	dbOpenHelper;
	private SQLiteDatabase	db;
	private Cursor	cursor;

	public MyDBCon(Context context) {
		this.context	=	context;
		dbOpenHelper	=	new MyDBOpenHelper(context);
	}
	
	public void closeAll(){
		if(cursor!=null){  cursor.close(); }
		if(db!=null){	db.close();	}
		if(dbOpenHelper!=null){ dbOpenHelper.close(); }
	}
	// 原生SQL
	public Cursor rawQuery(String sql, String... selectionArgs) throws Exception {
		db = dbOpenHelper.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * 插入操作
	 */
	public int insert(String table, String nullColumnHack, ContentValues values) {
		int result=0;
		db = dbOpenHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns the new row id, or -1 on failure, and the long is narrowed
		// to int here.
		result=(int)db.insert(table, nullColumnHack, values);
		closeAll();
		return result;
	}
}
