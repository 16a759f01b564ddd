/*
 * Holds one step-count row of the user table: the time fields from year to second, a week number,
 * the step count num and the running total sumNum. PedoDao reads its getters to bind insert
 * parameters and fills one from the newest user row, so the fields and the table columns must stay
 * in step. Apart from the constructors, getters, setters and toString, it has no logic.
 */
package com.zentetor.pedometer;

import java.io.Serializable;

public class StepRecord implements Serializable {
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
	/**
	 * The caller supplies the week number, and PedoDao filters week queries on it without working
	 * it out again.
	 */
	private int weekNum;
	private int num;// 步数
	private int sumNum;// 总步数

	public StepRecord() {
	}

	/**
	 * weekNum comes before num and sumNum in the argument list. All three are int, so swapped
	 * arguments compile without error and store wrong values.
	 */
	public StepRecord(int year, int month, int date, int hour, int minute, int second,int weekNum,
			int num, int sumNum) {
		this.year = year;
		this.month = month;
		this.date = date;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.num = num;
		this.sumNum = sumNum;
		this.weekNum = weekNum;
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

	public int getSumNum() {
		return sumNum;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getMinute() {
		return minute;
	}

	public void setSumNum(int sumNum) {
		this.sumNum = sumNum;
	}

	public int getWeekNum() {
		return weekNum;
	}

	public void setWeekNum(int weekNum) {
		this.weekNum = weekNum;
	}

	@Override
	public String toString() {
		return "User [id=" + id + ", year=" + year + ", month=" + month
				+ ", date=" + date+ ",hour=" + hour+ ",minute=" + minute+",second="
						+ second + ",num=" + num + ", sumNum=" + sumNum + "]";
	}

}
