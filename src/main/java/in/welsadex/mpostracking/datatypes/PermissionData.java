/*
 * Holds integer flags named after visit details; custName and contPerson start at 1 and all the
 * others start at 0.
 */
package in.welsadex.mpostracking.datatypes;

public class PermissionData {
    public int custName = 1;
    public int contPerson = 1;
    public int contNumber = 0;
    public int email = 0;
    public int purpuseofvisit = 0;
    public int order = 0;
    public int payment = 0;

    public PermissionData() {
    }
}
