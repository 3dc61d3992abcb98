/*
 * Holds one party record: its ids and code, name, place, three address lines, contact details,
 * state, tax number, area, closing balance, and a latitude, longitude and accuracy. It implements
 * Serializable, so a whole record can go through Java serialization, such as a Bundle extra.
 */
package in.welsadex.mpostracking.datatypes;

import java.io.Serializable;

public class PartyMasterData  implements Serializable {

    public int id;
    public int customerId;
    public int partyId;
    public String partyCode;
    public String partyName;
    public String place;
    public String address1;
    public String address2;
    public String address3;
    public String contactNo;
    public String email;
    public String state;
    public String gstn;
    public String contactPerson;
    public double closingBalance;
    public String areaMaster;
    public double latitude;
    public double longitude;
    public double accuracy;

    /**
     * Leaves the numbers at zero and the strings null, so the caller fills the fields one by one.
     */
    public PartyMasterData() {
    }

    /**
     * Copies all nineteen arguments, in declaration order, into the fields of the same names.
     */
    public PartyMasterData(int id, int customerId, int partyId, String partyCode, String partyName, String place, String address1, String address2, String address3, String contactNo, String email, String state, String gstn, String contactPerson, double closingBalance, String areaMaster, double latitude, double longitude, double accuracy) {
        this.id = id;
        this.customerId = customerId;
        this.partyId = partyId;
        this.partyCode = partyCode;
        this.partyName = partyName;
        this.place = place;
        this.address1 = address1;
        this.address2 = address2;
        this.address3 = address3;
        this.contactNo = contactNo;
        this.email = email;
        this.state = state;
        this.gstn = gstn;
        this.contactPerson = contactPerson;
        this.closingBalance = closingBalance;
        this.areaMaster = areaMaster;
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
    }
}
