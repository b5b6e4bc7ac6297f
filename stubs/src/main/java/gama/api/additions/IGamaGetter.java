/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.additions;

import gama.api.runtime.IScope;

/** The call behind a registered GAML name; the nested forms take their operands one by one. */
@FunctionalInterface
public interface IGamaGetter {

	Object get(IScope scope, Object... args);

	@FunctionalInterface
	interface Unary extends IGamaGetter {
		Object value(IScope scope, Object target);

		@Override
		default Object get(IScope scope, Object... args) {
			return value(scope, args[0]);
		}
	}

	@FunctionalInterface
	interface Binary extends IGamaGetter {
		Object value(IScope scope, Object target, Object arg1);

		@Override
		default Object get(IScope scope, Object... args) {
			return value(scope, args[0], args[1]);
		}
	}

	@FunctionalInterface
	interface Ternary extends IGamaGetter {
		Object value(IScope scope, Object target, Object arg1, Object arg2);

		@Override
		default Object get(IScope scope, Object... args) {
			return value(scope, args[0], args[1], args[2]);
		}
	}

	@FunctionalInterface
	interface Quaternary extends IGamaGetter {
		Object value(IScope scope, Object target, Object arg1, Object arg2, Object arg3);

		@Override
		default Object get(IScope scope, Object... args) {
			return value(scope, args[0], args[1], args[2], args[3]);
		}
	}
}
