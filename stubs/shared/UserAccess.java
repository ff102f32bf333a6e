// Stand-in for the host's access record: the level (low 4 bits: 1 read-only, 2 full) a user grants the logged-in user.
package shared;

public class UserAccess {
    public int userCode;
    public int accessType;

    public UserAccess(int userCode, int accessType, String name) {
        this.userCode = userCode;
        this.accessType = accessType;
    }
}
