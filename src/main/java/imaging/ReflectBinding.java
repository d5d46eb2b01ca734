/*
 * Invokes reflected constructors, methods and fields of a target type, choosing the action by the
 * binding's index: 1 constructs, 2 calls a method and 6 reads or writes a field. The fixed-arity
 * entry points for zero to five arguments and the array entry point all build an argument array
 * sized to the declared parameters. They pack arguments beyond the last declared slot into a
 * varargs array when the member takes one, and fill parameters not passed with their attribute
 * defaults before dispatching.
 */
package imaging;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectBinding extends MemberResolver {
	ReflectBinding(Class targetType) {
		super(targetType, MemberCollector.collect(targetType, null));
	}

	@Override
	final Object invoke8(BoundMember b, Object o, Object target) throws Exception {
		// Field reads need no arguments and skip argument building; any other index goes through
		// the zero-argument path.
		switch (b.getIndex()) {
		case 6:
			return ((Field)o).get(target);
		default:
			return invokeWithArgs(b, o, target, null, null, null, null, null, 0);
		}
	}

	@Override
	final Object invoke7(BoundMember b, Object o, Object target, Object arg0) throws Exception {
		return invokeWithArgs(b, o, target, arg0, null, null, null, null, 1);
	}

	@Override
	final Object invoke6(BoundMember b, Object o, Object target, Object arg0, Object arg1) throws Exception {
		return invokeWithArgs(b, o, target, arg0, arg1, null, null, null, 2);
	}

	@Override
	final Object invoke5(BoundMember b, Object o, Object target, Object arg0, Object arg1, Object arg2) throws Exception {
		return invokeWithArgs(b, o, target, arg0, arg1, arg2, null, null, 3);
	}

	@Override
	final Object invoke4(BoundMember b, Object o, Object target, Object arg0, Object arg1, Object arg2, Object arg3) throws Exception {
		return invokeWithArgs(b, o, target, arg0, arg1, arg2, arg3, null, 4);
	}

	@Override
	final Object invoke3(BoundMember b, Object o, Object target, Object arg0, Object arg1, Object arg2, Object arg3, Object arg4) throws Exception {
		return invokeWithArgs(b, o, target, arg0, arg1, arg2, arg3, arg4, 5);
	}

	@Override
	Object invoke2(BoundMember b, Object mi, Object target, Object[] args) throws Exception {
		// For non-varargs members, an array already matching the declared count is passed through
		// unchanged; otherwise it is rebuilt so that varargs packing and defaults apply.
		if (args.length != b.getAttributes().length || b.isVarArgs()) {
			Object[] args2 = newArgArray(b);
			Object varSlot = buildVarargs(b, args.length);
			for (int i = 0; i < args.length; i++) {
				setArgAt(args2, varSlot, args[i], i);
			}
			fillDefaults(b, args2, varSlot, args.length);
			args = args2;
		}
		return invokeTarget(b, mi, target, args);
	}

	private Object invokeWithArgs(BoundMember b, Object target, Object instance, Object a1, Object a2,
			Object a3, Object a4, Object a5, int passed) throws Exception {
		// Here target is the reflected member and instance the receiver; passed says how many of
		// a1..a5 are real, so the null placeholders after them are never stored.
		Object[] args = newArgArray(b);
		Object varSlot = buildVarargs(b, passed);
		setArgIfBelow(args, varSlot, a1, 0, passed);
		setArgIfBelow(args, varSlot, a2, 1, passed);
		setArgIfBelow(args, varSlot, a3, 2, passed);
		setArgIfBelow(args, varSlot, a4, 3, passed);
		setArgIfBelow(args, varSlot, a5, 4, passed);
		fillDefaults(b, args, varSlot, passed);
		return invokeTarget(b, target, instance, args);
	}

	private static Object[] newArgArray(BoundMember b) {
		int len = b.getAttributes().length;
		// Members without parameters share one empty array instead of allocating a new one.
		return len == 0 ? NO_ARGS : new Object[len];
	}

	private static Object buildVarargs(BoundMember b, int passed) {
		// The varargs array's element type comes from the last attribute and its length from
		// getVarArgsIndex for the count passed; non-varargs members get null, which setArgAt and
		// fillDefaults treat as having no varargs slot.
		if (!b.isVarArgs()) {
			return null;
		}
		TypedValue[] attrs = b.getAttributes();
		return java.lang.reflect.Array.newInstance(attrs[attrs.length - 1].getElementType().getType(), b.getVarArgsIndex(passed));
	}

	private static void setArgIfBelow(Object[] a, Object slot, Object v, int i, int pc) {
		if (i < pc) {
			setArgAt(a, slot, v, i);
		}
	}

	// Places value at flat index i, or into the varargs slot if it lies past the last declared slot.
	private static void setArgAt(Object[] a, Object slot, Object v, int i) {
		// With 3 declared slots and a varargs array, index 1 goes to a[1] while index 4 goes to
		// element 2 of the array; without a varargs array the last slot takes the value directly.
		int last = a.length - 1;
		if (i < last || (i == last && slot == null)) {
			a[i] = v;
		}
		else {
			java.lang.reflect.Array.set(slot, i - last, v);
		}
	}

	private static void fillDefaults(BoundMember b, Object[] a, Object slot, int pc) {
		// The varargs array is stored in the last slot before defaults run; slots from pc onward
		// then take their attribute's default value unless that attribute is an array, so an array
		// already placed there stays.
		if (slot != null) {
			a[a.length - 1] = slot;
		}
		for (int i = pc; i < a.length; i++) {
			TypedValue tv = b.getAttributes()[i];
			if (!tv.isArray()) {
				a[i] = tv.getValue();
			}
		}
	}

	private static Object[] NO_ARGS = new Object[0];

	private Object invokeTarget(BoundMember b, Object o, Object target, Object[] args) throws Exception {
		// Reflection wraps exceptions thrown by the target, so the cause is rethrown and callers
		// see the target's own exception; indexes other than 1 and 2 are rejected.
		try {
			switch (b.getIndex()) {
			case 1:
				return ((Constructor)o).newInstance(args);
			case 2:
				return ((Method)o).invoke(target, args);
			default:
				throw new IllegalArgumentException("Parameter name: binding");
			}
		}
		catch (InvocationTargetException ex) {
			throw (Exception)ex.getCause();
		}
	}

	@Override
	final void set2(BoundMember binding, Object mi, Object obj, Object value) throws Exception {
		// Only field bindings can be assigned; every other index throws.
		switch (binding.getIndex()) {
		case 6:
			((Field)mi).set(obj, value);
			break;
		default:
			throw new IllegalArgumentException("Parameter name: binding");
		}
	}
}
