/*
 * Starts one Equinox framework for all tests. Before them, it builds a jar bundle from the
 * compiled test package vellavex.utilities.hosted with that package's manifest, plus a folder
 * bundle vellavex.utilities.client with a written manifest and a nested lib jar, and installs
 * both. Each test calls a public static method of the hosted bundle's HostedJobs by name through
 * job and compares the returned lists, sets, maps and strings. The shared work directory also
 * holds the instance location the tests expect, below its instance folder.
 */
package vellavex.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs hosted by Equinox and the Eclipse runtime run in one framework: the test
 * bundle vellavex.utilities.hosted (a jar made here from the classes and resources of package
 * vellavex.utilities.hosted) makes the calls, so they reach the classes the framework loaded; the
 * folder bundle vellavex.utilities.client requires it.
 */
class HostedJobsTest {

	/**
	 * Separator between class path entries in the joined strings the jobs return.
	 */
	private static final String SEP = File.pathSeparator;

	/**
	 * Resource path inside the hosted bundle, used both for reading bundle entries and for the
	 * strategy properties.
	 */
	private static final String STRATEGY_PROPERTIES = "vellavex/utilities/hosted/res/strategy.properties";

	@TempDir
	static Path _workDir;

	private static EquinoxLauncher _launcher;

	/**
	 * HostedJobs as loaded by the framework for the hosted bundle, so its calls reach the
	 * framework's classes.
	 */
	private static Class<?> _jobs;

	private static Path _hostedJar;

	private static Path _clientDir;

	private static Path _extraJar;

	@BeforeAll
	static void startFramework() throws Exception {
		// Relies on the build having compiled the test classes into target/test-classes, relative
		// to the working directory.
		Path testClasses = Path.of("target/test-classes");
		try (InputStream manifest = Files.newInputStream(testClasses.resolve("vellavex/utilities/hosted/hosted.mf"))) {
			// Only the hosted package goes into the jar; entry names keep the full package path
			// because they are taken relative to testClasses.
			_hostedJar = jar(_workDir.resolve("hosted.jar"), testClasses, "vellavex/utilities/hosted", new Manifest(manifest));
		}
		Files.writeString(Files.createDirectories(_workDir.resolve("extra/res")).resolve("hello.txt"), "hello");
		_clientDir = _workDir.resolve("client");
		// extra.jar holds res/hello.txt and lies inside the client folder, so the client's
		// Bundle-ClassPath entry lib/extra.jar reaches it.
		_extraJar = jar(Files.createDirectories(_clientDir.resolve("lib")).resolve("extra.jar"), _workDir.resolve("extra"), "res",
				new Manifest());
		// Every header ends in a newline, the last one included, because a manifest line without
		// one is not read.
		Files.writeString(Files.createDirectories(_clientDir.resolve("META-INF")).resolve("MANIFEST.MF"),
				"Manifest-Version: 1.0\nBundle-ManifestVersion: 2\nBundle-SymbolicName: vellavex.utilities.client\n"
						+ "Bundle-Version: 1.0.0\nBundle-ClassPath: .,lib/extra.jar\nRequire-Bundle: vellavex.utilities.hosted, org.eclipse.core.runtime\n");
		_launcher = new EquinoxLauncher(_workDir, Map.of());
		// The reference: prefix makes the framework use the bundles where they lie, so the
		// expected paths below point into _hostedJar and _clientDir.
		_jobs = _launcher.install("reference:" + _hostedJar.toUri()).loadClass("vellavex.utilities.hosted.HostedJobs");
		_launcher.install("reference:" + _clientDir.toUri());
	}

	@AfterAll
	static void stopFramework() throws Exception {
		_launcher.close();
	}

	@Test
	void serviceIterableGivesTheServicesOfItsType() throws Exception {
		assertEquals(List.of("one"), job("serviceIterable"));
	}

	@Test
	void pluginClassPathFinderGivesClassPathAndInstallLocation() throws Exception {
		String client = _clientDir.toString();
		// Expected: the Bundle-ClassPath entries joined, the install folder, and the folder joined
		// with its nested jar.
		assertEquals(List.of("." + SEP + "lib/extra.jar", client, client + SEP + client + "/lib/extra.jar"),
				job("pluginClassPath", "vellavex.utilities.client"));
		// For a bundle that is not installed, the job gives empty strings and a null in the
		// middle.
		assertEquals(Arrays.asList("", null, ""), job("pluginClassPath", "not.installed"));
	}

	@Test
	void componentInitializerLeavesAConfigurationForEachPid() throws Exception {
		// A semicolon-separated list of extra PIDs; it is cleared in finally so other tests do not
		// see it.
		System.setProperty("componentActivation", "hosted.one;hosted.two");
		try {
			Collection<?> pids = (Collection<?>) job("componentInitializer");
			assertTrue(pids.containsAll(List.of("hosted.one", "hosted.two", "vellavex.log", "vellavex.auth.ui.authorityControlEventListener",
					"vellavex.cpv.configuration.PrimaryPropertySourceFactory")), pids::toString);
			// The two PIDs from the property plus 13 more, of which three are checked by name.
			assertEquals(15, pids.size());
		} finally {
			System.clearProperty("componentActivation");
		}
	}

	@Test
	void workspacePersistenceManagerWritesIntoTheStateLocationAndReadsBack() throws Exception {
		ArrayList<String> value = new ArrayList<>(List.of("a", "b"));
		assertEquals(value, job("workspacePersistence", value));
		// The serialized value lands in the state location of vellavex.utilities below
		// instance/.metadata/.plugins.
		assertTrue(Files.isRegularFile(_workDir.resolve("instance/.metadata/.plugins/vellavex.utilities/ext/value.ser")));
	}

	@Test
	void velocityLogLiesInTheLogsOfTheInstanceLocation() throws Exception {
		assertEquals(_workDir.resolve("instance/logs/velocity.log").toString(), job("velocityLog"));
	}

	@Test
	void gAdapterFactoryAnswersFromItsFactoryOrFromThePlatform() throws Exception {
		assertEquals(List.of("1 from registered", "2 from platform", "null"), job("adapters"));
	}

	@Test
	void bundleUtilFollowsAVersionedReExport() throws Exception {
		String client = _clientDir.toString();
		String classes = new File("target/classes").getAbsolutePath();
		// The first three expected values are the bundles followed through the re-export, their
		// code bases with folders ending in '/', and the class path with the passed x.jar first.
		assertEquals(List.of(List.of("vellavex.utilities.hosted", "vellavex.utilities"), List.of(client + "/", _hostedJar.toString(), classes + "/"),
				"x.jar" + SEP + client + SEP + _hostedJar + SEP + classes, _hostedJar.toString(), "null"),
				job("bundleCodeBase", "vellavex.utilities.client", true, "x.jar"));
	}

	@Test
	void bundleUtilKeepsEclipseBundlesWithTheirReExportsOnRequest() throws Exception {
		List<String> runtime = List.of("org.eclipse.core.runtime", "org.eclipse.osgi", "org.eclipse.equinox.common", "org.eclipse.core.jobs",
				"org.eclipse.equinox.registry", "org.eclipse.equinox.preferences", "org.eclipse.core.contenttype", "org.eclipse.equinox.app");
		// With false the Eclipse runtime bundles are kept: for the hosted bundle they come before
		// vellavex.utilities, for the client after the two bundles it reaches through the hosted
		// one.
		assertEquals(Stream.concat(runtime.stream(), Stream.of("vellavex.utilities")).toList(),
				((List<?>) job("bundleCodeBase", "vellavex.utilities.hosted", false, null)).get(0));
		// the client's Require-Bundle has a space after the comma
		assertEquals(Stream.concat(Stream.of("vellavex.utilities.hosted", "vellavex.utilities"), runtime.stream()).toList(),
				((List<?>) job("bundleCodeBase", "vellavex.utilities.client", false, null)).get(0));
	}

	@Test
	void serviceUseBorrowsAServiceAndGivesItBack() throws Exception {
		assertEquals(List.of(List.of("vellavex.utilities.hosted"), true), job("serviceUse", 2));
	}

	@Test
	void serviceProviderComponentHandsAFilteredConsumerOnlyTheMatchingService() throws Exception {
		assertEquals(List.of("a", Set.of("a"), Set.of("a", "b")), job("serviceProvider"));
	}

	@Test
	void additionalBundleClassLoaderLoadsFromAnAddedBundleOnly() throws Exception {
		assertEquals(List.of(true, "ClassNotFoundException"), job("additionalBundleClassLoader"));
	}

	@Test
	void jarClassLoaderGivesANonCachedUrlThatReadsTheResource() throws Exception {
		// The non-cached URL wraps the jar's file URI, and reading it gives the file content.
		assertEquals(List.of("jar-noncached:" + _extraJar.toFile().toURI() + "!/res/hello.txt", "hello"),
				job("jarResource", _extraJar.toFile(), "res/hello.txt"));
		// a stream on the cached jar file stays readable
		assertEquals(List.of("hello", "hello"), job("jarResourceBesideACachedRead", _extraJar.toFile(), "res/hello.txt"));
	}

	@Test
	void ioUtilsListsAndReadsBundleEntriesOfJarAndFolderBundles() throws Exception {
		// Entries of the jar bundle come back as jar: URLs into the hosted jar, entries of the
		// folder bundle as file URIs.
		String res = "jar:" + _hostedJar.toFile().toURI() + "!/vellavex/utilities/hosted/res/";
		// Arguments are the bundle, the root, the folder to list and the file to read; a missing
		// file reads as null.
		assertEquals(Arrays.asList(res + "provider.xml", res + "strategy.properties", "stratA=2\nstratB=1\n"),
				job("bundleEntries", "vellavex.utilities.hosted", "/", "/vellavex/utilities/hosted/res", STRATEGY_PROPERTIES));
		assertEquals(Arrays.asList(_clientDir.resolve("META-INF/MANIFEST.MF").toFile().toURI().toString(), null),
				job("bundleEntries", "vellavex.utilities.client", "/", "META-INF", "missing.txt"));
		// a root below the root of the jar bundle
		assertEquals(Arrays.asList(res + "sub/deep.txt", null),
				job("bundleEntries", "vellavex.utilities.hosted", "/vellavex/utilities/hosted/res/", "sub", "missing.txt"));
	}

	@Test
	void genericEventPartitionizerHandsItsBatchToTheDispatcherService() throws Exception {
		// Expected: one dispatch, carrying one batch with both events.
		assertEquals(List.of(1, List.of(List.of("a", "b"))), job("dispatchedBatches", List.of("a", "b")));
	}

	@Test
	void analyseManagerServiceIsRegisteredBySCRAndMeasures() throws Exception {
		assertEquals(List.of("vellavex.utilities.analysis.AnalyseManager", true), job("analyseManagerService"));
	}

	@Test
	void propertyFileIsCopiedIntoTheStateLocationOnFirstUseOnly() throws Exception {
		// The state location of the hosted bundle, below instance/.metadata/.plugins.
		Path stateFile = _workDir.resolve("instance/.metadata/.plugins/vellavex.utilities.hosted/strategy.properties");
		// The map is keyed by the numbers, so stratA=2 and stratB=1 turn into 1 to stratB and 2 to
		// stratA.
		assertEquals(List.of(stateFile.toString(), Map.of(1, "stratB", 2, "stratA")), job("strategyProperties", STRATEGY_PROPERTIES));
		// Overwriting the copy shows that the second call reads the state file and does not copy
		// the bundle's file again.
		Files.writeString(stateFile, "stratC=1\n");
		assertEquals(List.of(stateFile.toString(), Map.of(1, "stratC")), job("strategyProperties", STRATEGY_PROPERTIES));
	}

	@Test
	void liboLogFilesLocatorFindsLogsAndBacksUpTheNewestDump() throws Exception {
		Path logs = Files.createDirectories(_workDir.resolve("instance/logs"));
		Path crash = Files.createDirectories(_workDir.resolve("instance/vText/writer/vi/libo/crash"));
		for (String name : List.of("libo-1.log", "old.dmp", "other.txt")) {
			Files.writeString(logs.resolve(name), name);
		}
		Files.writeString(crash.resolve("newer.dmp"), "newer");
		// older.dmp gets an early time, so newer.dmp, just written, is the newest dump.
		Files.setLastModifiedTime(Files.writeString(crash.resolve("older.dmp"), "older"), FileTime.fromMillis(1_000_000));
		// Expected: the log files, the dump files in logs, and the logs folder after the newest
		// crash dump has been copied in with the prefix dump-.
		assertEquals(List.of(Set.of("libo-1.log"), Set.of("old.dmp"), Set.of("dump-newer.dmp", "libo-1.log", "other.txt")),
				job("liboLogFiles", "writer"));
		assertEquals("newer", Files.readString(logs.resolve("dump-newer.dmp")));
	}

	/**
	 * Runs the job method of that name of the test bundle's HostedJobs.
	 */
	private static Object job(String name, Object... args) throws Exception {
		// getMethods gives only public methods, and the first one with the name wins, so overloads
		// are not told apart and args must fit that one.
		for (Method method : _jobs.getMethods()) {
			if (method.getName().equals(name)) {
				// A null target works because the job methods are static; exceptions they throw
				// arrive wrapped in InvocationTargetException.
				return method.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/**
	 * Writes root/folder with the folders and files below it into a jar, named by their paths from
	 * root (folders ending with '/').
	 */
	private static Path jar(Path jar, Path root, String folder, Manifest manifest) throws IOException {
		// Files.walk yields the folder itself first, so each folder entry comes before its
		// contents.
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar), manifest); Stream<Path> files = Files.walk(root.resolve(folder))) {
			for (Path file : (Iterable<Path>) files::iterator) {
				// Jar entry names use '/', whatever the platform separator is.
				String name = root.relativize(file).toString().replace(File.separatorChar, '/');
				out.putNextEntry(new JarEntry(Files.isDirectory(file) ? name + "/" : name));
				if (Files.isRegularFile(file)) {
					Files.copy(file, out);
				}
			}
		}
		return jar;
	}
}
