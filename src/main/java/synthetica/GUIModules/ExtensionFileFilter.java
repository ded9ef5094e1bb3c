package synthetica.GUIModules;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that shows the directories and the files with one of its extensions.
 */
public class ExtensionFileFilter extends FileFilter {

    Vector extensions = new Vector();
    String description = "";

    public void addExtension(String extension) {
        extensions.add(extension.toLowerCase());
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        return dot >= 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
    }

    public String getDescription() {
        return description;
    }
}
