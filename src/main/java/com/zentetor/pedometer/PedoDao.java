/*
 * Writes and reads step rows in the user table and heart readings in user2 through a
 * DatabaseHelper held in a static field. Every PedoDao shares that helper, and constructing a new
 * one closes the previous helper. Step queries add the num column into fixed arrays by hour of
 * day, day of month or day of week. Heart readings are paged thirty at a time through the static
 * pageOffset: getRecentHeartNums sets it to the start of the newest thirty rows, and
 * getHeartRecords then moves it forward or back. The latest-row getters take the last row of an
 * unordered query, so the table must not be empty.
 */
package com.zentetor.pedometer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class PedoDao {
	/**
	 * It is replaced each time a PedoDao is constructed, so an older instance also ends up using
	 * the helper that was created last.
	 */
	private static DatabaseHelper dbHelper;
	/**
	 * Zero-based index of the first user2 row on the heart page being shown. All instances share
	 * it, and only getRecentHeartNums and getHeartRecords write it.
	 */
	public static int pageOffset = 0;

	public PedoDao(Context context) {
		if (dbHelper != null) dbHelper.close();
		dbHelper = new DatabaseHelper(context);
	}
	
	// 计算日期对应星期
	public int getDayOfWeek(Date date)
	{
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(date);
	    // Calendar numbers the days from SUNDAY=1 to SATURDAY=7, and getWeekStepCounts turns these
	    // into array slots 0 to 6.
	    return cal.get(Calendar.DAY_OF_WEEK);
	}

	//心率保存到数据库
	public boolean insertHeartRecord(HeartRecord heartRecord) {
		// Values are bound in the same order as the column list, so the getter order must follow
		// it; the _id comes from autoincrement.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.execSQL("insert into user2(year,month,date,hour,minute,second,num) values(?,?,?,?,?,?,?)",
				new Object[] {
						heartRecord.getYear(),
						heartRecord.getMonth(),
						heartRecord.getDate(),
						heartRecord.getHour(),
						heartRecord.getMinute(),
						heartRecord.getSecond(),
						heartRecord.getNum() });
		// Returns true whenever execSQL returns; a failing statement raises SQLException instead
		// of returning false.
		return true;
	}

	//步数保存到数据库
	public boolean insertStepRecord(StepRecord stepRecord) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Nine values are bound in column order, and weeknum is stored exactly as the caller
		// supplies it.
		db.execSQL(
						"insert into user(year,month,date,hour,minute,second,weeknum,num,sumNum) values(?,?,?,?,?,?,?,?,?)",
						new Object[] { stepRecord.getYear(),
								stepRecord.getMonth(),
								stepRecord.getDate(),
								stepRecord.getHour(),
								stepRecord.getMinute(),
								stepRecord.getSecond(),
								stepRecord.getWeekNum(),
								stepRecord.getNum(),
								stepRecord.getSumNum() });
		return true;
	}

	// 根据指定的日期查询
	public boolean hasRecord(String year, String month, String date,
			String hour, String minute,String second) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// A row matches only when all six time fields equal the arguments, so this checks for a
		// record at that exact second.
		Cursor cursor = db
				.rawQuery(
						"select * from user where year=? and month=?and date=?and hour=?and minute=?and second=?",
						new String[] { year, month, date,
								hour, minute,second });
		if (cursor.moveToFirst()) {
			// 如果游标定位到第一行记录，返回true，关闭游标
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	// 获取最新一条计步数据的年月日
	public int[] getLatestDate() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is no ORDER BY, so the last row of the cursor counts as the newest. On an empty
		// table moveToLast fails and the reads below have no row, so check isUserTableEmpty first.
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		// The slots hold year, month and day of month, in that order.
		int[] latestRecord = new int[3];
		cursor.moveToLast();
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int month = cursor.getInt(cursor.getColumnIndex("month"));
		int date = cursor.getInt(cursor.getColumnIndex("date"));
		latestRecord[0] = year;
		latestRecord[1] = month;
		latestRecord[2] = date;
		cursor.close();
		return latestRecord;
	}
	
	// 查看心率数据界面30条数据
		public int[] getHeartRecords(int direction) {
			// direction 0 rereads the page at pageOffset, 1 moves forward by 30, and any other value
			// moves back by 30. Slots that are not filled stay 0.
			int pagesize = 30;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			int[] recordDetail = new int[pagesize];
			// The whole table is loaded only to count its rows and to step the cursor to
			// pageOffset.
			Cursor cursor = db.rawQuery("SELECT * FROM user2",null);
			if (cursor != null) {
				int sum = cursor.getCount();
				Log.i("PedoDataService", "HeartRecordDetail count=" + sum);
				int num = 0;
				// 1是往后翻页，0是当前页，其他是往前翻页
				if (direction == 0) {
					// Direction 0 keeps pageOffset and rereads its page. For example, after
					// getRecentHeartNums on 75 rows leaves pageOffset at 45, this returns rows 45
					// to 74.
					if (pageOffset > 0) {
						if (sum > pageOffset) {
							// 往前翻的不足pagesize条数据
							if (sum - pagesize > pageOffset) {
								// move counts from the start position -1, so move(pageOffset)
								// leaves the cursor on row pageOffset-1 and the first moveToNext
								// in the loop lands on row pageOffset.
								cursor.move(pageOffset);
								num = pagesize;
							} else {
								// This is a short last page. With 75 rows and pageOffset 60, num
								// is 15, so 15 values fill slots 0 to 14 and the other slots stay
								// 0.
								num = sum - pageOffset;
								cursor.move(pageOffset);
							}
						} else {
							// pageOffset>=count
							num = 0;
						}
					} else if (pageOffset == 0) {
						// 第一条数据开始
						cursor.move(pageOffset);
						// At offset 0, num can exceed 30; the loop bound i < pagesize caps it.
						num = sum - pageOffset;
					} else {
						num = 0;
					}
				} else if (direction == 1) {

					// The offset grows before the count is checked. Stepping past the end (75
					// rows, 60 becomes 90) returns all zeros, and a later step back returns to 60.
					pageOffset += pagesize;
					if (pageOffset > 0) {
						if (sum > pageOffset) {
							// 往后翻页不足pagesize条数据
							if (sum - pagesize > pageOffset) {
								cursor.move(pageOffset);
								num = pagesize;
							} else {
								num = sum - pageOffset;
								cursor.move(pageOffset);
							}
						} else {
							// pageOffset>=count
							num = 0;
						}
					} else if (pageOffset == 0) {
						// 第一条数据开始
						cursor.move(pageOffset);
						num = sum - pageOffset;
					} else {
						num = 0;
					}
				} else {
					// 查询前一页数据
					pageOffset -= pagesize;
					// Paging back stops at the first page.
					if (pageOffset < 0) pageOffset = 0;
					if (pageOffset > 0) {
						if (sum > pageOffset) {
							// 往前翻不足pagesize条数据
							if (sum - pagesize > pageOffset) {
								cursor.move(pageOffset);
								num = pagesize;
							} else {
								num = sum - pageOffset;
								cursor.move(pageOffset);
							}
						} else {
							// pageOffset>=count
							num = 0;
						}
					} else if (pageOffset == 0) {
						// 第一条数据开始
						cursor.move(pageOffset);
						num = sum - pageOffset;
					} else {
						num = 0;
					}
				}

				// The loop stops at whichever comes first: the end of the cursor, num rows, or 30
				// slots. Slot i holds the i-th row counted from pageOffset.
				for (int i = 0; cursor.moveToNext() && i < num && i < pagesize; i++) {
					Log.i("PedoDataService", "HeartRecordDetail cursor=" + cursor);
					int num2 = cursor.getInt(cursor.getColumnIndex("num"));
					recordDetail[i] = num2;
				}
				cursor.close();
			}
			return recordDetail;
		}


	// 按照月份查询
	public int[] getMonthStepCounts(String year, String month) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There are 32 slots so that the stored day of month, 1 to 31, indexes the array directly.
		// Rows on the same day add up: two rows of 300 and 200 on day 5 give monthRecord[5] = 500.
		int[] monthRecord = new int[32];
		Cursor cursor = db.rawQuery(
						"select * from user where year=? and month=?",
						new String[] { year, month });
		// ym is only written to the log.
		String ym = year + month;
		Log.i("PedoDataService", "monthRecordDetail ym=" + ym);
		if (cursor != null) {
			int count = cursor.getCount();
			Log.i("PedoDataService", "monthRecordDetail count=" + count);
			Log.i("PedoDataService", "monthRecordDetail cursor=" + cursor);
			while (cursor.moveToNext()) {
				Log.i("PedoDataService", "monthRecordDetail cursor=" + cursor);
				int date = cursor.getInt(cursor.getColumnIndex("date"));
				int num = cursor.getInt(cursor.getColumnIndex("num"));
				monthRecord[date] += num;
			}
			cursor.close();
		}
		return monthRecord;
	}

	
	//根据指定星期查询
	public int[] getWeekStepCounts(String year, String weekNum) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Slot 0 is Sunday and slot 6 is Saturday, following Calendar.DAY_OF_WEEK.
		int[] weekRecord = new int[7];
		Calendar c=Calendar.getInstance();
		// date starts as the current time. If parsing fails, it keeps the previous row's value, so
		// that row is added to the previous row's weekday.
		Date date=new Date();
		Cursor cursor = db.rawQuery(
						"select * from user where year=? and weeknum=?",
						new String[] { year, weekNum });
		String yw = year + weekNum;
		Log.i("PedoDataService", "WeekRecordDetail yw=" + yw);
		if (cursor != null) {
			int count = cursor.getCount();
			Log.i("PedoDataService", "WeekRecordDetail count=" + count);
			Log.i("PedoDataService", "WeekRecordDetail cursor=" + cursor);
			while (cursor.moveToNext()) {
				Log.i("PedoDataService", "WeekRecordDetail cursor=" + cursor);
				int num = cursor.getInt(cursor.getColumnIndex("num"));
				int y=cursor.getInt(cursor.getColumnIndex("year"));
				int m=cursor.getInt(cursor.getColumnIndex("month"));
				int d=cursor.getInt(cursor.getColumnIndex("date"));
				// The stored month is treated as 1-based, hence m-1 for Calendar's 0-based months;
				// a stored 5 becomes Calendar month 4, which is May.
				c.set(y, m-1, d);
				// The day is formatted as text and parsed back with a yy pattern. SimpleDateFormat
				// reads a year of more than two digits literally, so the four-digit year survives
				// the round trip.
				String time = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
				try {
					date = new SimpleDateFormat("yy-MM-dd").parse(time);
				} catch (ParseException e) {
				    e.printStackTrace();
				}
				int week=getDayOfWeek(date);
				// A Monday row (DAY_OF_WEEK 2) adds its num to weekRecord[1].
				weekRecord[week-1] += num;
			}
			cursor.close();
		}
		return weekRecord;
	}
	
	//根据指定日期查询记步数据
	public int[] getDayStepCounts(String year, String month, String date) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// There is one slot for each hour, 0 to 23.
		int[] dayRecord = new int[24];
		
		Cursor cursor = db.rawQuery(
						"select * from user where year=? and month=?and date=?",
						new String[] { year, month, date });
		String ymd = year + month + date;
		Log.i("PedoDataService", "dayRecordDetail ymd=" + ymd);
		if (cursor != null) {
			int count = cursor.getCount();
			Log.i("PedoDataService", "dayRecordDetail count=" + count);
			Log.i("PedoDataService", "dayRecordDetail cursor=" + cursor);
			while (cursor.moveToNext()) {
				Log.i("PedoDataService", "dayRecordDetail cursor=" + cursor);
				int hour = cursor.getInt(cursor.getColumnIndex("hour"));
				int num = cursor.getInt(cursor.getColumnIndex("num"));
				// The test is true only when i == hour, so each row adds its num to
				// dayRecord[hour], and an hour outside 0 to 23 is counted nowhere.
				for (int i = 0; i < 24; i++) {
					if (i <= hour && hour < i + 1) {
						dayRecord[i] += num;
					}
				}
			}
			cursor.close();
		}
		return dayRecord;
	}
	

	// 按照精确时间查询,查询是否已有心率记录了
	public boolean hasHeartRecord(String year, String month, String date,
			String hour, String minute,String second) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// This is the same exact-second match as hasRecord, run against user2.
		Cursor cursor = db
				.rawQuery(
						"select * from user2 where year=? and month=?and date=?and hour=?and minute=?and second=?",
						new String[] { year, month, date,
								hour, minute,second });
		if (cursor.moveToFirst()) {
			// 如果游标定位到第一行记录，返回true，关闭游标
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}

	// 获取最新一条计步数据的年月
	public int[] getLatestYearMonth() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// As in getLatestDate, this takes the last row of an unordered query, and the table must
		// not be empty.
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		int[] yearMonth = new int[2];
		cursor.moveToLast();
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int month = cursor.getInt(cursor.getColumnIndex("month"));
		yearMonth[0] = year;
		yearMonth[1] = month;
		cursor.close();
		return yearMonth;
	}
	
	// 获取最新一条计步数据的年和周数
	public int[] getLatestYearWeek() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// weeknum is returned as it was stored; nothing here works it out again from the date.
		Cursor cursor = db.query("user", null, null, null, null, null, null);
		int[] yearWeek = new int[2];
		cursor.moveToLast();
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int week = cursor.getInt(cursor.getColumnIndex("weeknum"));
		yearWeek[0] = year;
		yearWeek[1] = week;
		cursor.close();
		return yearWeek;
	}

	// 获取最新一条计步数据
	public StepRecord getLatestStepRecord() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The projection is one comma-separated string. It goes into the SELECT list as written,
		// so all nine columns come back and are found by name below.
		Cursor cursor = db.query("user",
				new String[] { "year,month,date,hour,minute,second,weeknum,num,sumNum" }, null, null, null, null, null);
		cursor.moveToLast();
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int month = cursor.getInt(cursor.getColumnIndex("month"));
		int date = cursor.getInt(cursor.getColumnIndex("date"));
		int hour = cursor.getInt(cursor.getColumnIndex("hour"));
		int minute = cursor.getInt(cursor.getColumnIndex("minute"));
		int second = cursor.getInt(cursor.getColumnIndex("second"));
		int weeknum = cursor.getInt(cursor.getColumnIndex("weeknum"));
		int num = cursor.getInt(cursor.getColumnIndex("num"));
		int sumNum = cursor.getInt(cursor.getColumnIndex("sumNum"));
		// The arguments follow the StepRecord constructor order, with weeknum before num and
		// sumNum.
		StepRecord stepRecord = new StepRecord(year, month, date,hour,minute,second,weeknum, num,
				sumNum);
		cursor.close();
		return stepRecord;
	}

	// 获取最新一条心率数据
	public HeartRecord getLatestHeartRecord() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("user2", new String[] { "year,month,date,hour,minute,second,num" },
				null, null, null, null, null);
		cursor.moveToLast();
		int year = cursor.getInt(cursor.getColumnIndex("year"));
		int month = cursor.getInt(cursor.getColumnIndex("month"));
		int date = cursor.getInt(cursor.getColumnIndex("date"));
		int hour = cursor.getInt(cursor.getColumnIndex("hour"));
		int minute = cursor.getInt(cursor.getColumnIndex("minute"));
		int second = cursor.getInt(cursor.getColumnIndex("second"));
		int num = cursor.getInt(cursor.getColumnIndex("num"));
		HeartRecord heartRecord = new HeartRecord(year, month, date,hour,minute,second, num);
		cursor.close();
		return heartRecord;
	}
	
	// 获取最新一条心率数值
		public int getLatestHeartNum() {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// num is read as text and then parsed; SQLite turns the stored integer into its
			// decimal string. An empty user2 leaves no row to read.
			Cursor cursor = db.query("user2",new String[] { "num" },
					null, null, null, null, null);
			cursor.moveToLast();
			String num = cursor.getString(cursor.getColumnIndex("num"));
			cursor.close();
			int number = Integer.parseInt(num);
			return  number;
		}
		
		//获取最新的30条心率数据
		public int[] getRecentHeartNums() {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			int pages=30;
			int[] recordDetail = new int[pages];
			Cursor cursor = db.rawQuery("SELECT * FROM user2",null);
			if (cursor != null) {
				int sum = cursor.getCount();
				Log.i("PedoDataService", "HeartRecordDetail count=" + sum);
				int c = 0;
				// The cursor moves to the newest thirty rows, and pageOffset records where they
				// start so that getHeartRecords pages from this window. For example, 75 rows give
				// move(45), which leaves the cursor on row 44, and rows 45 to 74 fill slots 0 to
				// 29.
				if (sum > pages) {
					cursor.move(sum - pages);
					c = sum - pages;
					pageOffset=c;
				} else {
					// With 30 rows or fewer, every row is read from the start and the unused slots
					// stay 0; for example, 12 rows fill slots 0 to 11.
					cursor.move(0);
					c = 0;
					pageOffset=0;
				}
				// No slot bound is needed, because the earlier move leaves at most 30 rows ahead
				// of the cursor.
				for (int i = 0; cursor.moveToNext(); i++) {
					Log.i("PedoDataService", "HeartRecordDetail cursor=" + cursor);
					int num = cursor.getInt(cursor.getColumnIndex("num"));
					recordDetail[i] = num;
				}
				cursor.close();
			}
			return recordDetail;
		}
		
		//判断表是否为空
		public boolean isUserTableEmpty(){
			boolean flag=false;
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor=db.query("user", null,  null, null, null, null, null);
			int count=cursor.getCount();
			cursor.close();
			// The result is true only when the table has no rows.
			if(count<1){
				flag=true;
			}else{
				flag=false;
			}
			return flag;
		}
		
		//判断表是否为空
				public boolean isHeartTableEmpty(){
					boolean flag=false;
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					Cursor cursor=db.query("user2", null,  null, null, null, null, null);
					int count=cursor.getCount();
					cursor.close();
					if(count<1){
						flag=true;
					}else{
						flag=false;
					}
					return flag;
				}
		
		//删除表
		public void dropUserTable(){
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			// Dropping a table that does not exist, or creating one that does, makes execSQL
			// throw. So to empty a table, call the drop method before the matching create method.
			db.execSQL("DROP TABLE user");
		}
		
		//删除表
				public void dropHeartTable(){
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					db.execSQL("DROP TABLE user2");
				}
				
		//创建表
		public void createUserTable(){
					SQLiteDatabase db = dbHelper.getReadableDatabase();
					// Must match the user schema in DatabaseHelper.onCreate, or a recreated table
					// will differ from a freshly created database.
					db.execSQL("create table user(_id integer primary key autoincrement,"
							+ "year integer,month integer,date integer,"
							+ "hour integer,minute integer,second integer,"
							+ "weeknum integer,num integer,sumNum integer)");
				}
				
				//创建表
				public void createHeartTable(){
							SQLiteDatabase db = dbHelper.getReadableDatabase();
							// Must match the user2 schema in DatabaseHelper.onCreate.
							db.execSQL("create table user2(_id integer primary key autoincrement,"
									+ "year integer,month integer,date integer,"
									+ "hour integer,minute integer,second integer,"
									+ "num integer)");
						}
		

}
