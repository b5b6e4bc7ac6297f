/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.gaml.types;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import gama.api.additions.IGamaGetter;
import gama.api.runtime.IScope;

/** The file types that plug-ins register, each with its extensions and the builder that opens a path. */
public final class GamaFileType {

	private record FileType(String[] extensions, IGamaGetter builder) {}

	private static final Map<String, FileType> FILE_TYPES = new LinkedHashMap<>();

	public static void register(String fileType, IGamaGetter builder, String... extensions) {
		FILE_TYPES.put(fileType, new FileType(extensions, builder));
	}

	public static boolean verifyExtension(String fileType, String path) {
		FileType type = FILE_TYPES.get(fileType);
		return type != null && path != null && Arrays.stream(type.extensions()).anyMatch(e -> path.endsWith("." + e));
	}

	/** Opens a path the way the host does: with the builder of the file type that holds its extension. */
	public static Object createFile(IScope scope, String path) {
		for (Map.Entry<String, FileType> type : FILE_TYPES.entrySet()) {
			if (verifyExtension(type.getKey(), path)) return type.getValue().builder().get(scope, path);
		}
		throw new IllegalArgumentException("No file type registered for " + path);
	}
}
