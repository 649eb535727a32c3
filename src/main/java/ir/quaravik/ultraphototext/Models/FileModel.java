package ir.quaravik.ultraphototext.Models;

/**
 * A file on storage as the lists show it: its path, its name and the folder it belongs to.
 */
public class FileModel {

    private final String filePath, fileName, fileParent;

    public FileModel(String filePath, String fileName, String fileParent) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileParent = fileParent;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileParent() {
        return fileParent;
    }
}
