/*
 * Shared screen-wide helpers: a random source, a Paint and four lighting filters, the hour and
 * month read once at construction, two small value and flag tables, and a 300 ms timer that
 * CommandInput.isTouchPressed uses to space taps apart.
 */
package com.dortavia.sifa;

import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

import java.util.Calendar;
import java.util.Random;

public class ScreenState {
	float[] valuesA = new float[]{0, 0, 0, 0, 0};
	float[] valuesB = new float[]{0, 0, 0, 0, 0};
	boolean[] flagsA = new boolean[5];
	boolean[] flagsB = new boolean[5];
	private static ScreenState instance;
	Random random = new Random();
	Paint paint = new Paint();
	ColorFilter whiteFilter;
	ColorFilter redFilter;
	ColorFilter darkFilter;
	ColorFilter yellowFilter;
	Calendar calendar;
	int hourOfDay;
	int monthOfYear;
	int lastIndex;
	int spareCounter = 0;
	long lastMillis;

	static {
		ScreenState.instance = new ScreenState();
	}

	public ScreenState() {
		super();
		this.whiteFilter = new LightingColorFilter(-1, 16777215);
		this.redFilter = new LightingColorFilter(-65536, 16711680);
		this.darkFilter = new LightingColorFilter(-14671840, 2105376);
		this.yellowFilter = new LightingColorFilter(-224, 2105376);
		this.calendar = Calendar.getInstance();
		this.hourOfDay = this.calendar.get(Calendar.HOUR_OF_DAY);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; neither this nor the hour is
		// read again later.
		this.monthOfYear = this.calendar.get(Calendar.MONTH) + 1;
		this.lastMillis = System.currentTimeMillis();
	}

	public static ScreenState getInstance() {
		return ScreenState.instance;
	}

	int nextRandom(int bound) {
		return this.random.nextInt(bound);
	}

	void setValueA(int index, float value) {
		// The tables hold five slots, but only indices 0 and 1 are accepted. Other sets are
		// ignored, and the getters return -1.0f or false.
		if((index <= 1) && (index >= 0)) {
			this.valuesA[index] = value;
		}
	}

	void setFlagA(int index, boolean flag) {
		if((index <= 1) && (index >= 0)) {
			this.lastIndex = index;
			this.flagsA[index] = flag;
		}
	}

	boolean chance(double probability) {
		// The draw is 0 to 9999 scaled to 0 to 0.9999, so 0.25 returns true about a quarter of the
		// time. Zero or less never returns true, and 1 or more always does.
		return (((double) this.nextRandom(10000))) * 0.0001 < probability;
	}

	float getValueA(int index) {
		float value = (index <= 1) && (index >= 0) ? this.valuesA[index] : -1.0f;
		return value;
	}

	void markTime() {
		this.lastMillis = System.currentTimeMillis();
	}

	void setValueB(int index, float value) {
		if((index <= 1) && (index >= 0)) {
			this.valuesB[index] = value;
		}
	}

	void setFlagB(int index, boolean flag) {
		if((index <= 1) && (index >= 0)) {
			this.flagsB[index] = flag;
		}
	}

	float getValueB(int index) {
		float value = (index <= 1) && (index >= 0) ? this.valuesB[index] : -1.0f;
		return value;
	}

	boolean isTimedOut() {
		// True once more than 300 ms have passed since markTime, or since construction if markTime
		// was never called.
		return System.currentTimeMillis() - this.lastMillis > 300 ? true : false;
	}

	boolean getFlagA(int index) {
		boolean flag = (index <= 1) && (index >= 0) ? this.flagsA[index] : false;
		return flag;
	}

	boolean getFlagB(int index) {
		boolean flag = (index <= 1) && (index >= 0) ? this.flagsB[index] : false;
		return flag;
	}
}
