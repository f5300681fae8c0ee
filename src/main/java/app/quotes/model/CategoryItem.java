/*
 * Holds one category as four strings set in the constructor; only the id and the name can be read
 * back.
 */
package app.quotes.model;

public class CategoryItem {

    private String cid;
    private String name;
    private String image;
    private String imageThumb;

    public CategoryItem(String cid, String name, String image, String imageThumb) {
        this.cid = cid;
        this.name = name;
        this.image = image;
        this.imageThumb = imageThumb;
    }

    public String getCid() {
        return cid;
    }

    public String getName() {
        return name;
    }
}
