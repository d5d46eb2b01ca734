package imaging;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Binds the public members that a MemberCollector found on one type: fields and getters by name,
 * methods, indexers ("get"), constructors and op_ operator methods by the best match of their
 * parameters. It owns the candidates, so a bound candidate is invoked through this resolver.
 */
abstract class MemberResolver extends MemberInvoker implements CandidateCollector
{
	/**
	 * Shared empty result for unknown names; it must never be added to.
	 */
	private static final ArrayList NONE = new ArrayList();

	private Class targetType;
	private ArrayList constructors = new ArrayList();
	private HashMap membersByName = new HashMap();

	/**
	 * Subclass fields are not yet initialized while the collector works with this during
	 * construction.
	 */
	protected MemberResolver(Class targetType, MemberCollector members)
	{
		this.targetType = targetType;
		members.applyTo(this);
		members.accept(this);
	}

	@Override
	public void add(MemberCandidate candidate)
	{
		// Constructors are kept apart; all other members share one list per name, so overloads
		// stay in the order added.
		if (candidate.getKind() == 1)
		{
			constructors.add(candidate);
			return;
		}
		ArrayList list = (ArrayList) membersByName.get(candidate.getName());
		if (list == null)
			membersByName.put(candidate.getName(), list = new ArrayList());
		list.add(candidate);
	}

	@Override
	public boolean canHandle(Class valueType)
	{
		// Only the exact class is handled, not its subclasses.
		return valueType == targetType;
	}

	@Override
	BoundMember findMember(String name)
	{
		return findProperty(name, true);
	}

	@Override
	BoundMember findMember(Object instance, String name)
	{
		return findProperty(name, false);
	}

	/**
	 * The member that an assignment sets: an instance field of that name.
	 */
	@Override
	BoundMember findMember(Object instance, String name, ClassInfo value)
	{
		// Only instance fields qualify; static fields and setter methods are skipped.
		for (Object o : candidates(name))
		{
			MemberCandidate candidate = (MemberCandidate) o;
			if (candidate.getKind() == 6 && !candidate.isStatic())
				return candidate;
		}
		return null;
	}

	/** An indexer is an instance method named get. */
	@Override
	BoundMember findMember(Object instance, ClassInfo[] parameters)
	{
		return select(candidates("get"), 2, false, parameters);
	}

	@Override
	BoundMember findMember(String name, ClassInfo[] parameters)
	{
		return select(candidates(name), 2, true, parameters);
	}

	@Override
	BoundMember findMember(Object instance, String name, ClassInfo[] parameters)
	{
		return select(candidates(name), 2, false, parameters);
	}

	@Override
	BoundMember findMember(ClassInfo[] parameters)
	{
		// select ignores isStatic for kind 1, so false here has no effect.
		return select(constructors, 1, false, parameters);
	}

	BoundMember findUnaryOperator(String name, ClassInfo operand)
	{
		return select(candidates(name), 2, true, new ClassInfo[] { operand });
	}

	/**
	 * The operator method of this type, else of the other operand's type.
	 */
	BoundMember findBinaryOperator(String name, ClassInfo left, ClassInfo right, MemberResolver other)
	{
		ClassInfo[] operands = { left, right };
		BoundMember method = select(candidates(name), 2, true, operands);
		// The other type is asked only when this one has no fit, even if the other's fit has more
		// exact matches.
		if (method != null || other == null)
			return method;
		return other.select(other.candidates(name), 2, true, operands);
	}

	/**
	 * A conversion from one type to another: a static one-argument method of either type that
	 * returns exactly the target type, as valueOf does.
	 */
	BoundMember findOperator(ClassInfo from, ClassInfo to, MemberResolver other)
	{
		BoundMember method = findConverter(from, to);
		if (method != null || other == null)
			return method;
		return other.findConverter(from, to);
	}

	private BoundMember findConverter(ClassInfo from, ClassInfo to)
	{
		// HashMap order is unspecified, so when several converters fit, which one is returned is
		// not fixed.
		for (Object list : membersByName.values())
		{
			for (Object o : (ArrayList) list)
			{
				MemberCandidate candidate = (MemberCandidate) o;
				// The return type must equal the target exactly, while the argument needs only to
				// be accepted.
				if (candidate.getKind() == 2 && candidate.isStatic() && candidate.getValueType().getType() == to.getType()
					&& candidate.getParameters().length == 1 && accepts(candidate.getParameters()[0], from))
					return candidate;
			}
		}
		return null;
	}

	/**
	 * A field of that name, else a getter without parameters: name, getName or isName.
	 */
	private BoundMember findProperty(String name, boolean isStatic)
	{
		for (Object o : candidates(name))
		{
			MemberCandidate candidate = (MemberCandidate) o;
			// A field wins over a getter of the same name.
			if (candidate.getKind() == 6 && candidate.isStatic() == isStatic)
				return candidate;
		}
		// E.g. "size" gives getSize and isSize; an empty name gives plain "get" and "is".
		String suffix = name.length() == 0 ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		String[] names = { name, "get" + suffix, "is" + suffix };
		for (int i = 0; i < names.length; i++)
		{
			// Tried in the order name, getName, isName; the first with a parameterless match wins.
			BoundMember getter = select(candidates(names[i]), 2, isStatic, ValueExpression.EMPTY);
			if (getter != null)
				return getter;
		}
		return null;
	}

	private ArrayList candidates(String name)
	{
		ArrayList list = (ArrayList) membersByName.get(name);
		return list != null ? list : NONE;
	}

	/**
	 * The candidate of the kind whose parameters take the arguments with the most exact type
	 * matches; between equals the member of the more derived class wins, then the first found.
	 */
	private BoundMember select(ArrayList list, int kind, boolean isStatic, ClassInfo[] arguments)
	{
		MemberCandidate best = null;
		int bestScore = -1;
		for (Object o : list)
		{
			MemberCandidate candidate = (MemberCandidate) o;
			if (candidate.getKind() != kind || (kind != 1 && candidate.isStatic() != isStatic))
				continue;
			int score = score(candidate, arguments);
			// The score >= 0 test keeps best from being read while still null, since bestScore
			// starts at -1. A lower depth means a more derived class.
			if (score > bestScore || (score == bestScore && score >= 0 && candidate.getDepth() < best.getDepth()))
			{
				best = candidate;
				bestScore = score;
			}
		}
		// Null when no candidate of the kind fits.
		return bestScore >= 0 ? best : null;
	}

	/**
	 * -1 when the arguments do not fit the parameters, else the number of exact type matches. The
	 * trailing arguments of a var-args member go into its array.
	 */
	private static int score(MemberCandidate candidate, ClassInfo[] arguments)
	{
		TypedValue[] parameters = candidate.getParameters();
		int fixedCount = candidate.isVarArgs() ? parameters.length - 1 : parameters.length;
		// E.g. f(int, String...) takes one or more arguments, while a non-var-args member needs
		// exactly as many arguments as parameters.
		if (candidate.isVarArgs() ? arguments.length < fixedCount : arguments.length != fixedCount)
			return -1;
		int score = 0;
		for (int i = 0; i < arguments.length; i++)
		{
			// Arguments past the fixed parameters are matched against the array's element type,
			// e.g. (int, String, String) against (int, String...).
			ClassInfo parameter = i < fixedCount ? parameters[i] : parameters[fixedCount].getElementType();
			if (!accepts(parameter, arguments[i]))
				return -1;
			// A widening fit is accepted but adds nothing to the score.
			if (parameter.getType() == arguments[i].getType())
				score++;
		}
		return score;
	}

	/**
	 * A null literal fits any parameter that can hold null; any other argument fits as
	 * TypeCompat.isStrictlyCompatible says (a primitive also fits its wrapper's supertypes).
	 */
	private static boolean accepts(ClassInfo parameter, ClassInfo argument)
	{
		if (argument.isNullLiteral())
			return parameter.canBeNull();
		return TypeCompat.isStrictlyCompatible(argument, parameter);
	}
}
