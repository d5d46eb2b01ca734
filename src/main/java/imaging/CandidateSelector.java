/*
 * Picks, from candidates fed one at a time through add, the single kind-4 or kind-6 member with
 * the given name and static flag at the smallest depth. getResult gives null when nothing matched
 * or when two candidates share that smallest depth.
 */
package imaging;

class CandidateSelector implements CandidateCollector {
    private String name;

    private boolean isStatic;

    private MemberCandidate best;

    private int ties;

    CandidateSelector(String name, boolean isStatic) {
        this.name = name;
        this.isStatic = isStatic;
    }

    @Override
    public void add(MemberCandidate c) {
        if (!isMatch(c))
            return;
        if (this.best == null) {
            this.best = c;
            this.ties = 0;
        } else {
            // Depths 3, 2, 2 leave best at depth 2 with ties 1, so getResult is null. A later
            // depth-1 candidate resets ties to 0, and larger depths change nothing.
            int diff = this.best.getDepth() - c.getDepth();
            if (diff == 0) {
                this.ties++;
            } else if (diff > 0) {
                this.best = c;
                this.ties = 0;
            }
        }
    }

    private boolean isMatch(MemberCandidate candidate) {
        switch (candidate.getKind()) {
            case 4:
            case 6:
                return (candidate.isStatic() == this.isStatic &&
                        StringUtils2.equals(candidate.getName(), this.name));
        }
        return false;
    }

    public MemberCandidate getResult() {
        return (this.ties == 0) ? this.best : null;
    }
}
