/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.types.file;

import gama.api.runtime.IScope;

/** A file on a path whose contents are read into a buffer on first use. */
public abstract class GamaFile<C> {

	protected final String path;
	protected C buffer;

	protected GamaFile(IScope scope, String path) {
		this.path = path;
	}

	public C getContents(IScope scope) {
		if (buffer == null) fillBuffer(scope);
		return buffer;
	}

	protected abstract void fillBuffer(IScope scope);
}
