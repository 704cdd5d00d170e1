/*
 * Turns schedule and saver-mode beans into display text and supplies an ordering of schedules by
 * start time. All text comes from the app's string resources through the given Context.
 */
package com.app.battery.pro.hizar.util;

import android.content.Context;

import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.bean.ScheduleTimeMode;

import java.util.Comparator;

public final class ScheduleUtils {

	public static String ScheduleTextWeek(final Context context, final ScheduleTimeMode scheduleTimeMode) {
		final StringBuilder stringBuilder = new StringBuilder();
		// weekdays is a comma-separated list of day numbers, 1 for R.string.Mon through 7 for
		// R.string.Sun. For example, "1,3,7" gives the Mon, Wed and Sun strings joined by single
		// spaces. An empty or non-numeric entry makes Integer.valueOf throw NumberFormatException,
		// and a number outside 1 to 7 appends nothing but still gets a separator.
		final String[] days = scheduleTimeMode.getWeekdays().split(",");
		for (int i = 0; i < days.length; ++i) {
			switch (Integer.valueOf(days[i])) {
				case 1:
					stringBuilder.append(context.getString(R.string.Mon));
					break;
				case 2:
					stringBuilder.append(context.getString(R.string.Tue));
					break;
				case 3:
					stringBuilder.append(context.getString(R.string.Wed));
					break;
				case 4:
					stringBuilder.append(context.getString(R.string.Thu));
					break;
				case 5:
					stringBuilder.append(context.getString(R.string.Fri));
					break;
				case 6:
					stringBuilder.append(context.getString(R.string.Sat));
					break;
				case 7:
					stringBuilder.append(context.getString(R.string.Sun));
					break;
			}
			if (i < days.length - 1) {
				stringBuilder.append(" ");
			}
		}
		return stringBuilder.toString();
	}

	public static Comparator<ScheduleTimeMode> ScheduleTimeModeCompare() {
		return new Comparator<ScheduleTimeMode>() {
			@Override
			public int compare(ScheduleTimeMode o1, ScheduleTimeMode o2) {
				// Orders by start time in minutes after midnight. For example, 7:30 is 450 and
				// 22:00 is 1320, so 7:30 sorts first. Other fields are ignored, so equal start
				// times compare as 0.
				if (o1.getStarthour() * 60 + o1.getStartmin() > o2.getStarthour() * 60 + o2.getStartmin()) {
					return 1;
				} else if (o1.getStarthour() * 60 + o1.getStartmin() < o2.getStarthour() * 60 + o2.getStartmin()) {
					return -1;
				} else {
					return 0;
				}
			}
		};
	}

	public static String getModeName(Context context, SaverModeBean mode) {

		// A screenTimeout of 1 always gives the default mode name. With 0, ids 1 to 4 map to fixed
		// resource names and other ids use the bean's title, as does any other screenTimeout
		// value.
		if (mode.screenTimeout == 1) {
			return context.getString(R.string.default_mode);
		} else if (mode.screenTimeout == 0) {
			if (mode.id == 1) {
				return context.getString(R.string.prolong);
			} else if (mode.id == 2) {
				return context.getString(R.string.general);
			} else if (mode.id == 3) {
				return context.getString(R.string.sleep);
			} else if (mode.id == 4) {
				return context.getString(R.string.default_mode);
			} else {
				return mode.title;
			}

		} else {
			return mode.title;
		}

	}
}
