/*
 * Carries one history entry's display values as plain strings; the setters store whatever they
 * get, with no parsing or checks.
 */
package fts.image2pdf.demo.models;

/**
 * One file of the conversion history: its name, formatted size, path and modified date.
 */
public class FileItem {

    private String name;
    /**
     * Holds text ready to show, as in the history rows' "12.00 KB" or "1.50 MB", not a byte count.
     */
    private String size;
    private String path;
    private String modifiedDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }
}
