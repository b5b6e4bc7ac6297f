/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.gaml.types;

import gama.api.runtime.IScope;

public final class Cast {

	public static Integer asInt(IScope scope, Object value) {
		return value instanceof Number n ? n.intValue() : Integer.valueOf(String.valueOf(value).trim());
	}

	public static Boolean asBool(IScope scope, Object value) {
		return value instanceof Boolean b ? b : Boolean.valueOf(String.valueOf(value).trim());
	}

	public static String asString(IScope scope, Object value) {
		return value == null ? null : value.toString();
	}
}
