package quatavan;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

import java.io.File;

import sees.sees;

/**
 * Executes SEES.
 * 
 */
public class ExecuteQuataVan implements Data {

	/**
	 * This name is appended straight to outputfolder, so outputfolder must end with a path
	 * separator.
	 */
	private final String IMAGES_ASCII_GRIDS_FOLDER = "ImagesAndAsciiGrids";
	
	/**
	 * The field order fixes which entry of imgOutput and imgFileformat each field takes, so
	 * imgOutput needs at least three entries and imgFileformat at least two.
	 */
	private String[] OUTPUT_FIELDS = {"energymonth","energyyear","suitmap"};
	private String[] FILE_FORMAT_FIELDS = {"asc","tif"};

	
	private sees execute;

	public ExecuteQuataVan(sees exe) throws Exception {
		this.execute = exe;

	}

	public void dispose() throws Exception {
	}

	/**
	 * Closes the progress bar when executing solweig (useful when the images are not shown).
	 */
	private void closeProgressbar() {
		try {
			// Failures are ignored because the progress bar may already be closed.
			execute.close_progressbar(new Object[0]);
		} catch (Exception ex) {}
	}

	/**
	 * Executes SEES.
	 * 
	 * @param outputfolder name of the output folder
	 * @param a
	 * @param scale in meter
	 * @param header of DEM rasters
	 * @param sizey
	 * @param sizex
	 * @param x x coordinate of selected location
	 * @param y y coordinate of selected location
	 * @param svf
	 * @param svfveg
	 * @param vegdem
	 * @param vegdem2
	 * @param met
	 * @param time
	 * @param altitude solar value
	 * @param azimuth solar value
	 * @param XM
	 * @param XD
	 * @param showimage
	 * @param usevegdem
	 * @param onlyglobal radiation
	 * @param imgOutput
	 * @param imgFileformat
	 * @param locLongitude
	 * @param locLatitude
	 * @param locAltitude
	 * @param albedo
	 * @param trans
	 * @param good 
	 * @param poor
	 * @throws Exception 
	 */
	public void executeSEES(String outputfolder, Object a, Object scale, Object header, Object sizey, Object sizex,
			Integer x, Integer y, Object svf, Object svfveg, Object vegdem, Object vegdem2, 
			Object met, Object time, Object altitude, Object azimuth, Object XM, Object XD, boolean showimage,
			boolean usevegdem, boolean onlyglobal, int[] imgOutput, int[] imgFileformat,
			double locLongitude, double locLatitude, double locAltitude, double albedo,
			double trans, double good, double poor) throws Exception {

		Object outputs[] = new Object[1];
		// Sunenery_core reads its 25 inputs by position, so the order below must stay as it is.
		Object[] inputs = new Object[25];

		//Check to see if a folder ImagesAndAsciiGrids needs to be created
		boolean create=false;
		// Any format flag equal to 1 creates the image folder, and mkdir leaves an existing folder
		// as it is.
		for(int i=0; i<imgFileformat.length; i++){
			if(imgFileformat[i]==1){
				create=true;
				break;
			}
		}
		if(create){
			new File(outputfolder + IMAGES_ASCII_GRIDS_FOLDER).mkdir();
		}

		
		//Make in input a structure for the outpuimg
		int rows = 1;
		int cols = 1;
		MWStructArray output = new MWStructArray(rows,cols,OUTPUT_FIELDS);
		for(int i=0; i<OUTPUT_FIELDS.length; i++){
			output.set(i+1,imgOutput[i]);
		}
		
		//Make in input a structure with the require fileformat
		MWStructArray fileformat = new MWStructArray(rows, cols, FILE_FORMAT_FIELDS);
		for(int i=0; i<FILE_FORMAT_FIELDS.length; i++){
			fileformat.set(i+1,imgFileformat[i]);
		}
		
		//Make in input a structure for the location
		String[] locFields = {
				"longitude",
				"latitude",
				"altitude"
			};
		MWStructArray location = new MWStructArray(rows,cols, locFields);
		location.set(1, locLongitude);
		location.set(2, locLatitude);
		location.set(3, locAltitude);
		
		//Make in input a structure for the model parameters
		String[] inputparamFields = {
				"albedo",
				"trans",
				"good",
				"poor"
			};
		MWStructArray inputparam = new MWStructArray(rows,cols, inputparamFields);
		inputparam.set(1, albedo);
		inputparam.set(2, trans);
		inputparam.set(3, good);
		inputparam.set(4, poor);

		inputs[0] = outputfolder;
		inputs[1] = a;
		inputs[2] = scale;
		inputs[3] = header;
		inputs[4] = sizey;
		inputs[5] = sizex;
		// Only x is tested, and when it is null both coordinates are sent as empty arrays.
		if (x != null){
			inputs[6] = x;
			inputs[7] = y;			
		} else {
			inputs[6] = new MWNumericArray();
			inputs[7] = new MWNumericArray();
		}
		inputs[8] = svf;
		//TODO: define better the condition in which the vegetation is used.
		if ( vegdem != null){
			inputs[9] = svfveg;
			inputs[10] = vegdem;
			inputs[11] = vegdem2;
		} else {
			inputs[9] = new MWNumericArray();
			inputs[10] = new MWNumericArray();
			inputs[11] = new MWNumericArray();
		}
		inputs[12] = met;
		inputs[13] = time;
		inputs[14] = altitude;
		inputs[15] = azimuth;
		inputs[16] = XM;
		inputs[17] = XD;
		inputs[18] = showimage? 1:0;
		inputs[19] = usevegdem? 1:0;
		inputs[20] = onlyglobal? 1:0;
		inputs[21] = output;
		inputs[22] = fileformat;	
		inputs[23] = location;
		inputs[24] = inputparam;
		
		try {
			execute.Sunenery_core(outputs, inputs);

		} catch (Exception ex) {
			//If exception occurs close the progress bar (could be already closed) and throw exception
			if (!showimage){
				closeProgressbar();
			}
			throw new Exception(ex.getMessage());
		} finally {
			// This release runs whether the call succeeds or fails, and the vegetation
			// placeholders are released only when this method created them.
			MWArray.disposeArray(new Object[] {output, fileformat, location, inputparam, inputs[6], inputs[7]});
			if (vegdem == null) MWArray.disposeArray(new Object[] {inputs[9], inputs[10], inputs[11]});
		}

	}
}
