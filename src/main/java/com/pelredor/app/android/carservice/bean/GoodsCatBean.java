package com.pelredor.app.android.carservice.bean;

/**
 * One goods category. catImg is the icon URL.
 */
public class GoodsCatBean {
    private String catId;
    private String catName;
    private String catImg;
    /**
     * Local selection state only (not sent by the server), false by default;
     * read through isChecked() and written through setChecked().
     */
    private boolean isChecked;

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getCatImg() {
        return catImg;
    }

    public void setCatImg(String catImg) {
        this.catImg = catImg;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
