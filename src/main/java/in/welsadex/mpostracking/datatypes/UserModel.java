package in.welsadex.mpostracking.datatypes;

/**
 * A user as the user lists show it.
 */
public class UserModel {
    public String user_id;
    public String username;

    public UserModel() {
    }
}
