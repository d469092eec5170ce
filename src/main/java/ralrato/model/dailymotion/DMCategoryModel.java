package ralrato.model.dailymotion;

public class DMCategoryModel {

    private String category;
    private int image;

    /**
     * image is a drawable id, 0 for none.
     */
    public DMCategoryModel(String category, int image) {
        this.category = category;
        this.image = image;
    }

    public String getCategory() {
        return category;
    }
}
