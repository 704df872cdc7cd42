/*
 * Opens the local SQLite file electives.db and defines two tables: registered elective courses
 * keyed by id with their owning studentId, and users keyed by userName. When the version rises,
 * onUpgrade drops both tables and recreates them with the same schema, so stored rows are
 * discarded rather than migrated.
 */
package com.jalrodex.xiaomapalm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * TodayElectiveCourseFragment passes ConstantsParams.dataBaseVersion here. SQLiteOpenHelper
	 * compares it with the stored version to decide whether onUpgrade runs.
	 */
	public DBHelper(Context context, int version) {
		super(context, "electives.db", null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//选修课表
		String sql_elective;
		// The date column is text. TodayElectiveCourseFragment matches it exactly against a
		// yyyy-MM-dd string, so rows must be stored in that form to be found.
		sql_elective = "create table electives"
				+ "("
				+ "id int primary key,"
				+ "studentId int,"
				+ "name varchar(20),"
				+ "date varchar(10),"
				+ "duration varchar(10),"
				+ "venue varchar(10),"
				+ "introduction varchar(50)"
				+")";
		db.execSQL(sql_elective);
		
		//用户表
		String sql_user = "create table user("
				+"id int,"
				+"userName varchar(20) primary key,"
				+"userHead varchar(60)"
				+")";
		db.execSQL(sql_user);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql_elective_drop = "drop table electives";
		db.execSQL(sql_elective_drop);
		String sql_userHead_drop = "drop table user";
		db.execSQL(sql_userHead_drop);
		// Same schema as in onCreate; a change to one must be copied to the other.
		String sql_elective_create = "create table electives"
				+ "("
				+ "id int primary key,"
				+ "studentId int,"
				+ "name varchar(20),"
				+ "date varchar(10),"
				+ "duration varchar(10),"
				+ "venue varchar(10),"
				+ "introduction varchar(50)"
				+")";
		db.execSQL(sql_elective_create);
		
		String sql_user = "create table user("
				+"id int,"
				+"userName varchar(20) primary key,"
				+"userHead varchar(60)"
				+")";
		db.execSQL(sql_user);
	}

}
