/*
 * Compiles a small class gen.Hello at test start with the system Java compiler and packs it into a
 * jar, so the class exists only in that jar and as bytes. The tests then load it through
 * GClassLoader's static API, JarClassLoader and ByteClassLoader, and call its hi method by
 * reflection. GClassLoader's static JARS_TO_ADD and user.dir are reset in finally, and the loader
 * is rebuilt without the jar. A further jar stores a subclass before its superclass to check
 * preLoadAll.
 */
package vellavex.utilities.classloader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loads gen.Hello, compiled here and kept off the test class path, from a jar and from bytes.
 */
class GClassLoaderTest {

	@TempDir
	static Path _dir;

	static Path _jar;

	static byte[] _classBytes;

	@BeforeAll
	static void buildJar() throws IOException {
		Path source = Files.createDirectories(_dir.resolve("src/gen")).resolve("Hello.java");
		Files.writeString(source, "package gen; public class Hello { public String hi(String name) { return \"hi \" + name; } }");
		// A compiler result of 0 means success; the class file goes under classes/gen.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", _dir.resolve("classes").toString(), source.toString()));
		// The raw bytes are kept for ByteClassLoader and also written into the jar.
		_classBytes = Files.readAllBytes(_dir.resolve("classes/gen/Hello.class"));
		_jar = _dir.resolve("hello.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(_jar))) {
			out.putNextEntry(new JarEntry("gen/Hello.class"));
			out.write(_classBytes);
			out.closeEntry();
		}
	}

	/** Execute a method of a class from a jar named in JARS_TO_ADD. */
	@Test
	void executesMethodFromAddedJar() throws Exception {
		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", _dir.toString()); // the rules folder is created below it
		GClassLoader.JARS_TO_ADD = new String[] { _jar.toString() };
		try {
			// A new loader is built after setting JARS_TO_ADD so that it includes the jar.
			GClassLoader.createNewClassLoader();
			// Given the class name, method name, parameter types and arguments, it is expected to
			// create an instance and call the method.
			Object result = GClassLoader.execute("gen.Hello", "hi", new Class[] { String.class }, new Object[] { "Bob" });
			assertEquals("hi Bob", result);
			Object hello = GClassLoader.createObject("gen.Hello");
			// This overload calls the method on an object that already exists.
			assertEquals("hi Al", GClassLoader.execute("hi", new Class[] { String.class }, hello, new Object[] { "Al" }));
			assertTrue(Files.isDirectory(_dir.resolve("rules")));
			// error paths
			GClassLoaderException missing = assertThrows(GClassLoaderException.class, () -> GClassLoader.createObject("gen.Missing"));
			assertInstanceOf(ClassNotFoundException.class, missing.getCause());
			// hi has no form without parameters, so this call is expected to fail with
			// GClassLoaderException.
			assertThrows(GClassLoaderException.class, () -> GClassLoader.execute("gen.Hello", "hi"));
		} finally {
			GClassLoader.JARS_TO_ADD = null;
			// Rebuilding with JARS_TO_ADD null leaves a loader without the jar for later tests.
			GClassLoader.createNewClassLoader();
			System.setProperty("user.dir", userDir);
		}
	}

	/** JarClassLoader finds the class in its jar; a class in none of its jars is not found. */
	@Test
	void jarClassLoaderLoadsFromJar() throws Exception {
		try (JarClassLoader loader = new JarClassLoader(getClass().getClassLoader(), _jar.toFile())) {
			Class<?> hello = loader.loadClass("gen.Hello");
			// The class must be defined by the jar loader itself rather than by its parent.
			assertSame(loader, hello.getClassLoader());
			assertEquals("hi Bob", hello.getMethod("hi", String.class).invoke(hello.getDeclaredConstructor().newInstance(), "Bob"));
			assertEquals(1, loader.getJarFiles().size());
			assertThrows(ClassNotFoundException.class, () -> loader.loadClass("gen.Missing"));
		}
	}

	/** preLoadAll defines each class of the jar once, also a subclass stored before its superclass. */
	@Test
	void preLoadAllTakesSubclassBeforeSuperclass() throws Exception {
		Path src = Files.createDirectories(_dir.resolve("src/dep"));
		Files.writeString(src.resolve("Base.java"), "package dep; public class Base {}");
		Files.writeString(src.resolve("Child.java"), "package dep; public class Child extends Base {}");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", _dir.resolve("classes").toString(),
				src.resolve("Base.java").toString(), src.resolve("Child.java").toString()));
		Path jar = _dir.resolve("dep.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
			// Child is written first, so preLoadAll must handle a subclass whose superclass comes
			// later in the jar.
			for (String name : new String[] { "dep/Child.class", "dep/Base.class" }) {
				out.putNextEntry(new JarEntry(name));
				out.write(Files.readAllBytes(_dir.resolve("classes").resolve(name)));
			}
		}
		try (JarClassLoader loader = new JarClassLoader(getClass().getClassLoader(), jar.toFile())) {
			// The result follows jar order and lists each class once.
			assertEquals(List.of("dep.Child", "dep.Base"), loader.preLoadAll().stream().map(Class::getName).toList());
		}
	}

	/** ByteClassLoader defines the class from its bytes, in a new loader each call. */
	@Test
	void byteClassLoaderLoadsFromBytes() throws Exception {
		Class<?> hello = ByteClassLoader.load(_classBytes, "gen.Hello");
		assertEquals("hi Bob", hello.getMethod("hi", String.class).invoke(hello.getDeclaredConstructor().newInstance(), "Bob"));
		// Each call uses a new loader, so the same bytes give two distinct Class objects.
		assertNotSame(hello, ByteClassLoader.load(_classBytes, "gen.Hello"));
	}

}
