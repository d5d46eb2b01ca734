package imaging;

/**
 * Receives the member candidates that a MemberCollector found.
 */
interface CandidateCollector
{
	/**
	 * Called once per candidate found; the implementation decides what to keep.
	 */
	void add(MemberCandidate candidate);
}
