/*
 * Holds the hour, minute and hand angles that ClockView draws and edits. loadTime parses
 * ClockView.savedTime as H:m. It falls back to the current time when that text is empty, does not
 * have exactly two parts, or is out of range. It then derives both angles and also writes the hour
 * angle into clockView.lastAngle, so dragHand starts from it.
 */
package com.soltavex.lac.wiget;

import com.soltavex.util.StringHelper;

import java.util.Calendar;

class HandState {
	final ClockView clockView;
	int hour;
	int minute;
	int hourAngle;
	int minuteAngle;
	int spareValue;

	HandState(ClockView vw) {
		clockView = vw;
		hour = 0;
		minute = 0;
		hourAngle = 0;
		minuteAngle = 0;
		spareValue = 0;
	}

	public void loadTime() {
		boolean parseError = false;
		if (StringHelper.isNotEmpty(ClockView.savedTime)) {
			String[] pt = StringHelper.trim(ClockView.savedTime).split(":");
			if (pt != null && pt.length == 2) {
				int parsedHour = StringHelper.parseIntOrDefault(pt[0]);
				int parsedMinute = StringHelper.parseIntOrDefault(pt[1]);
				if (parsedHour > 23 || parsedHour < 0 || parsedMinute > 59
						|| parsedMinute < 0) {
					parseError = true;
				} else {
					hour = parsedHour;
					minute = parsedMinute;
				}
			} else {
				parseError = true;
			}
		} else {
			parseError = true;
		}

		if (parseError) {
			java.util.Calendar c = java.util.Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}

		// 计算角度：18点以后或5点以前时针多转一圈
		minuteAngle = com.soltavex.lac.adapter.ClockUtils.minuteToAngle(minute);
		clockView.lastAngle = com.soltavex.lac.adapter.ClockUtils.hourToAngle(
				hour, minute);
		// For example, 19:30 gives hourToAngle(19, 30) + 360, while 12:00 gets no extra turn.
		if (hour >= 18 || hour <= 5) {
			clockView.lastAngle += 360;
		}
		hourAngle = clockView.lastAngle;
	}
}
