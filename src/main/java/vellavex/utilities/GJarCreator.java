package vellavex.utilities;

import vellavex.log.Log;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Jar;
import org.apache.tools.ant.types.FileSet;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The Class GJarCreator provides functionalities to create an archive from the contents of a directory. The original
 * directory can remain or be deleted after the archive is created.
 * 
 * 
 */
public class GJarCreator {

	/**
	 * Creates an archive from the contents of a specific directory.
	 * 
	 * @param aDirectory
	 *            the directory of the contents to be packaged
	 * @param aJarArchivePath
	 *            the path of the archive
	 * @param anExcludeSelectors
	 *            the exclude patterns. A file matching any of these patterns will not be added to the archive.
	 * @param anIncludeSelectors
	 *            the include patterns. Only files matching any of these patterns will be added to the archive.
	 * 
	 * @return the status indicating whether the action was successful or not
	 */
	public IStatus createJarArchive(final File aDirectory, final String aJarArchivePath,
			final boolean deleteOriginalDirectory, final String[] anExcludeSelectors, final String[] anIncludeSelectors) {

		return createJarArchive(aDirectory, new File(aJarArchivePath), deleteOriginalDirectory, anExcludeSelectors,
				anIncludeSelectors);

	}

	/**
	 * Creates an archive from the contents of a specific directory.
	 * 
	 * @param aDirectory
	 *            the directory of the contents to be packaged
	 * @param aJarArchiveFile
	 *            the archive file object
	 * @param anExcludeSelectors
	 *            the exclude patterns. A file matching any of these patterns will not be added to the archive.
	 * @param anIncludeSelectors
	 *            the include patterns. Only files matching any of these patterns will be added to the archive.
	 * 
	 * @return the status indicating whether the action was successful or not
	 */
	public IStatus createJarArchive(final File aDirectory, final File aJarArchiveFile,
			final boolean deleteOriginalDirectory, final String[] anExcludeSelectors, final String[] anIncludeSelectors) {

		// A missing path or a plain file skips archiving and falls through to the error status at
		// the end, so nothing is created or deleted.
		if (aDirectory.exists() && aDirectory.isDirectory()) {
			Log.printInfoText("Add files to {0}...\n", aJarArchiveFile.getPath()); //$NON-NLS-1$

			final FileSet fileSet = new FileSet();

			// Each call adds its pattern to the fileset. A null array adds no patterns, and with
			// no include patterns Ant takes every file under the directory.
			if (anExcludeSelectors != null) {
				for (int i = 0; i < anExcludeSelectors.length; i++) {
					final String exclude = anExcludeSelectors[i];
					fileSet.setExcludes(exclude);
				}
			}

			if (anIncludeSelectors != null) {
				for (int i = 0; i < anIncludeSelectors.length; i++) {
					final String include = anIncludeSelectors[i];
					fileSet.setIncludes(include);
				}
			}

			fileSet.setDir(aDirectory);

			final Jar jar = new Jar();
			// Makes Ant write an index list into the archive.
			jar.setIndex(true);
			jar.setDestFile(aJarArchiveFile);

			jar.addFileset(fileSet);

			// create ant taget (to execute task)
			final Target target = new Target();
			target.addTask(jar);
			target.setName("jarFile"); //$NON-NLS-1$

			// create project object (to execute target)
			final Project project = new Project();
			// The project must be initialised before the tasks bound to it run.
			project.init();
			jar.setProject(project);

			// Delete is added after Jar in the same target, and tasks run in order. The directory
			// is removed only if the jar task finished without a BuildException.
			if (deleteOriginalDirectory) {
				final Delete delete = new Delete();
				delete.setDir(aDirectory);
				target.addTask(delete);
				delete.setProject(project);
			}

			project.addTarget(target);

			try {
				project.executeTarget("jarFile"); //$NON-NLS-1$
				Log.printInfoText("Creating of archive {0} completed.", aJarArchiveFile.getAbsolutePath());
				return Status.OK_STATUS;
			} catch (final BuildException e) {
				return new Status(IStatus.ERROR, "vellavex.utilities",
						Messages.getString("Add files to {0}...FAILED", aJarArchiveFile.getAbsolutePath()));
			}

		}

		return new Status(IStatus.ERROR, "vellavex.utilities",
				Messages.getString("Given directory {0} does not exist, or is not a directory", aDirectory)); //$NON-NLS-1$
	}
}
