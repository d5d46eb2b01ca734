/*
 * Matches member candidates by name and signature. It holds a name plus one or two ClassInfo
 * values that are handed to the ArgumentMatcher base, and offers a relaxed comparison against
 * variable-argument abstractions.
 */
package imaging;

class NamedMatcher extends ArgumentMatcher
{
    private String name;

    NamedMatcher(String _name, ClassInfo first)
    {
        super(new ClassInfo[] { first });
        name = _name;
    }

    NamedMatcher(String _name, ClassInfo first, ClassInfo second)
    {
        super(new ClassInfo[] { first, second });
        name = _name;
    }

    /**
     * Checks the name first, so matchesSignature runs only for candidates whose name equals the
     * stored one.
     */
    protected final boolean matchesName(MemberCandidate candidate)
    {
        if(!StringUtils2.equals(candidate.getName(), name))
            return false;
        return matchesSignature(candidate);
    }

    /**
     * Accepts an exact match. It also accepts a non-varargs concrete member against a varargs
     * abstraction when their parameter type codes agree position by position.
     */
    protected final boolean matchesWithVarArgs(MemberCandidate concrete, MemberCandidate abstraction)
    {
        if(matchesExactly(concrete, abstraction))
            return true;
        if(!isVarArgs(concrete) && isVarArgs(abstraction) && matchesArguments(concrete, abstraction))
            return true;
        return false;
    }

    /**
     * Walks only concrete's parameter count, so the abstraction must have at least that many
     * parameters.
     */
    private boolean matchesArguments(MemberCandidate concrete, MemberCandidate abstraction)
    {
        for(int i = 0; i < concrete.getParameters().length; i++)
            if(parameterAt(concrete, i).getTypeCode() != parameterAt(abstraction, i).getTypeCode())
                return false;

        return true;
    }
}
