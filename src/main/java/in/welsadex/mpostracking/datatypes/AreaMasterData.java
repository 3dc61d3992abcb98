/*
 * Serializable record pairing an area name with its own id and a customer id.
 */
package in.welsadex.mpostracking.datatypes;

import java.io.Serializable;

public class AreaMasterData implements Serializable{
    public int id;
    public int customerId;
    public String areaMaster;

    public AreaMasterData() {
    }
}
