/*
 * Holds one resource assignment: the stored record's code, project, resource, user and units. The
 * copy constructor duplicates every field. Equality and hashing use storedCode alone.
 */
package Project;

public final class ResourceAssignment {
	public int storedCode;
	public int projectCode;
	public int resourceCode;
	public int userCode;
	public float units;

	ResourceAssignment(int storedCode, int projectCode, int resourceCode, int userCode, float units) {
		this.storedCode = storedCode;
		this.projectCode = projectCode;
		this.userCode = userCode;
		this.resourceCode = resourceCode;
		this.units = units;
	}
	
	ResourceAssignment(ResourceAssignment other) {
		this.storedCode = other.storedCode;
		this.projectCode = other.projectCode;
		this.userCode = other.userCode;
		this.resourceCode = other.resourceCode;
		this.units = other.units;
	}

	/**
	 * All assignments with storedCode 0 are equal to each other, so code that must find one
	 * particular row compares references instead.
	 */
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			return true;
		}
		if (!(obj instanceof ResourceAssignment)) {
			return false;
		}
		return this.storedCode == ((ResourceAssignment) obj).storedCode;
	}

	public int hashCode() {
		return this.storedCode;
	}
}
