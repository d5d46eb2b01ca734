/*
 * Splits acceptance into a subclass match test followed by the inherited passesRank check.
 * Candidates are then ordered by isPreferred first and by smaller depth second.
 */
package imaging;

abstract class RankingFilter extends CandidateSelector2 {
    protected RankingFilter(ClassInfo[] parameterTypes) {
        super(parameterTypes);
    }

    @Override
    protected final boolean accepts(MemberCandidate candidate) {
        if (!matchesCandidate(candidate))
            return false;
        return passesRank(candidate);
    }

    protected abstract boolean matchesCandidate(MemberCandidate candidate);

    /**
     * If isPreferred says neither candidate beats the other, depth decides. Depths 1 and 3 make
     * the first better, while equal depths give false in both directions.
     */
    @Override
    protected final boolean isBetter(MemberCandidate first, MemberCandidate second) {
        if (isPreferred(first, second))
            return true;
        if (isPreferred(second, first))
            return false;
        return (first.getDepth() < second.getDepth());
    }
}
