/*
 * Plain mutable record for one category: a numeric id, name, enabled flag, image, link and title
 * strings, plus a reference to its parent category so that nodes can form a tree. Each accessor
 * only reads or writes its field with no checks, so nulls and any id value pass straight through.
 */
package unnamed;

public class CategoryNode {
    private int id;
    private String name;
    private boolean enabled;
    /**
     * Points upward only; no list of children is kept, so walking the tree goes from a node toward
     * its root.
     */
    private CategoryNode parent;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private String image;
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CategoryNode getParent() {
        return parent;
    }

    public void setParent(CategoryNode parent) {
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
