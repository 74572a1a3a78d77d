package app.traced.core;

import app.traced.database.entities.PolicyDocument;

import java.util.function.Predicate;

/**
 * Predicate matching a string against a policy document uuid, a download name or another string.
 */
public final class MatchPredicate implements Predicate {

	public final String matchString;
	public final int kind;

	/**
	 * Constructor.
	 *
	 * @param match  String to match on
	 * @param kind   which kind of value is tested
	 */
	public MatchPredicate(String match, int kind) {
		this.kind = kind;
		this.matchString = match;
	}

	@Override
	public boolean test(Object value) {
		boolean result;
		switch (kind) {
			case 0:
				PolicyDocument policyDocument = (PolicyDocument) value;
				// Kind 0 compares the uuid case-sensitively, and a null uuid throws.
				result = policyDocument.getUuid().equals(matchString);
				break;
			case 1:
				NamedCallback downloadApk = (NamedCallback) value;
				// Kind 1 matches only the name with "download/" in front. For example, the name
				// "x" matches "download/x".
				result = (("download/" + downloadApk.name).equals(matchString));
				break;
			default:
				String match = (String) value;
				// Any other kind compares case-insensitively, and a null value gives false.
				result = matchString.equalsIgnoreCase(match);
		}
		return result;
	}
}
