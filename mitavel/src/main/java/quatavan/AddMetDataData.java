package quatavan;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

import java.util.List;
import java.util.zip.DataFormatException;

import sees.sees;

import quatavan.checker.ValueChecker;

/**
 * Adds meteorological data to the model.
 * 
 */
public class AddMetDataData implements Data {

	/**
	 * Must equal the length of HEADER_NAMES and HEADER_VALUE_TYPES and half the length of
	 * HEADER_VALUE_INTERVALS, since all of them are indexed per column.
	 */
	private final int NUM_HEADERS = 9;
	private final String[] HEADER_NAMES = {"year", "month", "day", "hour", "Ta", "RH", "radG", "radD", "radI"};
	/**
	 * One row per hour of a 365-day year: 365 × 24 = 8760.
	 */
	private final int NUM_MIN_ROWS = 8760;
	private final String ROUND = "round";
	private final String DECIMAL = "decimal";
	/**
	 * Entry i gives the number type checked for column i+1 of the met matrix, in the same order as
	 * HEADER_NAMES.
	 */
	private final String[] HEADER_VALUE_TYPES = {ROUND, ROUND, ROUND, ROUND, DECIMAL, DECIMAL, DECIMAL, DECIMAL, DECIMAL};
	// Min/max pairs per header; null means no bound
	private final Double[] HEADER_VALUE_INTERVALS = {null, null, 1.d, 12.d, 1.d, 31.d, 0.d, 23.d, null, null, null, null, -50.d, null, -50.d, null, -50.d, null,};

    private sees execute;
    private ValueChecker checker;

    private boolean onlyglobal;
    private Object met;
    private Object met_header;
    private Object time;
    private Object altitude;
    private Object azimuth;
    private Object zen;
    private Object jday;
    private Object XM;
    private Object XD;

    public AddMetDataData(sees exe) throws Exception {
        this.execute = exe;
        this.checker = new ValueChecker();
    }

    /**
     * All nine arrays are set together in loadMetData, so met alone tells whether any of them are
     * held.
     */
    public void dispose() throws Exception {
        if (met != null) {
            MWArray.disposeArray(met);
            MWArray.disposeArray(met_header);
            MWArray.disposeArray(time);
            MWArray.disposeArray(altitude);
            MWArray.disposeArray(azimuth);
            MWArray.disposeArray(zen);
            MWArray.disposeArray(jday);
            MWArray.disposeArray(XM);
            MWArray.disposeArray(XD);
            
            met = null;
            met_header = null;
            time = null;
            altitude = null;
            azimuth = null;
            zen = null;
            jday = null;
            XM = null;
            XD = null;
        }
    }

    /**
     * Checks if only global radiation needs to be calculated.
     * 
     * @return true if only global, otherwise false
     */
    public boolean isOnlyglobal() {
        return onlyglobal;
    }

    /**
     * Sets onlyglobal attribute.
     * 
     * @param onlyglobal
     */
    public void setOnlyglobal(boolean onlyglobal) {
        this.onlyglobal = onlyglobal;
    }

    /**
     * Gets the XD of Solweig.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getXD() {
        return XD;
    }
    
    /**
     * Gets the XM of Solweig.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getXM() {
        return XM;
    }

    /**
     * Gets the MATLAB altitude object.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getAltitude() {
        return altitude;
    }

    /**
     * Gets the MATLAB azimuth object.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getAzimuth() {
        return azimuth;
    }
    
    /**
     * Gets the MATLAB jday object.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getJday() {
        return jday;
    }
    
    /**
     * Gets the MATLAB met object.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getMet() {
        return met;
    }
    
    /**
     * Gets the MATLAB met_header object.
     * 
     * @return Object of type MWCellArray 
     */
    public Object getMet_header() {
        return met_header;
    }
    
    /**
     * Gets the MATLAB time object.
     * 
     * @return Object of type MWStructArray 
     */
    public Object getTime() {
        return time;
    }
    
    /**
     * Gets the MATLAB zen object.
     * 
     * @return Object of type MWNumericArray 
     */
    public Object getZen() {
        return zen;
    }
    
    /**
     * Checks if met data is already loaded.
     * 
     * @return true if met data is loaded, otherwise false
     */
    public boolean isMetDataLoaded() {
        if (met != null) {
            return true;
        }
        return false;
    }
    
    /**
     * Runs the met data loader, then checks the header names, the row count, and the number type
     * and range of every cell. Stored arrays are disposed and replaced only after every check
     * passes, so a rejected file leaves the previous data in place.
     */
    public void loadMetData(String inputdata, double locLongitude, double locLatitude, double locAltitude, double utc) throws DataFormatException, Exception {
        Object outputs[] = new Object[9];
        Object[] inputs = new Object[3];
        
        //Make in input a structure for the location
        int rows = 1;
		int cols = 1;
		String[] fields = {
				"longitude",
				"latitude",
				"altitude"
			};
        MWStructArray location = new MWStructArray(rows,cols,fields);
        location.set(1, locLongitude);
		location.set(2, locLatitude);
		location.set(3, locAltitude);
		
		inputs[0] = inputdata;
		inputs[1] = location;
		inputs[2] = utc;

        
        execute.Solweig_10_metdata(outputs, inputs);
        // The location struct is only an input, so it is released as soon as the call returns.
        location.dispose();
        
        Object tempMet = outputs[0];
        Object tempMet_header = outputs[1];
        Object tempTime = outputs[2];
        Object tempAltitude = outputs[3];
        Object tempAzimuth = outputs[4];
        Object tempZen = outputs[5];
        Object tempJday = outputs[6];
        Object tempXM = outputs[7];
        Object tempXD = outputs[8];
        
        //Checks the file
        MWNumericArray matrix = new MWNumericArray(tempMet);
        
        // Header entries are compared by their text and in order, so a reordered column is
        // rejected even if all names are present.
        List<MWArray> header = ((MWCellArray)tempMet_header).asList();
        int numHeaders = ((MWCellArray)tempMet_header).numberOfElements();
        if (NUM_HEADERS != numHeaders){
        	throw new DataFormatException("Found " + numHeaders + " headers, there must be " + NUM_HEADERS + ".");
        }
        
        for (int i=0; i<numHeaders; i++){
        	if (!HEADER_NAMES[i].equals(header.get(i).toString())){
        		throw new DataFormatException("Wrong header '" + header.get(i) + "', must be '" + HEADER_NAMES[i] + "'.");
        	}
        }
        int matrRows = matrix.getDimensions()[0];
        
        if (matrRows < NUM_MIN_ROWS){
        	throw new DataFormatException("Found " + matrRows + " rows, there must be at least " + NUM_MIN_ROWS + 
        			", which is the data of 1 year.");
        }
        
        // MATLAB indices start at 1, so i and j run from 1 and the Java arrays are read at j-1.
        for (int i=1; i<=matrRows; i++){
        	// k walks HEADER_VALUE_INTERVALS two entries per column and restarts on each row. For
        	// the day column, j = 3 gives k = 4, which gives bounds 1 to 31.
        	int k = 0;
        	for (int j=1; j<=numHeaders; j++){
        		// Each cell is checked as text first, and parseDouble runs only after the type
        		// check has passed.
        		String value = matrix.get(new int[]{i,j}).toString();		
        		
        		if (HEADER_VALUE_TYPES[j-1].equalsIgnoreCase(ROUND)){
        			if (!checker.isRoundNumber(value)) throw new DataFormatException("Line " + (i+1) + " - Header '" + header.get(j-1) + 
        					"': " + value + " must be a " +  ROUND + " number.");
        		} else if (HEADER_VALUE_TYPES[j-1].equalsIgnoreCase(DECIMAL)){
        			if (!checker.isDecimalNumber(value)) throw new DataFormatException("Line " + (i+1) + " - Header '" + header.get(j-1) + 
        					"': " + value + " must be a " +  DECIMAL + " number.");
        		} 
        		
        		Double minValue = HEADER_VALUE_INTERVALS[k];
        		Double maxValue = HEADER_VALUE_INTERVALS[k+1];
        		
        		
        		// A null bound leaves that side open, and the error text treats both bounds as
        		// inclusive.
        		if (!checker.isGreaterSmallerThan(minValue, maxValue, Double.parseDouble(value))){
        			String errorMsg = "Line " + (i+1) + ": header '" + header.get(j-1) + "' must have values ";
        			
        			if (minValue != null && maxValue != null){
        				errorMsg = errorMsg +  "between " + minValue + " and " + maxValue + ", both included.";
        			} else if (minValue != null){
        				errorMsg = errorMsg +  "greater o equal than " + minValue + ".";
        			} else {
        				errorMsg = errorMsg +  "smaller o equal than " + maxValue + ".";
        			}
        			
        			throw new DataFormatException(errorMsg);  
        		}
        		k=k+2;     		
        	}
        }      
        matrix.dispose();
        dispose();
        
        this.met = tempMet;
        this.met_header = tempMet_header;
        this.time = tempTime;
        this.altitude = tempAltitude;
        this.azimuth = tempAzimuth;
        this.zen = tempZen;
        this.jday = tempJday;
        this.XM = tempXM;
        this.XD = tempXD;
    }
}
