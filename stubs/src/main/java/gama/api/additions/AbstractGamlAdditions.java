/*
 * Stand-in for the host modelling platform's API (gama.api), not the platform itself: only what this
 * plug-in calls, written from its callers.
 */
package gama.api.additions;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import gama.api.gaml.types.GamaFileType;
import gama.api.gaml.types.GamaType;
import gama.api.gaml.types.ITypesManager;
import gama.api.runtime.IScope;
import gama.api.types.file.GamaFile;
import gama.api.types.list.IList;

/**
 * The registration calls record what a plug-in gives them; {@link #operator} and {@link #field} are the
 * host's part, which calls a registered GAML name the way a model would. The type ids are ignored.
 */
public abstract class AbstractGamlAdditions {

	/** An operator's Java parameter types after the scope, or null when it is matched by name alone. */
	private record Operator(Class<?>[] parameters, IGamaGetter getter) {

		boolean accepts(Object[] args) {
			return parameters == null || parameters.length == args.length && IntStream.range(0, args.length)
					.allMatch(k -> (parameters[k] == int.class ? Integer.class : parameters[k]).isInstance(args[k]));
		}
	}

	private static final Map<String, GamaType<?>> TYPES = new HashMap<>();
	private static final Map<String, IGamaGetter> FIELDS = new HashMap<>();
	private static final Map<String, List<Operator>> OPERATORS = new HashMap<>();

	public static final ITypesManager TM = TYPES::get;
	public static final Class<?> SC = IScope.class, LI = IList.class, S = String.class, O = Object.class,
			I = Integer.class, i = int.class, B = Boolean.class, GF = GamaFile.class;
	public static final int[] AI = {};
	public static final boolean T = true, F = false;

	public abstract void initialize() throws SecurityException, NoSuchMethodException;

	public static String[] S(String... strings) {
		return strings;
	}

	public static int[] I(int... ints) {
		return ints;
	}

	protected void _type(String name, GamaType<?> type, Class<?>... classes) {
		TYPES.put(name, type);
	}

	protected void _field(Class<?> owner, String name, IGamaGetter getter, int id1, Class<?> returnType, int id2,
			int id3, int id4) {
		FIELDS.put(name, getter);
	}

	protected void _operator(String[] names, Method method, String doc, int[] ids, Class<?> returnType,
			boolean flag1, int id1, int id2, int id3, int id4, IGamaGetter getter, boolean flag2) {
		register(names, method, getter);
	}

	protected void _operator(String[] names, Constructor<?> constructor, int id1, int[] ids, Class<?> returnType,
			boolean flag, String fileType, IGamaGetter getter) {
		register(names, constructor, getter);
	}

	protected void _file(String name, Class<?> fileClass, IGamaGetter builder, int id1, int id2, int id3,
			String[] extensions) {
		GamaFileType.register(name, builder, extensions);
	}

	private static void register(String[] names, Executable target, IGamaGetter getter) {
		Class<?>[] parameters = target == null ? null
				: Arrays.copyOfRange(target.getParameterTypes(), 1, target.getParameterCount());
		for (String name : names) OPERATORS.computeIfAbsent(name, n -> new ArrayList<>()).add(new Operator(parameters, getter));
	}

	/** Calls the first operator registered under that name whose parameter types accept the arguments. */
	public static Object operator(IScope scope, String name, Object... args) {
		for (Operator op : OPERATORS.getOrDefault(name, List.of())) {
			if (op.accepts(args)) return op.getter().get(scope, args);
		}
		throw new IllegalArgumentException("No operator " + name + " takes " + Arrays.toString(args));
	}

	/** Reads the attribute registered under that name on the receiver. */
	public static Object field(IScope scope, Object receiver, String name) {
		IGamaGetter getter = FIELDS.get(name);
		if (getter == null) throw new IllegalArgumentException("No attribute " + name);
		return getter.get(scope, receiver);
	}
}
