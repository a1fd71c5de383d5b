package zentavio;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the files with one extension, in any case (raw
 * files come as .txt and .TXT).
 */
public class zentaVioFileFilter extends FileFilter {

    private final String extension;
    private final String description;

    public zentaVioFileFilter(String extension, String description) {
        // Lower-cased once, with the dot added: "txt" becomes ".txt", so "footxt" does not match.
        this.extension = "." + extension.toLowerCase();
        this.description = description;
    }

    @Override
    public boolean accept(File f) {
        // Folders always pass, so the user can navigate into them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
    }

    @Override
    public String getDescription() {
        return description;
    }
}
