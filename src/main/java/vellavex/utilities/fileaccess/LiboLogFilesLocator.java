/*
 * Finds files in the log directory given by the error handler, selected either by the "libo" name
 * prefix or by the ".dmp" extension. It also copies the newest dump of one instance from the
 * platform workspace into that directory. Both finders return an empty collection when the log
 * directory is null. The backup first finds the newest dump under the instance's crash folder,
 * then clears older dumps from the log directory, then copies the file.
 */
package vellavex.utilities.fileaccess;

import vellavex.log.Log;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.Platform;

public class LiboLogFilesLocator {
    /**
     * Matched against the start of the name only, so "libo.log" and "liboCrash.txt" both match.
     */
    private static final String LIBO_PREFIX = "libo";
    private static final String DUMP_EXTENSION = ".dmp";

    private static final String BASE_LIBO_DIR = "vText";
    /**
     * Appended after the purpose segment, so the crash folder is
     * <workspace>/vText/<purpose>/vi/libo/crash.
     */
    private static final String CRASH_LIBO_DIR = "vi/libo/crash";

    /**
     * Liefert alle LibO Log-Dateien aus dem aktuellen Logverzeichnis
     *
     * @return Liste mit LibO-Dateien
     */
    public Collection<File> findLatestLogFiles() {

        Collection<File> files = new ArrayList<>();
        try {
            File logFileDirectory = Log.getErrorHandler().getLogFileDirectory();

            if (null != logFileDirectory) {
                for (File file : logFileDirectory.listFiles()) {
                    if (file.getName().startsWith(LIBO_PREFIX)) {
                        files.add(file);
                    }
                }
            }
        } catch (InvalidPathException e) {
            // The exception is logged without interrupting the caller, and whatever was collected
            // before it is returned.
            Log.logExceptionSilent(e.getMessage(), e);
        }

        return files;
    }

    /**
     * Liefert alle gefundenen Dateien mit der Endung .dmp aus dem aktuellen Logverzeichnis
     *
     * @return Liste mit Dateien die .dmp als Endung besitzen
     */
    public Collection<File> findLatestDumpFiles() {

        Collection<File> files = new ArrayList<>();

        try {
            File logFileDirectory = Log.getErrorHandler().getLogFileDirectory();

            if (null != logFileDirectory) {
                for (File file : logFileDirectory.listFiles()) {
                    // Dumps copied in by backupDumpFilesToLogdirectory keep the ".dmp" ending, so
                    // they are found here too.
                    if (file.getName().endsWith(DUMP_EXTENSION)) {
                        files.add(file);
                    }
                }
            }
        } catch (InvalidPathException e) {
            Log.logExceptionSilent(e.getMessage(), e);
        }

        return files;
    }

    /**
     * Backup die neueste Dump-Datei, die zu der angegebenen Instanz gehört, in das aktuelle Logdirectory.
     * <p>
     * Vorher werden alle Dump-Dateien im Logdirectory gelöscht.
     *
     * @param purpose
     *            Der Verwendungszweck der Instanz für die der dump in das Logdir gesichert werden soll
     */
    public void backupDumpFilesToLogdirectory(String purpose) {
        File logFileDirectory = Log.getErrorHandler().getLogFileDirectory();

        if (null != logFileDirectory) {
            // Platform.getLocation() is the Eclipse workspace (instance) location, which is the
            // root for the per-purpose crash folders.
            File instanceLocation = Platform.getLocation().toFile();

            File lastFile = findDumpFileOfInstance(purpose, instanceLocation);

            // Old dumps are deleted only when a new one was found, so with no new dump the
            // existing ones stay in place.
            if (lastFile != null) {
                // wir löschen vorher ggf. vorhandene Dumps
                deleteAllDumps(logFileDirectory);

                // The "dump-" prefix is added to the source name, e.g. "a1.dmp" becomes
                // "dump-a1.dmp"; it still ends in ".dmp", so the next backup deletes it.
                File logFileOfInstanceDst = new File(logFileDirectory, "dump-" + lastFile.getName());
                try {

                    // The old dumps are already gone at this point, so if this copy fails the log
                    // directory holds no dump.
                    FileUtil.copyFile(lastFile, logFileOfInstanceDst);
                } catch (IOException e) {
                    Log.logException("could not safely copy and write libo dump files", e);
                }
            }
        }
    }

    private void deleteAllDumps(File logFileDirectory) {
        for (File file : logFileDirectory.listFiles()) {
            if (file.getName().endsWith(DUMP_EXTENSION)) {
                try {
                    // A failure on one file is logged and the loop goes on with the remaining
                    // files.
                    Files.deleteIfExists(file.toPath());
                } catch (IOException e) {
                    Log.logException("could not delete libo crash dump file", e);
                }
            }
        }
    }

    private File findDumpFileOfInstance(String purpose, File instanceLocation) {

        try  {

            // With purpose "editor" this resolves to <workspace>/vText/editor/vi/libo/crash; a
            // purpose that is not a valid path segment raises InvalidPathException.
            Path path = instanceLocation.toPath().resolve(BASE_LIBO_DIR).resolve(purpose).resolve(CRASH_LIBO_DIR);

            File dir = new File(path.toString());

            // Because the test below is strictly greater and starts at 0, a file whose
            // lastModified is 0 is never chosen. On equal times the first one listed wins.
            long lastTimeStamp = 0;
            File latestFile = null;

            if (dir.isDirectory()) {

                for (File f : dir.listFiles()) {
                    long lastModified = f.lastModified();
                    // With a.dmp at 100 and b.dmp at 200, latestFile ends as b.dmp. Directories
                    // and non-dump files are skipped.
                    if (f.isFile() && f.getName().endsWith(DUMP_EXTENSION) && lastModified > lastTimeStamp) {
                        latestFile = f;
                        lastTimeStamp = lastModified;
                    }
                }

                // This is null if the folder holds no dump files.
                return latestFile;
            } else {
                return null;
            }

        } catch (InvalidPathException e) {
            Log.logException("Could not find Dump file at base libo directory or {0}", e, purpose);
            return null;
        } catch (SecurityException e) {
            // isDirectory, listFiles and lastModified can raise SecurityException; it is logged
            // and treated as no dump found.
            Log.logException("Not expected to have no access at libo directory with purpose {0}", e, purpose);
            return null;
        }
    }

}
