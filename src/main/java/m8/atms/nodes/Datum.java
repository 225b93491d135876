/*
 * Base for named data whose identity is only its id string: equality, hash and natural ordering
 * all use it. An instance also compares equal to a plain String holding the same id.
 */
package m8.atms.nodes;

public abstract class Datum implements Comparable<Datum> {
	protected Datum(String id) {
		setId(id);
	}

	private String Id;

	public final String getId() {
		return Id;
	}

	private void setId(String value) {
		Id = value;
	}

	public final boolean equals(String other) {
		return getId().equals(other);
	}

	@Override
	public String toString() {
		return getId();
	}

	@Override
	public int hashCode() {
		// Equal ids give equal lengths and string hashes, so the hash stays consistent with
		// equals.
		return getId().hashCode() * 20 * getId().length();
	}

	public static String operator(Datum d) {
		return d.getId();
	}

	@Override
	public boolean equals(Object obj) {
		Datum otherDatum = obj instanceof Datum ? (Datum) obj : null;

		if (otherDatum != null) {
			return getId().equals(otherDatum.getId());
		}

		String otherString = obj instanceof String ? (String) obj : null;
		if (otherString != null) {
			return equals(otherString);
		}

		return false;
	}

	@Override
	public int compareTo(Datum d) {
		return getId().compareTo(d.getId());
	}
}
