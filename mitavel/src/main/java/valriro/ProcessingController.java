package valriro;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import sees.sees;

import quatavan.AddMetDataData;
import quatavan.ExecuteQuataVan;
import quatavan.LoadCreateSVFsData;
import quatavan.LoadDEMsData;
import quatavan.SetModelParametersData;
import quatavan.SetPointInterestData;
import quatavan.location.Location;

/**
 * Controller for the processing package.
 * 
 */
public class ProcessingController {

    /**
     * One engine instance is shared by every data holder below. It is created before them and
     * disposed after them.
     */
    private sees execute;

    private LoadDEMsData loadDEMsData;
    private LoadCreateSVFsData loadCreateSVFsData;
    private SetPointInterestData setPointInterestData;
    private SetModelParametersData setModelParametersData;
    private AddMetDataData addMetDataData;
    private ExecuteQuataVan executeQuataVan;

    /**
     * Constructor. 
     */
    public ProcessingController() throws Exception {

        // This must exist before the holders, since each one is built around it.
        this.execute = new sees();

        this.loadDEMsData = new LoadDEMsData(execute);
        this.setPointInterestData = new SetPointInterestData(execute);
        this.loadCreateSVFsData = new LoadCreateSVFsData(execute);
        this.setModelParametersData = new SetModelParametersData(execute);
        this.addMetDataData = new AddMetDataData(execute);
        this.executeQuataVan = new ExecuteQuataVan(execute);
    }

    /**
     * Disposes objects.
     */
    public void dispose() throws Exception {     
        loadDEMsData.dispose();
        setPointInterestData.dispose();
        loadCreateSVFsData.dispose();
        setModelParametersData.dispose();
        addMetDataData.dispose();
        executeQuataVan.dispose();
        // The engine is released last, after every holder built on it.
        execute.dispose();
    }
    
    /**
     * Loads default digital elevation model (DEM).
     * 
     * @param inputFile path to the file
     */
    public void loadDefDEM(String inputFile) throws DataFormatException, Exception {
        loadDEMsData.loadDefDEM(inputFile);
    }
    
    /**
     * Loads vegetation digital elevation model (DEM).
     * 
     * @param inputFile path to the file
     */
    public void loadVegDEM(String inputFile) throws Exception {
        loadDEMsData.loadVegDEM(inputFile);
        // A vegetation SVF computed from the previous vegetation DEM no longer matches, so it is
        // dropped.
        loadCreateSVFsData.disposeVegSVF();
    }
    
    /**
     * Checks if default DEM is loaded.
     * 
     * @return true if default DEM is loaded, otherwise false
     */
    public boolean isDefDEMLoaded() {
        return loadDEMsData.isDefDEMLoaded();
    }
    
    /**
     * Checks if vegetation DEM is loaded.
     * 
     * @return true if vegetation DEM is loaded, otherwise false
     */
    public boolean isVegDEMLoaded() {
        return loadDEMsData.isVegDEMLoaded();
    }
    
    /**
     * Initialises mark buildings operation.
     * 
     * @throws Exception 
     */
	public void initMarkBuildings(double[] position, String menuBar, String name, String toolBar) throws Exception {
		loadDEMsData.initMarkBuildings(position, menuBar, name, toolBar);
    }
    
    /**
     * Marks buildings with the drawn polygon.
     * 
     * @throws Exception 
     */
    public void doMarkBuildings() throws Exception {
        loadDEMsData.doMarkBuildings();
    }
    
    /**
     * Removes last drawn polygon.
     * 
     * @throws Exception 
     */
    public void undoMarkBuildings() throws Exception {
        loadDEMsData.undoMarkBuildings();
    }
    
    /**
     * Cancels the mark buildings operation.
     * 
     * @throws Exception 
     */
    public void cancelMarkBuildings() throws Exception {
        loadDEMsData.cancelMarkBuildings();
    }
    
    /**
     * Saves the buildings.
     * 
     * @throws Exception 
     */
    public void savingMarkBuildings() throws Exception {
        loadDEMsData.savingMarkBuildings();
    }
    
    /**
     * Initialises edit units operation.
     * 
     * @return list of pre-defined trees
     * @throws Exception 
     */
    public ArrayList<Object> initEditUnits(double[] position, String menuBar, String name, String toolBar) throws Exception {
        return loadDEMsData.initEditUnits(position, menuBar, name, toolBar);
    }
    
    /**
     * Locates a vegetation unit on the map.
     * 
     * @param treeType to the vegetation unit determining the height of trunk and depth of crown
     * @param treeDiameter in meter
     * @param treeHeight in meter
     * @param treeTrunk of the tree (timber or icon)
     * @return id of the located unit
     * @throws DataFormatException
     * @throws Exception 
     */
    public int locateEditUnits(int treeType, double treeDiameter, double treeHeight, double treeTrunk) throws DataFormatException, Exception{
        return loadDEMsData.locateEditUnits(treeType, treeDiameter, treeHeight, treeTrunk);
    }
    
    /**
     * Removes the unit from map.
     * 
     * @param treeId to be removed
     * @throws Exception 
     */
    public void removeEditUnits(Object treeId) throws Exception {
        loadDEMsData.removeEditUnits(treeId);
    }
    
    /**
     * Cancels the edit units operation.
     * 
     * @throws Exception 
     */
    public void cancelEditUnits() throws Exception {
        loadDEMsData.cancelEditUnits();
    }
    
    /**
     * Saves the vegetation DEM.
     * 
     * @param inputFile path to the vegetation DEM to be saved
     * @throws Exception 
     */
    public void saveEditUnits(String inputFile) throws Exception {
        loadDEMsData.saveEditUnits(inputFile);
        // Saving edits changes the vegetation DEM, so any vegetation SVF made from the old one is
        // dropped.
        loadCreateSVFsData.disposeVegSVF();
    }
    
    /**
     * Lets user load two new DEM and deletes the previous SVF and
     * point of interest.
     * 
     * @throws Exception if error occurs
     */
    public void loadNewDEMs() throws Exception {      
        // Order matters. The SVFs go first, then the point is cleared while the DEM is still
        // loaded, because clearCurrentPoint reads and rewrites A. Only after that are the DEMs
        // dropped.
        loadCreateSVFsData.dispose();
        if(isPointSet()) clearCurrentPoint();
        setPointInterestData.dispose();
        loadDEMsData.loadNewDEMs();
    }
    
    /**
     * Loads all the locations at start of plugin.
     * 
     * @return locations
     * @throws Exception 
     */
    public List<Location> loadLocations() throws Exception {
        return loadDEMsData.loadLocations();
    }
    
    /**
     * Sets the index of the current location.
     * 
     * @param index 
     */
    public void setCurrentLocationIndex(int index) {
        loadDEMsData.setCurrentLocationIndex(index);
    }
    
    /**
     * Adds a new location to locations.
     * 
     * @param newLocation
     * @return locations
     * @throws Exception 
     */
    public List<Location> addLocation(Location newLocation) throws Exception {
        return loadDEMsData.addLocation(newLocation);
    }
    
    /**
     * Edits a location in locations.
     * 
     * @param editedLocation
     * @return locations
     * @throws Exception 
     */
    public List<Location> editLocation(Location editedLocation) throws Exception {
        return loadDEMsData.editLocation(editedLocation);
    }
    
    /**
     * Removes a location from locations.
     * 
     * @return locations
     * @throws Exception 
     */
    public List<Location> removeLocation() throws Exception {
        return loadDEMsData.removeLocation();
    }
    
    /**
     * Checks if point of interest is set.
     * 
     * @return true if is set, otherwise false
     */
    public boolean isPointSet() {
        return setPointInterestData.isPointSet();
    }
    
    /**
     * Get the default height of the DEM.
     * 
     * @return default height
     */
    public double getDefHeight() {
        return setPointInterestData.getDefHeight();
    }
    
    /**
     * Gets the current point of interest.
     * 
     * @return string of the point
     */
    public String[] getCurrentPoint() {
        // The holder's text is tab separated into x, y and height. For example, "5\t4\t12.0" gives
        // {"5", "4", "12.0"}.
        String data = setPointInterestData.toString();
        return data.split("\t");
    }
    
    /**
     * Initialises set point operation.
     * 
     * @throws Exception 
     */
    public void initSetNewPoint(double[] position, String menubar, String name, String toolbar) throws Exception {
    	setPointInterestData.initSetNewPoint(position, menubar, name, toolbar);
    }
    
    /**
     * Lets user set the point of interest on interactive DEM.
     * 
     * @return the chosen point
     * @throws Exception if error occurs
     */
    public int[] doSetNewPoint() throws Exception {
    	// The chosen point is taken against the current DEM, its size and the vegetation DEM.
    	return setPointInterestData.doSetNewPoint(loadDEMsData.getA(), loadDEMsData.getSizex(), loadDEMsData.getSizey(), loadDEMsData.getVegdem());
    }

    /**
     * Saves the point of interest and updates the DEM.
     * 
     * @throws Exception 
     */
    public void saveNewPoint(int x, int y, double height)  throws Exception {
    	// The point is written into the DEM itself, so the returned grid replaces A, and a later
    	// SVF sees the raised point.
    	Object newA = setPointInterestData.saveNewPoint(loadDEMsData.getA(), x, y, height);
        loadDEMsData.setA(newA);
    }
    
    /**
     * Clears the current point from interactive model.
     * 
     * @throws Exception 
     */
    public void clearCurrentPoint() throws Exception {
        // The returned grid has the point taken out and replaces A. A flat DEM then gives an SVF
        // of 1 everywhere again.
        Object newA = setPointInterestData.clearCurrentPoint(loadDEMsData.getA());
        loadDEMsData.setA(newA);
    }
    
    /**
     * Cancels set point operation. 
     * 
     * @throws Exception 
     */
    public void cancelSetPoint() throws Exception { 
        setPointInterestData.cancelSetPoint();
    }
           
    /**
     * Checks if default SVF is already created.
     * 
     * @return true if is loaded, otherwise false
     */
    public boolean isDefSVFLoaded(){
        return loadCreateSVFsData.isDefSVFLoaded();
    }
    
    /**
     * Checks if vegetation SVF is already created.
     * 
     * @return true if is loaded, otherwise false
     */
    public boolean isVegSVFLoaded(){
        return loadCreateSVFsData.isVegSVFLoaded();
    }
    
    /**
     * Creates default SVF with the default DEM already loaded.
     * 
     * @param inputFile path to location to which to save SVF
     * @throws FileNotFoundException
     * @throws IOException
     * @throws Exception 
     */
    public void createDefSVF(String inputFile) throws FileNotFoundException, IOException, Exception {		
		// This uses A as it stands, including any point of interest raised on it.
		loadCreateSVFsData.createDefSVF(inputFile, loadDEMsData.getA(), loadDEMsData.getScale(), 
				loadDEMsData.getHeader(), loadDEMsData.getSizex(), loadDEMsData.getSizey());
    }
    
    /**
     * Creates vegetation SVF with default and vegetation DEM already loaded.
     * 
     * @param inputFile path to location to which to save SVF
     * @throws FileNotFoundException
     * @throws IOException
     * @throws Exception 
     */
    public void createVegSVF(String inputFile) throws FileNotFoundException, IOException, Exception {
		// The vegetation SVF needs both vegetation grids besides the building DEM.
		loadCreateSVFsData.createVegSVF(inputFile, loadDEMsData.getA(), loadDEMsData.getScale(), 
				loadDEMsData.getVegdem(), loadDEMsData.getVegdem2(), loadDEMsData.getHeader(), loadDEMsData.getSizex(), loadDEMsData.getSizey());
    }
    
    /**
     * Loads already created default SVF.
     * 
     * @param inputFile in which the SVF are saved
     * @throws DataFormatException if SVF are not of the same size of DEM
     * @throws Exception 
     */
    public void loadDefSVF(String inputFile) throws DataFormatException, Exception {
		// The SVF must match the header of the DEM already loaded. An SVF made from a 5 x 5 grid
		// is refused against an 8 x 10 DEM.
		loadCreateSVFsData.loadDefSVF(inputFile, loadDEMsData.getHeader());
    }
    
    /**
     * Loads already created vegetation SVF
     * 
     * @param inputFile in which the SVF are saved
     * @throws DataFormatException if SVF are not of the same size of DEM
     * @throws Exception 
     */
    public void loadVegSVF(String inputFile) throws DataFormatException, Exception {
		loadCreateSVFsData.loadVegSVF(inputFile, loadDEMsData.getHeader());
    }
    
    /**
     * Gets default model parameters for urban scheme.
     * 
     * @return urban scheme parameters
     * @throws Exception 
     */
    public Double[] getDefUrbanValues() throws Exception {
        return setModelParametersData.getDefUrbanValues();
    }
    
    /**
     * Gets default model parameters for vegetation and trunks scheme.
     * 
     * @return vegetation and trunks scheme parameters
     * @throws Exception 
     */
    public Double[] getDefVegetationValues() throws Exception {
        return setModelParametersData.getDefVegetationValues();
    }
    
    /**
     * Gets default model parameters for map scheme.
     * 
     * @return map scheme parameters
     * @throws Exception 
     */
    public Double[] getDefMapValues() throws Exception {
        return setModelParametersData.getDefMapValues();
    }
    
    /**
     * Saves the model parameters for every scheme.
     * @param urbanValues
     * @param vegetationValues
     * @param mapValues 
     * @throws DataFormatException
     * @throws Exception 
     */
    public void saveModelParameters(Double[] urbanValues, Double[] vegetationValues, Double[] mapValues) throws DataFormatException, Exception {
        setModelParametersData.saveModelParameters(urbanValues, vegetationValues, mapValues);
    }
    
    /**
     * Checks if meteorological data is already loaded.
     * 
     * @return true if is loaded, otherwise false
     */
    public boolean isMetDataLoaded() {
        return addMetDataData.isMetDataLoaded();
    }
    
    /**
     * Loads meteorological data on interactive model from chosen file.
     * 
     * @param inputFile
     * @throws DataFormatException if meteorological data file is not correct
     * @throws Exception 
     */
    public void loadMetData(String inputFile) throws DataFormatException, Exception {
        // Coordinates and UTC offset come from the current location, so locations have to be
        // loaded before this call.
        Location currentLocation = loadDEMsData.getCurrentLocation();
        addMetDataData.loadMetData(inputFile, currentLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getAltitude(), currentLocation.getUtc());
    }
    
    /**
     * Sets the radiation calculation (full or only global radiation).
     * 
     * @param onlyGlobal to be true if calculation only global radiation
     * @throws Exception 
     */
    public void setRadiationCalculation(boolean onlyGlobal) throws Exception {
        addMetDataData.setOnlyglobal(onlyGlobal);
    }
    
    /**
     * Execute SEES with the given parameters.
     * 
     * @param useVegDEM true to use vegetation DEM, false otherwise
     * @param showImages true to show output images, false otherwise
     * @param outputFolder to be used for calculation
     * @param imgOutput array of images to be calculated
     * @param imgFileformat file formats to be saved
     * @throws Exception 
     */
    public void executeSEES(boolean useVegDEM, boolean showImages, String outputFolder, int[] imgOutput, int[] imgFileformat) throws Exception {
    	Location currentLocation = loadDEMsData.getCurrentLocation();
        // Here sizey is passed before sizex, the reverse of the SVF calls.
        executeQuataVan.executeSEES(outputFolder, loadDEMsData.getA(), loadDEMsData.getScale(), loadDEMsData.getHeader(), loadDEMsData.getSizey(),
        		loadDEMsData.getSizex(), setPointInterestData.getX(), setPointInterestData.getY(), loadCreateSVFsData.getSvf(), loadCreateSVFsData.getSvfveg(),
        		loadDEMsData.getVegdem(), loadDEMsData.getVegdem2(), addMetDataData.getMet(), addMetDataData.getTime(), addMetDataData.getAltitude(),
        		addMetDataData.getAzimuth(), addMetDataData.getXM(), addMetDataData.getXD(), showImages, useVegDEM, addMetDataData.isOnlyglobal(), 
        		imgOutput, imgFileformat, currentLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getAltitude(), 
				setModelParametersData.getAlbedo(), setModelParametersData.getTrans(), setModelParametersData.getGood(), setModelParametersData.getPoor());
    }
}
