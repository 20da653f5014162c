/*
 * Copies everything readable from a ParcelFileDescriptor into a new temporary file inside the
 * given directory and returns that file. If the copy fails, the partial file is deleted and the
 * failure is rethrown. The input stream is closed on every path.
 */
package unnamed;

import android.os.ParcelFileDescriptor;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class AssetCopier {
    public static File copyToTempFile(ParcelFileDescriptor descriptor, File dir) throws IOException {
        InputStream inputStream = new ParcelFileDescriptor.AutoCloseInputStream(descriptor);

        try {
            // The result of mkdirs is ignored. If the directory is still missing, createTempFile
            // throws an IOException, which propagates after the finally block closes the input.
            dir.mkdirs();
            File tempFile = File.createTempFile("asset", ".tmp", dir);
            FileOutputStream outputStream = null;

            try {
                try {
                    outputStream = new FileOutputStream(tempFile);
                    byte[] buffer = new byte[10240];

                    int read;
                    // read returns -1 only at end of stream, so a zero-length read writes nothing
                    // and the loop keeps going.
                    while((read = inputStream.read(buffer)) >= 0) {
                        outputStream.write(buffer, 0, read);
                    }
                } catch (IOException ioException) {
                    // Copy errors reach the caller as an unchecked RuntimeException, while a
                    // createTempFile failure stays an IOException.
                    throw new RuntimeException(ioException);
                }
            } catch (Throwable failure) {
                // On failure the partially written file is removed
                closeQuietly(inputStream);
                closeQuietly(outputStream);
                tempFile.delete();
                throw failure;
            }

            closeQuietly(inputStream);
            closeQuietly(outputStream);
            return tempFile;
        } finally {
            // This is the only close that runs when createTempFile throws, because the other
            // closes are not reached on that path.
            closeQuietly(inputStream);
        }
    }
    
    /**
     * Accepts null because outputStream stays null if the FileOutputStream constructor fails.
     */
    private static void closeQuietly(Closeable resource) {
        if (resource != null) {
            try {
                resource.close();
            } catch (IOException ioe) {
            }
        }
    }

}
