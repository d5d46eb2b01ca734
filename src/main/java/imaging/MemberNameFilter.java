/*
 * Supplies the name test for RankingFilter. A candidate passes only if its kind code is 2, its
 * static flag equals the stored one and its name equals the stored name; ranking among the passing
 * candidates is left to the base classes.
 */
package imaging;

class MemberNameFilter extends RankingFilter {
    private String name;

    private boolean isStatic;

    MemberNameFilter(String name, boolean isStatic, ClassInfo[] parameterTypes) {
        super(parameterTypes);
        this.name = name;
        this.isStatic = isStatic;
    }

    @Override
    protected final boolean matchesCandidate(MemberCandidate candidate) {
        if (candidate.getKind() != 2)
            return false;
        if (candidate.isStatic() != this.isStatic)
            return false;
        return StringUtils2.equals(candidate.getName(), this.name);
    }
}
