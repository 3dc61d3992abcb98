/*
 * Serializable record of a category name and its numeric id.
 */
package in.welsadex.mpostracking.datatypes;

import java.io.Serializable;

public class CategoryData implements Serializable{
    public int id;
    public String category;

    public CategoryData() {
    }
}
