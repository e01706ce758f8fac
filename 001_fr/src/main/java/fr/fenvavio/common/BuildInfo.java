package fr.fenvavio.common;

/**
 * The version of the build, as the pom writes it in the jar's manifest.
 */
public final class BuildInfo {

	private static final BuildInfo INSTANCE = new BuildInfo();

	private final String version;

	private BuildInfo() {
		String implementationVersion = BuildInfo.class.getPackage().getImplementationVersion();
		version = implementationVersion == null ? "dev" : implementationVersion;
	}

	public static BuildInfo getInstance() {
		return INSTANCE;
	}

	public String getVersionFormatted() {
		return "v" + version;
	}
}
