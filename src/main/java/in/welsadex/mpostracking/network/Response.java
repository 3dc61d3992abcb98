/*
 * Holds a reply's status code and message. It starts out as the no-network case, status 404 with
 * the message "Network Error", until they are overwritten, and isSuccess compares status with 200.
 */
package in.welsadex.mpostracking.network;

public class Response {
    public static int AUTHFAILED_ACTIVATIONBLOCKED = 204;
    public static int AUTHFAILED_ACTIVATIONEXP = 203;
    public static int AUTHFAILED_NOTACTIVATE = 202;
    public static int FAILED = 201;
    public static int REGISTERATION_FAILED_ALREADY = 205;
    public static int USERCREATE_FAILED_USERMAX = 206;
    public int SUCCESS = 200;
    public static int MISSING_PARAMETER = 403;
    public int NO_NETWORK = 404;
    public int status = NO_NETWORK;
    public String message = "Network Error";

    public boolean isSuccess() {
        return status == SUCCESS;
    }
}
