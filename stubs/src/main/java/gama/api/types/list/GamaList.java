/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.types.list;

import java.util.ArrayList;
import java.util.Collection;

public class GamaList<E> extends ArrayList<E> implements IList<E> {

	public GamaList(Collection<? extends E> values) {
		super(values);
	}
}
