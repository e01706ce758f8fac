/*
 * Formats large numbers with metric suffixes and gives the matching prefix or divisor. It also
 * rounds floats to a fixed number of decimals, computes the direction angle from one point to
 * another, and finds week boundaries for a locale. The methods are static and independent of one
 * another. format reads a shared sorted map of thresholds that a static block fills once.
 * MyLocalizedWeek works out both ends of the week from the locale's first weekday.
 */
package fr.fenvavio.common;

import java.awt.Point;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class MathUtils {

	/**
	 * @return the unit prefix (K, M, G, T, P) matching the magnitude of the value.
	 */
	public static String getDivisorUnit(Double value) {
		// Thresholds are inclusive and checked from 1000 upward, so 999.9 gives an empty prefix
		// and exactly 1E6 gives "M"; a null value throws NullPointerException on unboxing.
		if (value >= 1000)
			if (value >= 1E6)
				if (value >= 1E9)
					if (value >= 1E12)
						if (value >= 1E15)
							return "P";
						else
							return "T";
					else
						return "G";
				else
					return "M";
			else
				return "K";
		else
			return "";
		
	}
	
    public static class MyLocalizedWeek {
        /**
		 * Time zone used
		 */
		private static final ZoneId TZ = ZoneId.systemDefault();
		
		private final Locale locale;
        private final DayOfWeek firstDayOfWeek;
        private final DayOfWeek lastDayOfWeek;

        public MyLocalizedWeek(Locale locale) {
            this.locale = locale;
            firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek();
            // The last day is the day before the first: Monday (1) gives (1+5)%7+1 = 7, Sunday,
            // and Sunday (7) gives 12%7+1 = 6, Saturday.
            lastDayOfWeek = DayOfWeek.of((firstDayOfWeek.getValue() + 5) % DayOfWeek.values().length + 1);
        }

        public LocalDate getFirstDay() {
            return LocalDate.now(TZ).with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        }

        public LocalDate getLastDay() {
            return LocalDate.now(TZ).with(TemporalAdjusters.nextOrSame(lastDayOfWeek));
        }
        
        /**
         * Keeps the argument's time of day and zone, moving back to the first weekday or staying
         * put if already on it; callers zero the time themselves, as main does.
         */
        public ZonedDateTime getFirstDay(ZonedDateTime ld) {
            return ld.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        }

        public ZonedDateTime getLastDay(ZonedDateTime ld) {
            return ld.with(TemporalAdjusters.nextOrSame(lastDayOfWeek));
        }

        @Override
        public String toString() {
            return String.format("The %s week starts on %s and ends on %s", locale.getDisplayName(), firstDayOfWeek, lastDayOfWeek);
        }
    }
    
    
    /**
     * Prints a formatting sample, then walks week by week from two months ago and prints the start
     * and end of each French week that has already fully ended.
     */
    public static void main(String[] args) throws IOException {
		Double d1 = 3427.3054629629605;
		System.out.println(d1);
		System.out.println(d1.floatValue());
		System.out.println(MathUtils.format(d1));
		
        MyLocalizedWeek frenchWeek = new MyLocalizedWeek(Locale.FRANCE);
        ZonedDateTime date = ZonedDateTime.now().minusMonths(2);
        YearMonth month = YearMonth.from(date);
        month.lengthOfMonth();
        System.out.println("TETS : "+date.withDayOfMonth(month.lengthOfMonth()));
        Calendar cal = Calendar.getInstance();
        cal.setTime(Date.from(date.toInstant()));
        System.out.println("TETS2 : "+cal.get(Calendar.WEEK_OF_YEAR));
	    while (date.isBefore(ZonedDateTime.now())) {
            ZonedDateTime firstday = frenchWeek.getFirstDay(date.withHour(0).withMinute(0).withSecond(0).withNano(0));
            ZonedDateTime lastday = frenchWeek.getLastDay(date.withHour(23).withMinute(59).withSecond(59).withNano(0));
            if (lastday.isBefore(ZonedDateTime.now())) {
            	System.out.println(firstday);
            	System.out.println(lastday);
            }
    		date = date.plusWeeks(1);	    		
    	}
    }
	
	/**
	 * @return the power of 1000 to divide by to express the value in K, M, G, T or P
	 */
	public static float getDivisorValue(Double value) {
		// Mirrors getDivisorUnit: 2.5E7 gives 1E6f, and values below 1000, negatives included,
		// give 1.
		if (value >= 1000)
			if (value >= 1E6)
				if (value >= 1E9)
					if (value >= 1E12)
						if (value >= 1E15)
							return 1E15f;
						else
							return 1E12f;
					else
						return 1E9f;
				else
					return 1E6f;
			else
				return 1E3f;
		else
			return 1;
		
	}


    /**
     * Keys are the lower bound of each suffix; floorEntry in format picks the largest bound not
     * above the value.
     */
    private final static NavigableMap<Double, String> suffixes = new TreeMap<>();
    static {
      suffixes.put(1_000., "k");
      suffixes.put(1_000_000., "M");
      suffixes.put(1_000_000_000., "G");
      suffixes.put(1_000_000_000_000., "T");
      suffixes.put(1_000_000_000_000_000., "P");
      suffixes.put(1_000_000_000_000_000_000., "E");
    }
    
    public static BigDecimal round(float d, int decimalPlace) {
        // Going through Float.toString keeps the float's short decimal text, so 0.1f is rounded as
        // 0.1 rather than its longer binary expansion; 2.345f with 2 places gives 2.35 under
        // half-up rounding.
        BigDecimal bd = new BigDecimal(Float.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd;
    }



    
    public static String format(Double value) {
    	
    	// Uses the default locale's separators and grouping, with at most two fraction digits.
    	DecimalFormat f = new DecimalFormat();
    	f.setMaximumFractionDigits(2);
    	
        if (value.doubleValue() == Double.MIN_VALUE) return format(1.);
        // Negative values are formatted as their absolute value with a leading minus.
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return f.format(value); //deal with easy case

        Map.Entry<Double, String> e = suffixes.floorEntry(value);
        Double divideBy = e.getKey();
        String suffix = e.getValue();

        // Example: 3427.3054629629605 takes the 1000 entry, so truncated is 3427.305.../100 =
        // 34.273..., and dividing by 10 gives 3.4273, printed as 3.43k; 1500000 gives 15, then
        // 1.5M. Values at or above 1E18 all use E.
        Double truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? f.format(truncated / 10d) + suffix : f.format(truncated / 10d) + suffix;
      }
    
    public static String format(Double value, int maxDigit) {
    	
    	DecimalFormat f = new DecimalFormat();
    	// Same steps as format(Double), but maxDigit sets the fraction digits of the values this
    	// call formats itself.
    	f.setMaximumFractionDigits(maxDigit);
    	
        if (value.doubleValue() == Double.MIN_VALUE) return format(1.);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return f.format(value); //deal with easy case

        Map.Entry<Double, String> e = suffixes.floorEntry(value);
        Double divideBy = e.getKey();
        String suffix = e.getValue();

        Double truncated = value / (divideBy / 10); //the number part of the output times 10
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? f.format(truncated / 10d) + suffix : f.format(truncated / 10d) + suffix;
      }


	/** Angle entre les 2 points 
	 * @return angle entre [0, 2 * PI] (positif)
	 * */
	public static double calculateAngle(Point source, Point target) {
	    double angle;
	    double dx = target.x - source.x;
	    double dy = target.y - source.y;

	    // When source equals target the distance is zero, the asin argument becomes 0/0, and the
	    // result is NaN.
	    double length = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

	    double distance = length;

	    // asin of |dy|/distance gives the angle to the x axis in [0, PI/2]; the sign of dy and the
	    // mirror for negative dx then move it to the right quadrant, e.g. dx = -1, dy = -1 gives
	    // PI/4, then -PI/4, then PI + PI/4 = 5PI/4.
	    angle = Math.asin(Math.abs(dy) / distance);

	    if (dy < 0.0) {
	        angle = -angle;
	    }
	    if (dx < 0.0) {
	        angle = Math.PI - (angle);
	    }
	    // convertir dans l'intervalle [0,2*PI]
	    angle = angle % (2d * Math.PI);
	    // After the mirror step the angle lies between -PI/2 and 3PI/2, so only negatives need a
	    // shift; for dx = 1, dy = -1, -PI/4 becomes 7PI/4.
	    if (angle < 0.0f) {
	        angle += (Math.PI * 2);
	    }

	    return angle;
	}
	
}
