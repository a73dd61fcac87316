/*
 * Holds one group header's icon resource id, label text and the count shown after it in brackets.
 */
package cn.garmevio.cloudAlbum;

public class GroupItemInfo {

    public int image;
    public String str;
    public int size;

    public GroupItemInfo(int image, String str, int size) {
        this.image = image;
        this.str = str;
        this.size = size;
    }

}
