/*
 * Tests text as whole or decimal numbers by attempting a parse and mapping any exception to false,
 * and tests whether a value lies within inclusive optional bounds, a null bound leaving that side
 * open.
 */
package quatavan.checker;

public class ValueChecker {

    public boolean isRoundNumber(String value) {
        try {
            // Drops one trailing ".0" so "42.0" parses as 42, while "42.50" still fails; a null
            // value throws here and yields false.
            if (value.endsWith(".0")) {
                value = value.substring(0, value.length() - 2);
            }
            Integer.parseInt(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public boolean isDecimalNumber(String value) {
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    public boolean isGreaterSmallerThan(Double minValue, Double maxValue, double value) {
        
        if (minValue == null && maxValue == null) {
            
            return true;
            
        } else if (minValue == null) {
            
            if (value <= maxValue) {
                return true;
            }
            
        } else if (maxValue == null) {
            
            if (value >= minValue) {
                return true;
            }
            
        } else if (value <= maxValue && value >= minValue) {
            return true;
        }
        
        return false;
    }
}
