/*
 * Plain record of a project resource, identified by code for equality and hashing and ordered by
 * name when sorted.
 */
package Project;

/**
 * A resource of a user's project sheets (folderCode 0 = all sheets): linkType 0 none, 1 a user,
 * 2 a contact, linkCode that user or contact, progress the capacity in percent. code is the id.
 */
public final class Resource implements Comparable {

  public String name;
  public int code, userCode, folderCode, linkCode, level;
  public short linkType;
  public float progress;

  public Resource(String name, int code, int start, int duration,
      int priority, int finish, float progress) {
    this.code = code;
    // Arguments are stored by position, not by their names: start becomes userCode, duration
    // folderCode, priority linkType and finish linkCode.
    this.userCode = start;
    this.folderCode = duration;
    // The cast keeps only the low 16 bits of priority.
    this.linkType = (short) priority;
    this.linkCode = finish;
    this.progress = progress;
    this.name = name;
  }

  public Resource() {
    name = "";
  }

  public String toString() {
    return name;
  }

  /**
   * Equality depends only on code; name and the other fields are ignored.
   */
  public boolean equals(Object o) {
    if (super.equals(o)) {
      return true;
    }
    if (!(o instanceof Resource)) {
      return false;
    }
    Resource t = (Resource) o;
    return (code == t.code);
  }

  public int hashCode() {
    return code;
  }

  /**
   * Orders by name while equals uses code, so two tasks can compare as 0 and still be unequal.
   */
  public int compareTo(Object as) {
    as = as.toString();
    // Any argument is compared through its toString, so a resource also orders against a plain
    // String; a null argument throws.
    return toString().compareTo((String) as);
  }
}
