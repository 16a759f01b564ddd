/*
 * Holds one timestamped reading: year, month, day of month, hour, minute, second and a num value,
 * matching the columns of the user2 table. PedoDao reads its getters to bind insert parameters and
 * builds one from the newest user2 row, so the fields and the table columns must stay in step.
 */
package com.zentetor.pedometer;

import java.io.Serializable;

public class HeartRecord implements Serializable {
	/**
	 * No constructor or setter assigns it, so it stays 0 and appears only in toString.
	 */
	private int id;
	private int year;
	private int month;
	private int date;
	private int hour;
	private int minute;
	private int second;
	private int num;

	public HeartRecord() {
	}

	/**
	 * Argument order follows the user2 column order that PedoDao uses when it rebuilds a record.
	 */
	public HeartRecord(int year, int month, int date, int hour, int minute,
			int second,int num) {
		this.year = year;
		this.month = month;
		this.date = date;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.num = num;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getSecond() {
		return second;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public int getNum() {
		return num;
	}

	public void setSecond(int second) {
		this.second = second;
	}

	public int getMinute() {
		return minute;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", year=" + year + ", month=" + month
				+ ", date=" + date + ",hour=" + hour + ",minute=" + minute
				+ ",second=" + second + ",num=" + num + "]";
	}

}
