/*
 * Formats download figures for display: a speed, a byte size, a fraction as a percent and a count
 * of remaining seconds, each shown in a single unit chosen by thresholds.
 */
package com.lannoria.download.utils;

import java.text.NumberFormat;

public class TextUtils {
	public static String getSpeedString(float fSpeed) {
		StringBuilder sb = new StringBuilder();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(1);

		// The test is strictly greater than one, so exactly 1024 B/s stays in bytes; 2,560,000
		// gives 2.44, shown with one fraction digit as "2.4Mb/s".
		if (fSpeed / (1024 * 1024) > 1) {
			sb.append(nf.format(fSpeed / (1024 * 1024))).append("Mb/s");
		} else if (fSpeed / (1024) > 1) {
			sb.append(nf.format(fSpeed / (1024))).append("Kb/s");
		} else {
			sb.append(nf.format(fSpeed)).append("B/s");
		}

		return sb.toString();
	}

	public static String getFileSizeString(Long filesize) {
		if (filesize == null) {
			// A null size is shown as "0.00K".
			filesize = 0L;
		}
		StringBuilder sb = new StringBuilder();
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);
		nf.setMinimumFractionDigits(2);
		// Long division against 1000-based limits but 1024-based divisors: 1,100,000 bytes passes
		// 1,024,000 and shows 1,100,000 / 1,048,576 as "1.05M".
		if (filesize / (1024 * 1024 * 1000) >= 1) {
			sb.append(nf.format((float) filesize / (1024 * 1024 * 1024)))
					.append("G");
		} else if (filesize / (1024 * 1000) >= 1) {
			sb.append(nf.format((float) filesize / (1024 * 1024))).append("M");
		} else {
			sb.append(nf.format((float) filesize / (1024))).append("K");
		}

		return sb.toString();
	}

	public static String getPercentString(float percent) {
		StringBuilder sb = new StringBuilder();
		// 0.4567 becomes "45.67%"; the decimal separator follows the default locale.
		sb.append(String.format("%.2f", percent * 100)).append("%");
		return sb.toString();
	}

	public static String getRemainingTimeStr(long timestamp) {
		StringBuilder sb = new StringBuilder();
		sb.append("剩 ");

		// Integer division truncates, so 3,700 seconds shows 1 in the hour unit and 90 shows 1 in
		// the minute unit.
		if (timestamp / 3600 >= 1) {
			sb.append(timestamp / 3600).append(" 小时");
		} else if (timestamp / 60 >= 1) {
			sb.append(timestamp / 60).append(" 分钟");
		} else {
			sb.append(timestamp).append(" 秒");
		}

		return sb.toString();
	}
}
