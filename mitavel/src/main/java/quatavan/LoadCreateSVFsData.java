package quatavan;

import com.mathworks.toolbox.javabuilder.MWArray;
import com.mathworks.toolbox.javabuilder.MWCharArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import sees.sees;

/**
 * ---------------------------------------------------------------------------
 * Load or create Sky View Factors (SVFs)
 * ---------------------------------------------------------------------------
 */
public class LoadCreateSVFsData implements Data {

    private final String ASCII_EXTENSION    = ".asc";
    private final String ZIP_EXTENSION      = ".zip";
    /**
     * Marks working files: the SVF output before zipping and the entries after unzipping. Both are
     * deleted once they have been used.
     */
    private final String TEMP_PREFIX        = "__temp_";
    /**
     * A building SVF is one file and a vegetation SVF is two, name.asc and then namea.asc.
     */
    private final String[] DEF_SVF_DIRECTIONS   = {""};
    private final String[] VEG_SVF_DIRECTIONS  = {"","a"};

    private final int BUFFER_SIZE           = 1024;

    private sees execute;

    /**
     * These arrays are released through dispose, and the getters hand out the same references.
     */
    private Object svf;         // dimensions: sizex x sizey
    private Object svfveg;      // dimensions: sizex x sizey (SVF)
    private Object svfaveg;     // dimensions: sizex x sizey (SVF)

   /**
    * Constructor: creates and initialises an instance of this class.
    * @param exe       Object of the SEES MATLAB Builder JA component.
    * @throws Exception
    */
    public LoadCreateSVFsData(sees exe) throws Exception {
        execute = exe;
    }

    /**
     * Releases the resources used by the MATLAB arrays.
     * @throws Exception
     */
    public void dispose() throws Exception {
        disposeDefSVF();
        disposeVegSVF();
    }

    /**
     * Deletes the references to the building's MATLAB array.
     */
    private void disposeDefSVF() throws Exception {
        if (svf != null) {
            MWArray.disposeArray(svf);
            svf = null;
        }
    }

    /**
     * Deletes the references to the vegetation's MATLAB arrays.
     */
    public void disposeVegSVF() throws Exception {
        // svfveg and svfaveg are always set together, so svfveg alone tells whether both are held.
        if (svfveg != null) {
            MWArray.disposeArray(svfveg);
            MWArray.disposeArray(svfaveg);
            svfveg = null;
            svfaveg = null;
        }
    }

    /**
     * Returns the building's SVF MATLAB array (sizex x sizey).
     * @return    SVF's MATLAB array. It is null if the array has not been created.
     */
    public Object getSvf() { return svf; }

    /**
     * Returns the vegetation's SVF MATLAB array (sizex x sizey).
     * @return          SVF's veg MATLAB array. It is null if the array has not been created.
     */
    public Object getSvfveg() { return svfveg; }

    /**
     * Returns the vegetation's directional SV MATLAB array (sizex x sizey).
     * @return          A SVF vegetation's directional MATLAB array. It is null if the array
     *                  has not been created.
     */
    public Object getSvfaveg() { return svfaveg; }

    /**
     * Checks if the building's SVF is created or loaded.
     * @return      true if the building's SVF is created or loaded, false otherwise.
     */
    public boolean isDefSVFLoaded() {
        if (svf != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Checks if the vegetation's SV is created or loaded.
     * @return      true if the vegetation's SV is created or loaded, false otherwise.
     */
    public boolean isVegSVFLoaded() {
        if (svfveg != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Returns an array with the File names.
     * @param path      A path.
     * @param suffix    An array with the sufffixes.
     * @return          An array with the file names.
     */
    private String[] getSVFFiles(String path, String[] suffix) {
        // For example, path "/d/DSM__temp_" with suffixes {"", "a"} gives "/d/DSM__temp_.asc" and
        // "/d/DSM__temp_a.asc".
        String[] files = new String[suffix.length];
        for (int i=0; i<files.length; i++) {
            files[i] = path + suffix[i] + ASCII_EXTENSION;
        }
        return files;
    }

    /**
     * Compresses the outputFiles in a .zip file called zipFilePath.zip. The names of the
     * files inside the compressed file will be the same as those of the uncompressed
     * files but without any path.
     * @param zipFilePath       Path and name of the compressed file.
     * @param outputFiles       Array with the the path and name of the zipped files.
     * @param suffix            An array with the sufffixes.
     */
    private void zipFile(String zipFilePath, String[] outputFiles, String[] suffix)
            throws FileNotFoundException, IOException, Exception {

        byte[] buf = new byte[BUFFER_SIZE];
        String outFilename = zipFilePath + ZIP_EXTENSION;
        // This is the last path component of zipFilePath, and with no separator lastIndexOf gives
        // -1 so the whole string is kept. For "/d/DSM" the entries become "DSM.asc" and
        // "DSMa.asc", without the temporary prefix.
        String fileName = zipFilePath.substring(zipFilePath.lastIndexOf(
                File.separatorChar)+1, zipFilePath.length());
        String[] fileNames = getSVFFiles(fileName, suffix);

        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outFilename))) {
            // outputFiles and suffix must have the same length and order, since entry i takes the
            // name built from suffix i.
            for (int i=0; i<outputFiles.length; i++) {
                try (FileInputStream in = new FileInputStream(outputFiles[i])) {
                    out.putNextEntry(new ZipEntry(fileNames[i]));
                    int len;
                    while ((len=in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    out.closeEntry();
                }
            }
        }
    }

    /**
     * Uncompresses the SVF '.zip' file located in zipFilePath into the same directory.
     * The names of these uncompressed files will be the same as those of the compressed
     * files but preceded by a prefix: "__temp_".
     * @param zipFilePath       Path and name of the compressed file.
     */
    private void unzipFile(String zipFilePath)
            throws FileNotFoundException, IOException, Exception {

        // Extracts every entry beside the zip, each prefixed with TEMP_PREFIX, and an existing
        // file of the same name is overwritten.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath))) {

            // The trailing separator is kept, so the prefix and entry name can be appended
            // directly. The result is empty when the path has no separator.
            String parentDir = zipFilePath.substring(0, zipFilePath.lastIndexOf(
                        File.separatorChar)+1);

            ZipEntry entry;
            while ((entry=in.getNextEntry()) != null) {
                String outFileName = entry.getName();
                File outFile = getUnzippedFile(parentDir, outFileName);
                // An entry whose path resolves outside the zip's directory stops the whole
                // extraction.
                if (outFile == null) {
                    throw new IOException("Invalid entry '" + outFileName + "' in '" +
                            zipFilePath + "'.");
                }
                try (OutputStream out = new FileOutputStream(outFile)) {
                    byte[] buf = new byte[BUFFER_SIZE];
                    int len;
                    // read returns -1 at the end of the current entry, so each loop copies exactly
                    // one entry.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                }
            }
        }
    }

    /**
     * Deletes the list of files.
     * @param zippedFiles       A list of files.
     */
    private void deleteZippedFiles(String[] zippedFiles) {
        for (int i=0; i<zippedFiles.length; i++) {
            File file = new File(zippedFiles[i]);
            file.delete();
        }
    }

    /**
     * Deletes the list of uncompressed files resulting from the compressed file
     * located in 'zipFilePath'.
     * @param zipFilePath       A path of a zip file.
     */
    private void deleteUnzippedFiles(String zipFilePath)
            throws FileNotFoundException, IOException, Exception {

        // Reopens the zip to rebuild the same temporary names unzipFile used, and skips entries it
        // would have rejected.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFilePath))) {

            String parentDir = zipFilePath.substring(0, zipFilePath.lastIndexOf(
                        File.separatorChar)+1);

            ZipEntry entry;
            while ((entry=in.getNextEntry()) != null) {
                String fileName = entry.getName();
                File file = getUnzippedFile(parentDir, fileName);
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns the uncompressed file for a zip entry, located in 'parentDir'.
     * @param parentDir         Directory of the compressed file.
     * @param entryName         Name of the zip entry.
     * @return                  The file, or null if it lies outside 'parentDir'.
     */
    private File getUnzippedFile(String parentDir, String entryName) throws IOException {
        // An empty parentDir means the current directory, which matches how a relative path
        // resolves.
        File baseDir = new File(parentDir.isEmpty() ? "." : parentDir).getCanonicalFile();
        String basePath = baseDir.getPath();
        // The trailing separator stops a sibling with the same prefix from passing: "/d/data2/x"
        // must not match the base "/d/data".
        if (!basePath.endsWith(File.separator)) {
            basePath = basePath + File.separator;
        }
        // Entry "DSM.asc" under "/d/" becomes "/d/__temp_DSM.asc", which is the name loadDefSVF
        // looks for.
        File file = new File(parentDir + TEMP_PREFIX + entryName);
        if (!file.getCanonicalPath().startsWith(basePath)) {
            return null;
        }
        return file;
    }

    /**
     * Closes the progress bar.
     */
    private void closeProgressbar() {
        try {
            execute.close_progressbar();
        } catch (Exception ex) {}
    }

    /**
     * Creates the building's SVF (sizex x sizey) using the 'Sky View Factors and Sun Energy'
     * algorithm.
     * The SVF's ASCII files are compressed into 'outputFile'.zip, and they are deleted.
     * The SVF's ASCII files are uncompressed.The 'Sky View Factors and Sun Energy' algorithm
     * is executed, and keeps the 'svf' arrays in memory. The uncompressed files are deleted.
     * @param inputFile     Path of the building's SVF ASCII file (DEM.asc or DSM.asc).
     * @param a             Element 'a' of the 'obj' structure.
     * @param scale         Scale of the DEM (i.e., pixel size in metres).
     * @param header        Header's name of the DEM.
     * @param sizex         Size of the X axis of the DEM.
     * @param sizey         Size of the Y axis of the DEM.
     * @throws Exception
     */
    public void createDefSVF(String inputFile, Object a, Object scale, Object header,
            Object sizex, Object sizey)
            throws FileNotFoundException, IOException, Exception {

        Object[] outputs = new Object[1];
        Object[] inputs = new Object[6];

        // For inputFile "/d/DSM" the algorithm writes "/d/DSM__temp_.asc", which is then zipped to
        // "/d/DSM.zip" as entry "DSM.asc".
        String[] outputs_files = getSVFFiles(inputFile + TEMP_PREFIX, DEF_SVF_DIRECTIONS);
        inputs[0] = new MWCharArray(outputs_files);
        inputs[1] = a;
        inputs[2] = scale;
        inputs[3] = header;
        inputs[4] = sizex;
        inputs[5] = sizey;

        try {
            execute.Skyviewfactor_Sunenergy(outputs, inputs);
        } catch (Exception ex) {
            // Only the message of the MATLAB exception is passed on.
            closeProgressbar();
            throw new Exception(ex.getMessage());
        }

        zipFile(inputFile, outputs_files, DEF_SVF_DIRECTIONS);
        // Runs only after zipping succeeds, so if zipping throws the loose files remain and svf is
        // unchanged.
        deleteZippedFiles(outputs_files);

        // The old array is released only after the new one exists, so a failed run keeps the
        // previous SVF.
        disposeDefSVF();
        svf = outputs[0];
    }

    /**
     * Creates the vegetation's SV (sizex x sizey) using the 'Sky View Factors and Sun Energy'
     * algorithm.
     * The SV's ASCII files are compressed into 'outputFile'.zip, and they are deleted.
     * The SV's ASCII files are uncompressed. The 'Sky View Factors and Sun Energy' algorithm
     * is executed, and keeps the 'svf' arrays in memory. The uncompressed files are deleted.
     * @param inputFile     Path of the building's SVF ASCII file (DEM.asc or DSM.asc).
     * @param a             Element 'a' of the 'obj' structure.
     * @param scale         Scale of the DEM (i.e., pixel size in metres).
     * @param vegdem        Vegetation digital elevation model (DEM) (sizex x sizey).
     * @param vegdem2       Vegetation digital surface model (DSM) (sizex x sizey).
     * @param header        Header's name of the DEM.
     * @param sizex         Size of the X axis of the DEM.
     * @param sizey         Size of the Y axis of the DEM.
     * @throws Exception
     */
    public void createVegSVF(String inputFile, Object a, Object scale, Object vegdem,
            Object vegdem2, Object header, Object sizex, Object sizey)
            throws FileNotFoundException, IOException, Exception {

        Object[] outputs = new Object[2];
        Object[] inputs = new Object[8];

        // Same as for the building SVF, with a second file named with suffix "a".
        String[] outputs_files = getSVFFiles(inputFile + TEMP_PREFIX, VEG_SVF_DIRECTIONS);
        inputs[0] = new MWCharArray(outputs_files);
        inputs[1] = a;
        inputs[2] = scale;
        inputs[3] = vegdem;
        inputs[4] = vegdem2;
        inputs[5] = header;
        inputs[6] = sizex;
        inputs[7] = sizey;

        try {
            execute.Skyviewfactor_Sunenergy_veg(outputs, inputs);
        } catch (Exception ex) {
            closeProgressbar();
            throw new Exception(ex.getMessage());
        }

        zipFile(inputFile, outputs_files, VEG_SVF_DIRECTIONS);
        deleteZippedFiles(outputs_files);

        disposeVegSVF();
        svfveg = outputs[0];
        svfaveg = outputs[1];
    }

    /**
     * Loads a building's SVF stored in a compressed folder into a MATLAB array (sizex x sizey).
     * The compressed folder is initially uncompressed. The 'sunenergy_10_loadsvf' algorithm
     * is executed, and keeps the 'svf' arrays in memory. The uncompressed files are deleted.
     * @param inputFile     Path of the compressed file which store the building's SVF.
     * @param defDEMHeader  Header of the DEM.
     * @throws Exception
     */
    public void loadDefSVF(String inputFile, Object defDEMHeader)
            throws FileNotFoundException, IOException, DataFormatException, Exception {

        try {
            unzipFile(inputFile);

            String parentDir = inputFile.substring(0, inputFile.lastIndexOf(
                    File.separatorChar)+1);
            // Strips ".zip" by length only, so inputFile must end with that extension:
            // "/d/DSM.zip" gives "DSM".
            String fileName  = inputFile.substring(inputFile.lastIndexOf(
                    File.separatorChar)+1, inputFile.length()-ZIP_EXTENSION.length());
            String completeName = parentDir+TEMP_PREFIX+fileName;

            String[] inputfiles = getSVFFiles(completeName, DEF_SVF_DIRECTIONS);
            for (int i=0; i<inputfiles.length; i++) {
                File file = new File(inputfiles[i]);
                if (!file.exists()) {
                    throw new DataFormatException(
                            "File '" + fileName + DEF_SVF_DIRECTIONS[i] + ASCII_EXTENSION +
                            "' is missing.");
                }
            }

            Object[] outputs = new Object[7];
            Object[] inputs = new Object[1];
            // This loader takes one path, while the vegetation loader takes the whole array.
            inputs[0] = inputfiles[0];

            execute.Sunenergy_10_loadsvf(outputs, inputs);

            Object tempSvf = outputs[0];
            Object scale = outputs[1];
            Object header = outputs[2];
            Object headernum = outputs[3];
            Object headername = outputs[4];
            Object sizey = outputs[5];
            Object sizex = outputs[6];

            // On a mismatch all seven outputs, including the new SVF, are released before
            // throwing, and the held svf is untouched.
            if (!header.equals(defDEMHeader)) {
                MWArray.disposeArray(outputs);
                throw new DataFormatException("The SVF's header does not match with " +
                        "the building DEM's header.");
            }
            // Only the SVF is kept, and the grid description it came with is released here.
            MWArray.disposeArray(new Object[] {scale, header, headernum, headername, sizey, sizex});

            disposeDefSVF();
            svf = tempSvf;
        }
        finally {
            deleteUnzippedFiles(inputFile);
        }
    }

    /**
     * Loads a vegetation's SVF stored in a compressed folder into two MATLAB arrays
     * (sizex x sizey).
     * The compressed folder is initially uncompressed. The 'Sunenergy_10_loadsvfveg'
     * algorithm is executed, and it keeps the 'svf' arrays in memory.
     * The uncompressed files are deleted.
     * @param inputFile     Path of the compressed file which store the building's SVF.
     * @param defDEMHeader  Header of the DEM.
     * @throws Exception
     */
    public void loadVegSVF(String inputFile, Object defDEMHeader)
            throws FileNotFoundException, IOException, DataFormatException, Exception {

        try {
            unzipFile(inputFile);

            String parentDir = inputFile.substring(0, inputFile.lastIndexOf(
                    File.separatorChar)+1);
            String fileName  = inputFile.substring(inputFile.lastIndexOf(
                    File.separatorChar)+1, inputFile.length()-ZIP_EXTENSION.length());
            String completeName = parentDir + TEMP_PREFIX + fileName;

            String[] inputfiles = getSVFFiles(completeName, VEG_SVF_DIRECTIONS);
            for (int i=0; i<inputfiles.length; i++) {
                File file = new File(inputfiles[i]);
                if (!file.exists()) {
                    throw new DataFormatException(
                            "File '" + fileName + VEG_SVF_DIRECTIONS[i] + ASCII_EXTENSION +
                            "' is missing.");
                }
            }

            Object[] outputs = new Object[8];
            Object[] inputs = new Object[1];
            inputs[0] = inputfiles;

            execute.Sunenergy_10_loadsvfveg(outputs, inputs);

            Object tempSvfVeg = outputs[0];
            Object tempSvfAVeg = outputs[1];
            Object scale = outputs[2];
            Object header = outputs[3];
            Object headernum = outputs[4];
            Object headername = outputs[5];
            Object sizey = outputs[6];
            Object sizex = outputs[7];

            // On a mismatch all eight outputs are released, and the held vegetation arrays stay as
            // they were.
            if (!header.equals(defDEMHeader)) {
                MWArray.disposeArray(outputs);
                throw new DataFormatException("At least one of the SVF's headers " +
                        "does not match with the building DEM's header.");
            }
            MWArray.disposeArray(new Object[] {scale, header, headernum, headername, sizey, sizex});

            disposeVegSVF();
            svfveg = tempSvfVeg;
            svfaveg = tempSvfAVeg;
        }
        finally {
            deleteUnzippedFiles(inputFile);
        }
    }
}
