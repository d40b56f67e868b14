package com.evvenex.apps.procallmobile.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utilities class to handle ZIP operations.
 *
 */
public class ZipUtil
{
    public static String TAG = "ZipUtil";

    public static byte[] readBytesFromFile(File file) throws IOException
    {
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(file, "r");
            // The whole file is read into one array sized from the file length.
            byte buffer[] = new byte[(int) raf.length()];
            raf.read(buffer);
            // On success the file is closed here and again in finally; closing an already closed
            // RandomAccessFile has no effect.
            raf.close();
            return buffer;
        }
        finally
        {
            if (raf != null)
            {
                raf.close();
            }
        }
    }

    /**
     * * This method adds a single file to the given ZipOutputStream.
     *
     * @param zos         The ZipOutputStream.
     * @param file        The file to add to the ZipOutputStream.
     * @throws IOException If something goes wrong while copying the content.
     */
    public static void addFileToZip(ZipOutputStream zos, File file) throws IOException {
        // The entry gets only the file's bare name, with no parent path.
        addFileToZip(zos, file, file.getName());
    }

    /**
     * * This method adds a single file to the given ZipOutputStream.
     *
     * @param zos         The output stream to add the file to.
     * @param file        The file to be added to the output stream.
     * @param entryName   The name to which the file should be pointed.
     * @throws IOException If something goes wrong while writing the output.
     */
    public static void addFileToZip(ZipOutputStream zos, File file, String entryName) throws IOException {
        // Directories are expanded recursively, and nested files keep their path relative to
        // the directory, so the structure is preserved.
        if (file.isDirectory()) {
            addDirectoryToZip(zos, file);
        } else {
            ZipEntry zipEntry = new ZipEntry(entryName);
            zos.putNextEntry(zipEntry);
            FileInputStream fis = new FileInputStream(file);
            try {
                byte[] buffer = new byte[4096];
                int length;
                // read returns -1 at end of file. The finally block closes the entry even if
                // copying fails.
                while ((length = fis.read(buffer)) >= 0) {
                    zos.write(buffer, 0, length);
                }
            } finally {
                fis.close();
                zos.closeEntry();
            }
        }
    }

    /**
     * * This method adds the file contents to the given ZipOutputStream.
     *
     * @param zos         The ZipOutputStream that the contents of the file should be added to.
     * @param dir         The directory whose files are added to the output stream.
     * @throws IOException If something goes wrong while writing the output.
     */
    public static void addDirectoryToZip(ZipOutputStream zos, File dir) throws IOException {
        addDirectoryToZip(zos, dir, "");
    }

    private static void addDirectoryToZip(ZipOutputStream zos, File dir, String prefix) throws IOException {
        File[] files = dir.listFiles();
        XLog.d(TAG, "Adding "+files.length +"files from directory to ZIP");
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                addDirectoryToZip(zos, files[i], prefix + files[i].getName() + "/");
            } else {
                addFileToZip(zos, files[i], prefix + files[i].getName());
            }
        }
    }

    /**
     *
     * Creates an OutputStream to a Zip file. Caller must make sure to close
     * stream after usage (finally block).
     *
     * @param zipArchive  The target ZIP file to write bytes to.
     * @return An OutputStream to write the zip archive file to
     * @throws FileNotFoundException If some error occurred while locating the file or creating file output streams.
     */
    public static ZipOutputStream createZipOutputStream(File zipArchive) throws FileNotFoundException {
        // An existing file at this path is truncated.
        OutputStream os = new FileOutputStream(zipArchive);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(os));

        return zos;
    }

    /**
     *
     * Creates ZIP file for given source data. This source data might either be a
     * directory or a single file.
     *
     * @param fileToZip
     *          The file to compress in to the zip archive.
     * @param zipArchive
     *          The location of the target zip archive.
     * @throws IOException
     *           If any error occurs while creating the zip file.
     */
    public static void createZipArchiveFromFile(File fileToZip, File zipArchive) throws IOException {
        // Removes any previous archive first; the result is ignored.
        zipArchive.delete();
        ZipOutputStream zos = null;

        try {
            zos = createZipOutputStream(zipArchive);
            addFileToZip(zos, fileToZip);
        } finally {
            // Closing writes the ZIP central directory and closes the file stream. zos is null
            // only if opening failed.
            if (zos != null) zos.close();
        }
    }

    /**
     *
     * Creates temporary ZIP file for supplied source data. Similar to
     * {@link #createZipArchiveFromFile(File, File)} , except that this Zip is
     * deleted when application exits (or VM shuts down).
     *
     * @param fileToZip
     *          The file to compress in to the zip archive.
     * @return The created temporary zip file.
     * @throws IOException
     *            If any error occurs while creating the ZIP file.
     */
    public static File createTemporaryZipArchiveFromFile(File fileToZip) throws IOException {
        File zipArchive = File.createTempFile("tmp", ".zip");
        createZipArchiveFromFile(fileToZip, zipArchive);
        // Deletion is registered only after the archive was built; if building throws, the temp
        // file remains.
        zipArchive.deleteOnExit();

        return zipArchive;
    }
}
