/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.gaml.types;

/** The types registered under their GAML names. */
@FunctionalInterface
public interface ITypesManager {

	GamaType<?> get(String name);
}
