package mitavel.extensionfilefilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File filter of a file chooser that shows the folders and the files whose
 * name ends with one of the given extensions (case is ignored).
 */
public class ExtensionFileFilter extends FileFilter {

    private String description;
    private String[] extensions;

    /**
     * Creates a file filter.
     *
     * @param description The description shown by the file chooser.
     * @param extensions The accepted extensions, without the dot.
     */
    public ExtensionFileFilter(String description, String[] extensions) {

        this.description = description;
        this.extensions = extensions;

    }

    @Override
    public boolean accept(File file) {

        // Folders are always accepted so the user can still move through them.
        if (file.isDirectory()) {
            return true;
        }

        String name = file.getName().toLowerCase();

        for (int i = 0; i < extensions.length; i++) {
            // Both sides are lower-cased and a dot is added. With {"png"}, "A.PNG" passes and
            // "apng" does not. An empty array accepts only folders.
            if (name.endsWith("." + extensions[i].toLowerCase())) {
                return true;
            }
        }

        return false;

    }

    @Override
    public String getDescription() {

        return description;

    }

}
