/*
 * Holds one member entry: company, contact person, phone number, request and approval fields,
 * approval status and three ids.
 */
package in.welsadex.mpostracking.datatypes;

public class SuperAdminMemberData {
    public String companyName,requestDate,approvedDate,contactPerson,mobNo;
    public int approvedStatus,id,customerId,saId;

    public SuperAdminMemberData() {
    }
}
