/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.types.list;

import java.util.List;

public interface IList<E> extends List<E> {}
