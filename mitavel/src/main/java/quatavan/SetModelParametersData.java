/*
 * Holds the four model parameters (albedo, vegetation transmissivity, and the good and poor map
 * values), which start at fixed defaults. Callers read the defaults through the getDef methods and
 * pass edited arrays to saveModelParameters. That method checks each array against its min/max
 * table and requires good to exceed poor before it replaces any stored value, and the getters then
 * return the saved values.
 */
package quatavan;

import java.util.zip.DataFormatException;

import org.omg.CORBA.DynAnyPackage.InvalidValue;

import sees.sees;

import quatavan.checker.ValueChecker;

public class SetModelParametersData implements Data {

    private final double DEF_ALBEDO             = 0.15;
    private final String[] URBAN_NAMES          = {"Albedo"};
    /**
     * Bounds are stored as consecutive min/max pairs, one pair per parameter in the matching names
     * array.
     */
    private final Double[] URBAN_VALUE_INTERVALS = {0.0, 1.0};

    private final double DEF_TRANS              = 0.05;
    private final String[] VEGETATION_NAMES     = {"Transmissivity - vegetation"};
    private final Double[] VEGETATION_VALUE_INTERVALS = {0.0, 1.0};

    private final double DEF_GOOD               = 1000.0;
    private final double DEF_POOR               = 850.0;
    private final String[] MAP_NAMES            = {"Good", "Poor"};
    /**
     * Two pairs, one for Good and one for Poor, so both values are checked against 0 to 1500.
     */
    private final Double[] MAP_VALUE_INTERVALS   = {0.0, 1500.0, 0.0, 1500.0};

    private sees execute;
    private ValueChecker checker;

    private double albedo;
    private double trans;
    private double good;
    private double poor;

    public SetModelParametersData(sees exe) throws Exception {
        execute = exe;
        checker = new ValueChecker();

        // Every parameter keeps its default until a call to saveModelParameters succeeds.
        albedo = DEF_ALBEDO;
        trans = DEF_TRANS;
        good = DEF_GOOD;
        poor = DEF_POOR;
    }

    public void dispose() throws Exception {}

    public double getGood() {
        return good;
    }

    public double getPoor() {
        return poor;
    }

    public double getAlbedo() {
        return albedo;
    }

    public double getTrans() {
        return trans;
    }

    /**
     * Walks values with i and the interval table with j, which advances by two, so value i is
     * checked against intervals[2i] and intervals[2i+1]. For example, mapValues {1000, 850} checks
     * 1000 against the first 0..1500 pair and 850 against the second; the first failing value
     * throws with its name.
     */
    private void checkValues(String[] names, Double[] values, Double[] intervals)
            throws DataFormatException, Exception {
        int j = 0;

        for (int i=0; i<values.length; i++) {
            Double minValue = intervals[j];
            Double maxValue = intervals[j+1];
            if (!checker.isGreaterSmallerThan(minValue, maxValue, values[i])) {
                String errorMsg = "Parameter '" + names[i] + "' must be a value ";
                // The wording depends on which bounds are non-null, so a null bound is reported as
                // an open side.
                if ((minValue != null) && (maxValue != null)) {
                    errorMsg = errorMsg + "between " + minValue + " and " + maxValue + ", both included.";
                }
                else if (minValue != null) {
                    errorMsg = errorMsg + "greater o equal than " + minValue + ".";
                }
                else {
                    errorMsg = errorMsg + "smaller o equal than " + maxValue + ".";
                }
                throw new DataFormatException(errorMsg);
            }
            j = j + 2;
        }
    }

    /**
     * Each call builds a new array in the same order that saveModelParameters reads its arguments.
     */
    public Double[] getDefUrbanValues() throws Exception {
        Double[] defValue = new Double[1];
        defValue[0] = DEF_ALBEDO;
        return defValue;
    }

    public Double[] getDefVegetationValues() throws Exception {
        Double[] defValue = new Double[1];
        defValue[0] = DEF_TRANS;
        return defValue;
    }

    public Double[] getDefMapValues() throws Exception {
        Double[] defValue = new Double[2];
        defValue[0] = DEF_GOOD;
        defValue[1] = DEF_POOR;
        return defValue;
    }

    public void saveModelParameters(Double[] urbanValues, Double[] vegetationValues,
            Double[] mapValues) throws DataFormatException, InvalidValue, Exception {

        // All three range checks and the ordering test run before any field changes, so a rejected
        // call keeps the previous parameters.
        checkValues(URBAN_NAMES, urbanValues, URBAN_VALUE_INTERVALS);
        checkValues(VEGETATION_NAMES, vegetationValues, VEGETATION_VALUE_INTERVALS);
        checkValues(MAP_NAMES, mapValues, MAP_VALUE_INTERVALS);

        // The test is strict, so equal values such as 900 and 900 are also rejected.
        if (mapValues[0] <= mapValues[1]) {
            throw new InvalidValue("Parameter 'good' must be greater than parameter 'poor'.");
        }

        albedo = urbanValues[0];
        trans = vegetationValues[0];
        good = mapValues[0];
        poor = mapValues[1];
    }
}
