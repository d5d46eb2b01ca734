package imaging;

/**
 * Keeps the best of the accepted candidates for a call with the given argument types; two
 * candidates of which neither is better leave the result ambiguous (null).
 */
abstract class CandidateSelector2 implements CandidateCollector {
    private ClassInfo[] parameterTypes;

    private MemberCandidate best;

    private boolean ambiguous;

    protected CandidateSelector2(ClassInfo[] parameterTypes) {
        this.parameterTypes = parameterTypes;
    }

    protected abstract boolean accepts(MemberCandidate candidate);

    protected abstract boolean isBetter(MemberCandidate first, MemberCandidate second);

    @Override
    public void add(MemberCandidate candidate) {
        if (!accepts(candidate))
            return;
        // A strictly better candidate replaces the best and clears any earlier ambiguity.
        if (best == null || isBetter(candidate, best)) {
            best = candidate;
            ambiguous = false;
        } else if (!isBetter(best, candidate)) {
            ambiguous = true;
        }
    }

    MemberCandidate getResult() {
        return ambiguous ? null : best;
    }

    /** The candidate takes exactly as many parameters as there are arguments, each fitting. */
    protected boolean passesRank(MemberCandidate candidate) {
        TypedValue[] parameters = candidate.getParameters();
        // The counts must match exactly, so no variable-length argument list is matched.
        if (parameters.length != parameterTypes.length)
            return false;
        for (int i = 0; i < parameters.length; i++)
            if (!TypeCompat.isStrictlyCompatible(parameterTypes[i], parameters[i]))
                return false;
        return true;
    }

    /** Every parameter of the first fits the second's and at least one is narrower. */
    protected boolean isPreferred(MemberCandidate first, MemberCandidate second) {
        TypedValue[] a = first.getParameters();
        TypedValue[] b = second.getParameters();
        if (a.length != b.length)
            return false;
        boolean narrower = false;
        for (int i = 0; i < a.length; i++) {
            if (!TypeCompat.isStrictlyCompatible(a[i], b[i]))
                return false;
            // Narrower is judged by type identity: equal types fit but do not make the first
            // preferred.
            narrower |= a[i].getType() != b[i].getType();
        }
        return narrower;
    }
}
