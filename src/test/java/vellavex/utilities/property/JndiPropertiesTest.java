/*
 * Checks how JndiProperties resolves a key: JNDI first, then system properties, then the caller's
 * default. A JNDI value of the wrong type is reported on System.err and skipped. MapContextFactory
 * supplies the JNDI side without a server by answering lookups from a fixed map through a dynamic
 * proxy. It is selected through the Context.INITIAL_CONTEXT_FACTORY system property.
 */
package vellavex.utilities.property;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.junit.jupiter.api.Test;

class JndiPropertiesTest {

	/** Stands in for an application server: answers lookups from a map. */
	public static class MapContextFactory implements InitialContextFactory {
		@Override
		public Context getInitialContext(Hashtable<?, ?> environment) {
			// Keys appear under both naming forms, java:comp/env/app/... and app/..., so the test
			// expects JndiProperties to find a key under either one.
			Map<String, Object> values = Map.of("java:comp/env/app/name", "jndi", "app/count", 42, "app/wrong", 5);
			return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class }, (proxy, method, args) -> {
				// Any method other than lookup, and any name not in the map, throws
				// NameNotFoundException.
				if (method.getName().equals("lookup") && values.containsKey(args[0])) {
					return values.get(args[0]);
				}
				throw new NameNotFoundException(String.valueOf(args == null ? null : args[0]));
			});
		}
	}

	@Test
	void fallsBackToSystemPropertiesThenToTheDefault() {
		// The keys carry a test prefix so they are set only by this test, and finally clears them.
		System.setProperty("vellavex.jndiTest.name", "system");
		System.setProperty("vellavex.jndiTest.count", "no number");
		System.setProperty("vellavex.jndiTest.empty", "");
		try {
			// No initial context factory is set here, so JNDI yields nothing and every value comes
			// from system properties or the default.
			JndiProperties properties = new JndiProperties("app");
			assertEquals("system", properties.getString("vellavex.jndiTest.name", "default"));
			assertEquals("default", properties.getString("vellavex.jndiTest.none", "default"));
			// The count text is not a number, so the default 3 is returned rather than an
			// exception thrown.
			assertEquals(3, properties.getInt("vellavex.jndiTest.count", 3));
			// An empty system value counts as absent for getNonEmptyString.
			assertEquals("default", properties.getNonEmptyString("vellavex.jndiTest.empty", "default"));
		} finally {
			System.clearProperty("vellavex.jndiTest.name");
			System.clearProperty("vellavex.jndiTest.count");
			System.clearProperty("vellavex.jndiTest.empty");
		}
	}

	@Test
	void readsJndiFirstAndSkipsValuesOfTheWrongType() {
		PrintStream err = System.err;
		ByteArrayOutputStream collected = new ByteArrayOutputStream();
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MapContextFactory.class.getName());
		// A system property called name exists too, so the result jndi shows that JNDI takes
		// precedence.
		System.setProperty("name", "system");
		try {
			JndiProperties properties = new JndiProperties("app");
			// System.err is captured only after construction, so only messages from the lookups
			// are collected.
			System.setErr(new PrintStream(collected, true));
			assertEquals("jndi", properties.getString("name", "default"));
			assertEquals(42, properties.getInt("count", 0));
			// app/wrong holds the Integer 5 where a String is wanted, so it is skipped. No system
			// property called wrong exists, so the default comes back.
			assertEquals("default", properties.getString("wrong", "default"));
		} finally {
			System.setErr(err);
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
			System.clearProperty("name");
		}
		assertTrue(collected.toString().contains("The JNDI value of the property wrong has the wrong data type: java.lang.String expected."), collected::toString);
	}
}
