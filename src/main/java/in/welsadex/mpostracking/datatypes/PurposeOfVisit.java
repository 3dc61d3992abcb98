/*
 * Serializable record of one purpose-of-visit value and its id.
 */
package in.welsadex.mpostracking.datatypes;

import java.io.Serializable;

public class PurposeOfVisit implements Serializable {

    public int id;
    public String purposeValue;

    public PurposeOfVisit() {
    }
}
