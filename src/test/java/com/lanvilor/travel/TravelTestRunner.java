package com.lanvilor.travel;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the replacement server's classes (and the Gson it shares with tests) left
 * to the JVM's own class loader, so that every test of the run shares one server.
 */
public class TravelTestRunner extends RobolectricTestRunner {

	public TravelTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.lanvilor.stubserver")
				.doNotAcquirePackage("com.google.gson")
				.build();
	}
}
