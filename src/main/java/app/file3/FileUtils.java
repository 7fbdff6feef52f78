package app.file3;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.facebook.common.internal.Preconditions;

public class FileUtils {

    /**
     * Ensures {@code directory} exists on disk, creating it if necessary.
     *
     * @param directory to be created if necessary
     * @throws DirectoryCreateException if {@code directory} can't be created
     */
    public static void ensureDirectory(File directory) throws DirectoryCreateException {

        if (directory.exists()) {
            if (directory.isDirectory()) {
                return;
            }
            // A file exists with the same name as the directory
            // Attempt to delete the existing file
            if (!directory.delete()) {
                throw new DirectoryCreateException(
                        directory.getAbsolutePath(),
                        new DestinationExistsException(directory.getAbsolutePath()));
            }
        }
        // Create the directory including any missing parent directories
        if (!directory.mkdirs()) {
            // mkdirs() also fails if the directory already exists
            if (!directory.isDirectory()) {
                throw new DirectoryCreateException(directory.getAbsolutePath());
            }
        }
    }

    /**
     * Rename {@code sourceFile} to {@code destinationFile} overwriting if necessary.
     * This is a replacement for {@link File#renameTo(File)} with more useful error reporting.
     *
     * @throws RenameException when the operation fails
     */
    public static void renameFile(File sourceFile, File destinationFile) throws RenameException {
        Preconditions.checkNotNull(sourceFile);
        Preconditions.checkNotNull(destinationFile);
        destinationFile.delete(); // Ignore errors and let the call below report instead
        if (sourceFile.renameTo(destinationFile)) {
            return; // Success!
        }
        IOException reason = null;
        if (!destinationFile.exists()) {
            if (!sourceFile.getParentFile().exists()) {
                reason = new ParentNotFoundException(sourceFile.getAbsolutePath());
            } else if (!sourceFile.exists()) {
                reason = new FileNotFoundException(sourceFile.getAbsolutePath());
            }
        } else {
            reason = new DestinationExistsException(destinationFile.getAbsolutePath());
        }
        throw new RenameException(
                "Unknown error renaming " + sourceFile.getAbsolutePath()
                        + " to " + destinationFile.getAbsolutePath(),
                reason
        );
    }


    /**
     * Thrown when a directory can't be created.
     */
    public static class DirectoryCreateException extends IOException {

        /**
         * @param path of the directory that could not be created
         */
        public DirectoryCreateException(String path) {
            super(path);
        }

        /**
         * @param path of the directory that could not be created
         */
        public DirectoryCreateException(String path, Throwable cause) {
            super(path);
            initCause(cause);
        }
    }


    /**
     * Thrown when the parent of the file being renamed does not exist.
     */
    public static class ParentNotFoundException extends FileNotFoundException {

        /**
         * @param path of the file being addressed in the exception
         */
        public ParentNotFoundException(String path) {
            super(path);
        }
    }

    /**
     * Thrown when a file already exists at the destination.
     */
    public static class DestinationExistsException extends IOException {

        /**
         * @param path of the file being addressed in the exception
         */
        public DestinationExistsException(String path) {
            super(path);
        }
    }

    /**
     * Thrown when a file rename fails in a generic way.
     * In some cases, more information documented as {@link #getCause() cause}.
     */
    public static class RenameException extends IOException {

        /**
         * @param message details about the renaming operation or error
         * @param cause of the rename failure, or null if not applicable
         */
        public RenameException(String message, Throwable cause) {
            super(message);
            initCause(cause);
        }
    }
}
