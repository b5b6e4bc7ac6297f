/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public abstract class GamaType<T> {

	protected GamaType(ITypesManager typesManager) {}

	public abstract T cast(IScope scope, Object obj, Object param, boolean copy);
}
