/*
 * Converts between clock times and dial angles in degrees, and between screen points and those
 * angles, plus two helpers that add or strip the seconds of time strings. On this dial, 6 o'clock
 * and minute 30 sit at angle 0, and angles grow through 9 o'clock (90) and 12 o'clock (180) to 3
 * o'clock (270). Point conversion goes through pointToRadians, which uses quadrantOfPoint to place
 * an arcsine result in the full circle.
 */
package com.soltavex.lac.adapter;

import android.graphics.Point;

import org.apache.commons.lang.StringUtils;

public class ClockUtils {

    /**
     * Folds 13-23 onto 1-11, then shifts so hour 6 maps to 0 and hour 5 to 330, and adds half a
     * degree per minute using integer division. Example: 14:45 gives 2, then 14, then 8, so 240 +
     * 22 = 262. Hours 0 and 12 both give 180.
     */
    public static int hourToAngle(final int hour, final int minute) {
        int nominalHour = hour > 12 ? hour - 12 : hour;
        nominalHour = nominalHour < 6 ? nominalHour + 12 : nominalHour;
        nominalHour -= 6;

        return 30 * nominalHour + minute / 2;
    }

    /**
     * Angles of 360 or more are reduced by recursion, for example 450 becomes 90 and gives EQ_TWO;
     * negative angles fall into EQ_THREE.
     */
    public static Quadrant quadrantOfAngle(final int angle) {
        // Angles - first quadrant (0-90 deg): EQ_THREE, Second (90-180 deg): EQ_TWO,
        // Third (180-270 deg): EQ_ONE, Fourth (270-360 deg): EQ_FOUR
        if (angle < 90) return Quadrant.EQ_THREE;
        else if (angle < 180) return Quadrant.EQ_TWO;
        else if (angle < 270) return Quadrant.EQ_ONE;
        else if (angle < 360) return Quadrant.EQ_FOUR;
        else return quadrantOfAngle(angle - 360);
    }

    /**
     * Points on the axes are assigned to a neighbouring quadrant: the origin and positive y go to
     * EQ_ONE, negative y to EQ_THREE, negative x to EQ_TWO, and positive x to EQ_FOUR.
     */
    public static Quadrant quadrantOfPoint(final Point point) {
        if (point.x == 0 && point.y >= 0) return Quadrant.EQ_ONE;
        else if (point.x == 0 && point.y < 0) return Quadrant.EQ_THREE;
        else if (point.y == 0 && point.x < 0) return Quadrant.EQ_TWO;
        else if (point.y == 0 && point.x > 0) return Quadrant.EQ_FOUR;
        else if (point.x > 0) return point.y > 0 ? Quadrant.EQ_ONE : Quadrant.EQ_FOUR;
        else return point.y < 0 ? Quadrant.EQ_THREE : Quadrant.EQ_TWO;
    }

    /**
     * Appends ":00" to any non-empty string without checking its format; null and empty input come
     * back unchanged.
     */
    public static String withSeconds(String hourMinuteTime) {
        return StringUtils.isNotEmpty(hourMinuteTime) ?
                hourMinuteTime  + ":00" :
                hourMinuteTime;
    }

    /**
     * Inverse of minuteToAngle at 6 degrees per minute with a 30-minute offset: 180 gives 0, 0
     * gives 30, and 270 gives 45 + 30 = 75 % 60 = 15.
     */
    public static int angleToMinute(final int angle) {
        return ((angle / 6) + 30) % 60;
    }

    /**
     * Multiplies by degrees per radian and truncates toward zero, so (3, 4) gives 216 rather than
     * 216.9.
     */
    public static int pointToDegrees(final Point point) {
        return (int) (pointToRadians(point) * 57.295779513082195);
    }

    /**
     * Keeps the first five characters of longer strings, so "08:15:00" becomes "08:15"; null,
     * empty and strings of five or fewer characters are returned as they are.
     */
    public static String truncateToMinutes(String hourMinuteSecondTime) {
        return StringUtils.isNotEmpty(hourMinuteSecondTime) && hourMinuteSecondTime.length() > 5 ?
                hourMinuteSecondTime.substring(0, 5) :
                hourMinuteSecondTime;
    }

    /**
     * asin(|x| / r) is the angle off the y axis, in [0, π/2]; the quadrant then places it in [0,
     * 2π). EQ_THREE keeps it, EQ_TWO subtracts it from π, EQ_ONE adds π, and EQ_FOUR subtracts it
     * from 2π. For example, (3, 4) is EQ_ONE and gives π + 0.6435. The origin returns 0 before any
     * division by a zero radius.
     */
    private static double pointToRadians(final Point point) {
        double radians = 0.0;
        if (!(point.x == 0 && point.y == 0)) {
            final double radius = Math.sqrt(point.x*point.x + point.y*point.y);
            final double opposite = Math.abs(point.x);
            final double angle = Math.asin(opposite / radius);

            switch (quadrantOfPoint(point)) {
                case EQ_NONE:
                    // quadrantOfPoint never yields EQ_NONE; points on the axes fall into the quadrants below
                    if (point.x == 0 && point.y == 0) {
                        break;
                    } else if (point.x == 0) {
                        if (point.y > 0) {
                            radians = 3.1415926535898;
                        }
                    } else if (point.y == 0) {
                        radians = point.x > 0 ? 4.71238899230957 : 1.5707963267949;
                    }
                    break;
                case EQ_ONE:
                    radians = 3.1415926535898 + angle;
                    break;
                case EQ_TWO:
                    radians = 3.1415926535898 - angle;
                    break;
                case EQ_THREE:
                    radians = angle;
                    break;
                case EQ_FOUR:
                    radians = 6.2831853071796 - angle;
            }
        }

        return radians;
    }

    /**
     * Covers a 720-degree, 24-hour range that starts at hour 6, and drops minutes: 0 gives 6, 330
     * gives 17, 540 gives 0, and 690 gives 5.
     */
    public static int angleToHour(final int angle) {
        return angle < 540 ? 6 + angle / 30 : (angle - 540) / 30;
    }

    /**
     * Puts minute 0 at 180 and minute 30 at 0, at 6 degrees per minute; for example, 45 gives 450
     * % 360 = 90.
     */
    public static int minuteToAngle(final int minute) {
        return (180 + minute * 6) % 360;
    }

}
