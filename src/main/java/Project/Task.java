package Project;

/** Class storing the data of a unique task in memory */
public final class Task implements Comparable {

  public String name;
  public int code, start, duration, finish, level;
  public short priority;
  public float progress;

  public Task(String name, int code, int start, int duration,
      int priority, int finish, float progress) {
    this.code = code;
    this.start = start;
    this.duration = duration;
    this.priority = (short) priority;
    this.finish = finish;
    this.progress = progress;
    this.name = name;
  }

  public Task() {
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
    if (!(o instanceof Task)) {
      return false;
    }
    Task t = (Task) o;
    return (code == t.code);
  }

  /**
   * Orders by name while equals uses code, so two tasks can compare as 0 and still be unequal.
   */
  public int compareTo(Object as) {
    as = as.toString();
    return toString().compareTo((String) as);
  }
}
