/*
 * Stores, reads and deletes user records in the local userinfo table. Each public method opens a
 * handle through getReadDB or getWriteDB, runs one statement and closes the handle with close. The
 * helper itself stays open until closeAll.
 */
package com.galdeno.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altaro.entity.UserInfo;

public class UserInfoDB {
	private Context	context;
	private MyDBOpenHelper	dbOpenHelper	=	null;
	private	Cursor			cursor			=	null;
	private	SQLiteDatabase	db				=	null;
	
	public UserInfoDB(Context context){
		this.context	=	context;
		this.dbOpenHelper	=	new MyDBOpenHelper(context);
	}
	private void close(){
		if(cursor!=null){  cursor.close(); }
		if(db!=null){ db.close(); }
	}
	public void closeAll(){
		close();
		if(this.dbOpenHelper!=null){ this.dbOpenHelper.close(); }
	}
	/**
	 * close() closes db without setting it to null, so the isOpen check is what gets a fresh
	 * handle opened on the next call.
	 */
	private void getWriteDB(){
		if(dbOpenHelper==null){ dbOpenHelper=new MyDBOpenHelper(context); }
		if(db==null||!db.isOpen()){
			db	=	dbOpenHelper.getWritableDatabase();
		}
	}
	private void getReadDB(){
		if(dbOpenHelper==null){ dbOpenHelper	=	new MyDBOpenHelper(context); }
		if(db==null||(!db.isOpen())){
			db	=	dbOpenHelper.getReadableDatabase();
		}
	}
	
	/**
	 * Returns only the first row, or null when the table is empty. Cursor columns reach the
	 * UserInfo constructor in the order 0,1,2,4,5,3,6,7, so column 3 (nickname) is passed after
	 * password and mobile.
	 */
	public UserInfo getUserInfo(){
		UserInfo	ui			=	null;
		getReadDB();
		cursor	=	db.query("userinfo", 
				new String[]{"id", "roleid", "name", "nickname", "password", "mobile", "askcode", "paskcode","hascar"}, 
				null, null, null, null, null);
		if(cursor.moveToNext()){
			ui	= new UserInfo(cursor.getInt(0),cursor.getInt(1),cursor.getString(2),cursor.getString(4),cursor.getString(5),cursor.getString(3),cursor.getString(6),cursor.getString(7));
			ui.setHascar(cursor.getInt(8));
		}
		close();
		return ui;
	}
	
	public void addUserInfo(UserInfo userInfo){
		getWriteDB();
		ContentValues	cv	=	new ContentValues();
		cv.put("id", userInfo.getId());
		cv.put("roleid", userInfo.getRoleId());
		cv.put("name", userInfo.getName());
		cv.put("password", userInfo.getPwd());
		cv.put("nickname", userInfo.getUsername());
		cv.put("mobile", userInfo.getMobile());
		cv.put("askcode", userInfo.getAskcode());
		cv.put("paskcode", userInfo.getPaskcode());
		cv.put("hascar", userInfo.getHascar());
		db.insert("userinfo", null, cv);
		close();
	}
	public boolean deleteUserInfo(UserInfo userInfo){
		boolean	result	=	false;
		getWriteDB();
		result	=	db.delete("userinfo", "mobile=?", new String[]{userInfo.getMobile()})>=0?true:false;
		close();
		return result;
	}
}
