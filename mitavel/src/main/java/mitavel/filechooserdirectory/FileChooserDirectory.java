package mitavel.filechooserdirectory;

import java.io.File;

/**
 * Keeps the last folder used in a file chooser, so that every file chooser
 * of the application opens there.
 */
public class FileChooserDirectory {

    /**
     * Created on first request and shared by every caller afterwards.
     */
    private static FileChooserDirectory instance = null;

    private File directory;

    private FileChooserDirectory() {
    }

    /**
     * Returns the instance of the FileChooserDirectory.
     *
     * @return the FileChooserDirectory.
     */
    public static FileChooserDirectory getInstance() {

        if (instance == null) {

            instance = new FileChooserDirectory();

        }

        return instance;

    }

    /**
     * Returns the last folder used.
     *
     * @return The folder, or null if no file has been chosen yet.
     */
    public File getDirectory() {

        return directory;

    }

    /**
     * Keeps the folder of the chosen file (or the chosen folder itself).
     *
     * @param file The file or folder chosen by the user.
     */
    public void setDirectory(File file) {

        // isDirectory() is false for a path that does not exist, so such a path keeps its parent.
        if (file.isDirectory()) {
            directory = file;
        } else {
            // getParentFile() returns null for a bare file name, which resets the folder to null.
            directory = file.getParentFile();
        }

    }

}
