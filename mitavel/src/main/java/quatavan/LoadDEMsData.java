package quatavan;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCellArray;
import com.mathworks.toolbox.javabuilder.MWException;
import com.mathworks.toolbox.javabuilder.MWNumericArray;
import com.mathworks.toolbox.javabuilder.MWStructArray;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.DataFormatException;

import sees.sees;

import quatavan.location.Location;

/**
 * ---------------------------------------------------------------------------
 * Load the digital elevation models (DEMs), mark the buildings, edit the
 * vegetation and keep the locations
 * ---------------------------------------------------------------------------
 */
public class LoadDEMsData implements Data {

    /**
     * Relative path, so the file is read from and written to the process's working directory.
     */
    private final String LOCATIONS_FILE     = "locations.txt";
    /**
     * Fields are split on this on reading, so a location name must not contain a tab.
     */
    private final String SEPARATOR          = "\t";
    /**
     * The order matches the positions 1 to 3 filled in saveEditUnits.
     */
    private final String[] VEG_FIELDS       = {"vegdem", "header", "vegcoord"};

    private sees execute;

    private Object figurehandler;

    private Object a;           // building DEM (sizey x sizex)
    private Object scale;       // pixel size in metres
    private Object header;
    private Object headernum;
    private Object headername;
    private Object sizey;
    private Object sizex;

    private Object vegdem;      // vegetation DEM (sizey x sizex), null if none is loaded
    private Object vegdem2;     // trunk zone of the vegetation DEM (sizey x sizex)
    private Object vegcoord;    // one row a placed tree: id x y treetype diameter height trunk
    private Object treetypes;   // names of the tree types

    private MWNumericArray buildings = new MWNumericArray();   // buildings mask, empty = none
    private List<Object[]> polygons = new ArrayList<Object[]>(); // {px, py} of each marked polygon

    // State before marking the buildings or editing the vegetation, restored on cancel
    private MWNumericArray prevBuildings;
    /**
     * Only references are kept. Cancel relies on each edit replacing the fields with the call
     * outputs rather than changing the held arrays.
     */
    private Object prevVegdem;
    private Object prevVegdem2;
    private Object prevVegcoord;

    private List<Location> locations = new ArrayList<Location>();
    /**
     * -1 means there is no current location. Otherwise it must be a valid index into locations.
     */
    private int currentLocationIndex = -1;

   /**
    * Constructor: creates and initialises an instance of this class.
    * @param exe       Object of the SEES MATLAB Builder JA component.
    * @throws Exception
    */
    public LoadDEMsData(sees exe) throws Exception {
        execute = exe;
    }

    /**
     * Releases the resources used by the MATLAB arrays.
     * @throws Exception
     */
    public void dispose() throws Exception {
        disposeDefDEM();
        disposeVegDEM();
        // A fresh empty array, not null, because the marking calls take it as input and empty
        // means no buildings.
        buildings = new MWNumericArray();
        polygons.clear();
        figurehandler = null;
    }

    /**
     * Deletes the references to the building DEM's MATLAB arrays.
     */
    private void disposeDefDEM() throws Exception {
        // All seven fields are set together in loadDefDEM, so checking a alone tells whether the
        // rest hold arrays.
        if (a != null) {
            MWArray.disposeArray(a);
            MWArray.disposeArray(scale);
            MWArray.disposeArray(header);
            MWArray.disposeArray(headernum);
            MWArray.disposeArray(headername);
            MWArray.disposeArray(sizey);
            MWArray.disposeArray(sizex);
            // Nulling makes isDefDEMLoaded false and keeps a second call from disposing the same
            // arrays again.
            a = null;
            scale = null;
            header = null;
            headernum = null;
            headername = null;
            sizey = null;
            sizex = null;
        }
    }

    /**
     * Deletes the references to the vegetation's MATLAB arrays.
     */
    private void disposeVegDEM() throws Exception {
        if (vegdem != null) {
            MWArray.disposeArray(vegdem);
            MWArray.disposeArray(vegdem2);
            vegdem = null;
            vegdem2 = null;
        }
        // vegcoord is dropped even without a vegetation DEM. initEditUnits reuses a non-null
        // vegcoord, so a stale tree list would otherwise survive.
        vegcoord = null;
    }

    /**
     * Returns element 'a' (the building DEM).
     * @return      The building DEM. It is null if no DEM is loaded.
     */
    public Object getA() { return a; }

    /**
     * Replaces element 'a' (the building DEM).
     * @param a     The new building DEM.
     */
    public void setA(Object a) { this.a = a; }

    /**
     * Returns the scale of the DEM (i.e., pixel size in metres).
     * @return      The scale.
     */
    public Object getScale() { return scale; }

    /**
     * Returns the header of the building DEM.
     * @return      The header.
     */
    public Object getHeader() { return header; }

    /**
     * Returns the size of the X axis of the DEM.
     * @return      The number of columns.
     */
    public Object getSizex() { return sizex; }

    /**
     * Returns the size of the Y axis of the DEM.
     * @return      The number of rows.
     */
    public Object getSizey() { return sizey; }

    /**
     * Returns the vegetation DEM.
     * @return      The vegetation DEM. It is null if none is loaded.
     */
    public Object getVegdem() { return vegdem; }

    /**
     * Returns the trunk zone of the vegetation DEM.
     * @return      The trunk zone. It is null if no vegetation DEM is loaded.
     */
    public Object getVegdem2() { return vegdem2; }

    /**
     * Checks if the building DEM is loaded.
     * @return      true if the building DEM is loaded, false otherwise.
     */
    public boolean isDefDEMLoaded() {
        return a != null;
    }

    /**
     * Checks if the vegetation DEM is loaded.
     * @return      true if the vegetation DEM is loaded, false otherwise.
     */
    public boolean isVegDEMLoaded() {
        return vegdem != null;
    }

    /**
     * Displays the DEM in a figure.
     * @param position      Position and size of the figure on the screen.
     * @param menubar       Whether the menubar should be presented or not.
     * @param name          Window's name.
     * @param toolbar       Whether the toolbar should be presented or not.
     * @throws Exception
     */
    private void showFigure(double[] position, String menubar, String name,
            String toolbar) throws Exception {
        Object[] outputs = new Object[1];
        Object[] inputs = new Object[4];

        inputs[0] = new MWNumericArray(position);
        inputs[1] = menubar;
        inputs[2] = name;
        inputs[3] = toolbar;

        execute.show_figure(outputs, inputs);

        figurehandler = outputs[0];

        inputs = new Object[5];
        inputs[0] = figurehandler;
        inputs[1] = a;
        // An empty array stands for "no vegetation" on the MATLAB side.
        inputs[2] = vegdem != null ? vegdem : new MWNumericArray();
        inputs[3] = sizex;
        inputs[4] = sizey;

        execute.showinitialvegdem(inputs);
    }

    /**
     * Closes the figure if it is not null.
     * @throws Exception
     */
    private void closeFigure() throws Exception {
        if (figurehandler != null) {
            Object[] inputs = new Object[1];
            inputs[0] = figurehandler;
            execute.close_figure(inputs);

            figurehandler = null;
        }
    }

    /**
     * Reads a DEM with the 'Solweig_10_loaddem' algorithm.
     * @param inputFile     Path of the DEM's ASCII file.
     * @return              The outputs of the algorithm: a, scale, header,
     *                      headernum, headername, sizey, sizex.
     * @throws DataFormatException if the file is not a correct DEM.
     */
    private Object[] loadDEM(String inputFile) throws DataFormatException, Exception {
        Object[] outputs = new Object[7];
        Object[] inputs = new Object[1];
        inputs[0] = inputFile;

        // Any MATLAB failure while reading becomes a DataFormatException, so callers see an
        // unreadable file as a format error.
        try {
            execute.Solweig_10_loaddem(outputs, inputs);
        } catch (MWException ex) {
            throw new DataFormatException(ex.getMessage());
        }
        return outputs;
    }

    // ------------------------------------------------------- public methods

    /**
     * Loads the building DEM.
     * @param inputFile     Path of the building DEM's ASCII file.
     * @throws DataFormatException if the file is not a correct DEM.
     * @throws Exception
     */
    public void loadDefDEM(String inputFile) throws DataFormatException, Exception {
        // The file is read before the old arrays are disposed, so a failed read keeps the previous
        // DEM loaded.
        Object[] outputs = loadDEM(inputFile);

        disposeDefDEM();
        a = outputs[0];
        scale = outputs[1];
        header = outputs[2];
        headernum = outputs[3];
        headername = outputs[4];
        sizey = outputs[5];
        sizex = outputs[6];
    }

    /**
     * Loads the vegetation DEM. Its header must be that of the building DEM.
     * @param inputFile     Path of the vegetation DEM's ASCII file.
     * @throws DataFormatException if the file is not a correct DEM, or it
     *                      does not match with the building DEM.
     * @throws Exception
     */
    public void loadVegDEM(String inputFile) throws DataFormatException, Exception {
        // Both the header check and the initialisation below need the building DEM.
        if (a == null) {
            throw new DataFormatException("The building DEM must be loaded first.");
        }
        Object[] dem = loadDEM(inputFile);
        // The vegetation grid must share the building DEM's header. On mismatch, every array just
        // read is disposed and the held vegetation stays untouched.
        if (!dem[2].equals(header)) {
            MWArray.disposeArray(dem);
            throw new DataFormatException("The vegetation DEM's header does not " +
                    "match with the building DEM's header.");
        }

        Object[] outputs = new Object[4];
        Object[] inputs = new Object[2];
        inputs[0] = a;
        inputs[1] = dem[0];

        execute.vegdeminitialisation(outputs, inputs);
        // Only the initialisation outputs are kept, so the raw read is no longer needed.
        MWArray.disposeArray(dem);

        // The previous vegetation is disposed only after the new one is built, so a failure above
        // leaves it in place.
        disposeVegDEM();
        vegdem = outputs[0];
        vegdem2 = outputs[1];
        treetypes = outputs[2];
        // The output order is vegdem, vegdem2, treetypes, vegcoord; treetypes comes before
        // vegcoord.
        vegcoord = outputs[3];
    }

    /**
     * Drops the DEMs, the buildings and the vegetation, so that new DEMs can
     * be loaded.
     * @throws Exception
     */
    public void loadNewDEMs() throws Exception {
        // The figure must be closed first, because dispose nulls the handle and closeFigure would
        // then do nothing.
        closeFigure();
        dispose();
    }

    /**
     * Displays the DEM to mark the buildings on it.
     * @param position      Position and size of the figure on the screen.
     * @param menubar       Whether the menubar should be presented or not.
     * @param name          Window's name.
     * @param toolbar       Whether the toolbar should be presented or not.
     * @throws Exception
     */
    public void initMarkBuildings(double[] position, String menubar, String name,
            String toolbar) throws Exception {
        // The mask is kept for cancelMarkBuildings. Clearing polygons stops undo from reaching
        // polygons of an earlier session.
        prevBuildings = buildings;
        polygons.clear();
        showFigure(position, menubar, name, toolbar);
    }

    /**
     * Marks as buildings the cells inside the polygon the user draws on the
     * figure (left clicks add corners, a right click closes it).
     * @throws Exception
     */
    public void doMarkBuildings() throws Exception {
        Object[] outputs = new Object[3];
        Object[] inputs = new Object[5];

        inputs[0] = figurehandler;
        inputs[1] = a;
        inputs[2] = buildings;
        inputs[3] = sizex;
        inputs[4] = sizey;

        execute.mark_buildings(outputs, inputs);

        buildings = (MWNumericArray) outputs[0];
        // The corners are kept so undoMarkBuildings can pass them back.
        polygons.add(new Object[] {outputs[1], outputs[2]});
    }

    /**
     * Removes the last polygon marked.
     * @throws Exception
     */
    public void undoMarkBuildings() throws Exception {
        // Undo with no polygon marked does nothing.
        if (!polygons.isEmpty()) {
            Object[] polygon = polygons.get(polygons.size() - 1);

            Object[] outputs = new Object[1];
            Object[] inputs = new Object[5];

            inputs[0] = figurehandler;
            inputs[1] = a;
            inputs[2] = buildings;
            inputs[3] = polygon[0];
            inputs[4] = polygon[1];

            execute.undo_mark_building(outputs, inputs);

            buildings = (MWNumericArray) outputs[0];
            // The polygon is removed only after the call succeeds, so the list keeps matching the
            // mask.
            polygons.remove(polygons.size() - 1);
        }
    }

    /**
     * Cancels the marking: closes the figure and keeps the buildings as they
     * were before.
     * @throws Exception
     */
    public void cancelMarkBuildings() throws Exception {
        closeFigure();
        // Restores the mask held when initMarkBuildings was called.
        buildings = prevBuildings;
        polygons.clear();
    }

    /**
     * Saves the marked buildings and closes the figure. When no vegetation
     * DEM is loaded, the cells outside the buildings standing above the
     * ground become the vegetation DEM.
     * @throws Exception
     */
    public void savingMarkBuildings() throws Exception {
        Object[] outputs = new Object[2];
        Object[] inputs = new Object[5];

        inputs[0] = figurehandler;
        inputs[1] = a;
        inputs[2] = buildings;
        inputs[3] = sizex;
        inputs[4] = sizey;

        execute.final_mark_buildings(outputs, inputs);

        buildings = (MWNumericArray) outputs[0];
        // Dropping the handle makes a later closeFigure a no-op for this figure.
        figurehandler = null;
        polygons.clear();

        // A loaded or edited vegetation DEM is never overwritten by the generated one.
        if (vegdem == null) {
            outputs = new Object[4];
            inputs = new Object[5];

            inputs[0] = a;
            inputs[1] = buildings;
            inputs[2] = scale;
            inputs[3] = sizex;
            inputs[4] = sizey;

            execute.vegDEMautogeneration(outputs, inputs);

            // When the fourth output is above 0, a is replaced together with the vegetation.
            // Otherwise all three keep their values and vegdem stays null.
            if (((MWNumericArray) outputs[3]).getDouble() > 0) {
                vegdem = outputs[0];
                vegdem2 = outputs[1];
                a = outputs[2];
            }
        }
    }

    /**
     * Displays the DEM with its vegetation to edit the vegetation. The
     * vegetation starts from zeros when none is loaded.
     * @param position      Position and size of the figure on the screen.
     * @param menubar       Whether the menubar should be presented or not.
     * @param name          Window's name.
     * @param toolbar       Whether the toolbar should be presented or not.
     * @return              The names of the tree types.
     * @throws Exception
     */
    public ArrayList<Object> initEditUnits(double[] position, String menubar, String name,
            String toolbar) throws Exception {
        // Snapshot restored by cancelEditUnits. It may be all null when no vegetation exists yet.
        prevVegdem = vegdem;
        prevVegdem2 = vegdem2;
        prevVegcoord = vegcoord;

        Object[] outputs = new Object[4];
        Object[] inputs = new Object[2];

        inputs[0] = a;
        inputs[1] = vegdem != null ? vegdem : new MWNumericArray();

        execute.vegdeminitialisation(outputs, inputs);

        // Only missing pieces are filled, so an existing vegetation DEM and tree list keep earlier
        // edits.
        if (vegdem == null) {
            vegdem = outputs[0];
            vegdem2 = outputs[1];
        }
        if (vegcoord == null) {
            vegcoord = outputs[3];
        }
        treetypes = outputs[2];

        showFigure(position, menubar, name, toolbar);

        ArrayList<Object> types = new ArrayList<Object>();
        // The cast requires a cell array. A type's position in this list is the treeType index
        // taken by locateEditUnits.
        for (MWArray type : ((MWCellArray) treetypes).asList()) {
            types.add(type.toString());
        }
        return types;
    }

    /**
     * Plants a tree where the user clicks on the figure.
     * @param treeType      Index of the tree type in the list of tree types.
     * @param diameter      Diameter of the crown in metres.
     * @param height        Height of the tree in metres.
     * @param trunk         Height of the trunk in metres.
     * @return              The id of the tree.
     * @throws DataFormatException if the sizes are not those of a tree.
     * @throws Exception
     */
    public int locateEditUnits(int treeType, double diameter, double height,
            double trunk) throws DataFormatException, Exception {
        // The tests are written negated so that NaN fails them and is rejected. With height 5, a
        // trunk of 5 is rejected and 4.9 is accepted.
        if (!(diameter > 0) || !(trunk >= 0) || !(trunk < height)) {
            throw new DataFormatException("The diameter must be greater than 0, " +
                    "and the trunk height at least 0 and smaller than the tree height.");
        }

        Object[] outputs = new Object[4];
        Object[] inputs = new Object[11];

        inputs[0] = figurehandler;
        inputs[1] = a;
        inputs[2] = vegdem;
        inputs[3] = vegdem2;
        inputs[4] = vegcoord;
        inputs[5] = buildings;
        inputs[6] = scale;
        // Java's 0-based index becomes MATLAB's 1-based one: the first type, 0, is sent as 1.
        inputs[7] = treeType + 1;
        inputs[8] = diameter;
        inputs[9] = height;
        inputs[10] = trunk;

        execute.vegDEMgen(outputs, inputs);

        vegdem = outputs[0];
        vegdem2 = outputs[1];
        vegcoord = outputs[2];
        // The id is parsed from its string form. A non-integer form throws NumberFormatException
        // after the vegetation fields were already replaced.
        return Integer.parseInt(outputs[3].toString());
    }

    /**
     * Removes a tree.
     * @param treeId        The id of the tree.
     * @throws Exception
     */
    public void removeEditUnits(Object treeId) throws Exception {
        Object[] outputs = new Object[3];
        Object[] inputs = new Object[8];

        inputs[0] = figurehandler;
        inputs[1] = a;
        inputs[2] = vegdem;
        inputs[3] = vegdem2;
        inputs[4] = vegcoord;
        inputs[5] = treeId;
        inputs[6] = buildings;
        inputs[7] = scale;

        execute.Removetree(outputs, inputs);

        vegdem = outputs[0];
        vegdem2 = outputs[1];
        vegcoord = outputs[2];
    }

    /**
     * Cancels the editing: closes the figure and keeps the vegetation as it
     * was before.
     * @throws Exception
     */
    public void cancelEditUnits() throws Exception {
        closeFigure();
        // Restores the references held when initEditUnits was called, which may be null.
        vegdem = prevVegdem;
        vegdem2 = prevVegdem2;
        vegcoord = prevVegcoord;
    }

    /**
     * Saves the vegetation DEM (and the list of trees beside it, as .txt) and
     * closes the figure. The edited vegetation is the vegetation DEM from now on.
     * @param inputFile     Path of the vegetation DEM's ASCII file.
     * @throws Exception
     */
    public void saveEditUnits(String inputFile) throws Exception {
        MWStructArray veg = new MWStructArray(1, 1, VEG_FIELDS);
        veg.set(1, vegdem);
        // The building DEM's header is used; loadVegDEM only accepts a vegetation DEM with the
        // same header.
        veg.set(2, header);
        veg.set(3, vegcoord);

        Object[] inputs = new Object[2];
        inputs[0] = inputFile;
        inputs[1] = veg;

        // Saving comes before closing, so if the save throws, the figure stays open.
        execute.save_vegcoord(inputs);

        closeFigure();
    }

    /**
     * Reads the locations from the locations file. The first one becomes
     * the current location.
     * @return              The locations.
     * @throws Exception
     */
    public List<Location> loadLocations() throws Exception {
        List<Location> read = new ArrayList<Location>();

        // A missing file throws here, and the previous list and index stay as they were.
        BufferedReader in = new BufferedReader(new FileReader(LOCATIONS_FILE));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() > 0) {
                    String[] values = line.split(SEPARATOR);
                    // Each non-blank line needs at least five fields: name, longitude, latitude,
                    // altitude, utc. Extra fields are ignored. Fewer fields or a non-number make
                    // the whole load fail.
                    read.add(new Location(values[0], Double.parseDouble(values[1]),
                            Double.parseDouble(values[2]), Double.parseDouble(values[3]),
                            Double.parseDouble(values[4])));
                }
            }
        }
        finally {
            in.close();
        }

        // The list is replaced only after the whole file has parsed.
        locations = read;
        currentLocationIndex = locations.isEmpty() ? -1 : 0;
        return locations;
    }

    /**
     * Writes the locations to the locations file.
     * @throws Exception
     */
    private void saveLocations() throws Exception {
        // FileWriter truncates the file, so the whole list is rewritten each time, in the field
        // order loadLocations reads.
        PrintWriter out = new PrintWriter(new FileWriter(LOCATIONS_FILE));
        try {
            for (Location location : locations) {
                out.println(location.getName() + SEPARATOR + location.getLongitude() +
                        SEPARATOR + location.getLatitude() + SEPARATOR +
                        location.getAltitude() + SEPARATOR + location.getUtc());
            }
        }
        finally {
            out.close();
        }
    }

    /**
     * Sets the index of the current location.
     * @param index         Index in the list of locations.
     */
    public void setCurrentLocationIndex(int index) {
        // There is no range check. An index outside the list makes getCurrentLocation,
        // editLocation and removeLocation throw.
        currentLocationIndex = index;
    }

    /**
     * Returns the current location.
     * @return              The current location, null if there is none.
     */
    public Location getCurrentLocation() {
        if (currentLocationIndex < 0) {
            return null;
        }
        return locations.get(currentLocationIndex);
    }

    /**
     * Adds a location, which becomes the current one, and saves the locations.
     * @param newLocation   The location.
     * @return              The locations.
     * @throws Exception
     */
    public List<Location> addLocation(Location newLocation) throws Exception {
        // The location is added in memory before saving, so it stays in the list even when writing
        // fails.
        locations.add(newLocation);
        currentLocationIndex = locations.size() - 1;
        saveLocations();
        return locations;
    }

    /**
     * Replaces the current location and saves the locations.
     * @param editedLocation    The location replacing the current one.
     * @return                  The locations.
     * @throws Exception
     */
    public List<Location> editLocation(Location editedLocation) throws Exception {
        // Requires a current location; with index -1, set throws.
        locations.set(currentLocationIndex, editedLocation);
        saveLocations();
        return locations;
    }

    /**
     * Removes the current location and saves the locations. The next one
     * (or the last one) becomes the current location.
     * @return              The locations.
     * @throws Exception
     */
    public List<Location> removeLocation() throws Exception {
        locations.remove(currentLocationIndex);
        // With 3 locations, removing index 2 moves the index to 1. Removing the only location
        // leaves -1.
        if (currentLocationIndex >= locations.size()) {
            currentLocationIndex = locations.size() - 1;
        }
        saveLocations();
        return locations;
    }
}
