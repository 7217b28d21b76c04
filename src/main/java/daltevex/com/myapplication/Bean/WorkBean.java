/*
 * Carries one work entry as seven String fields, each with a plain getter and setter that store
 * and return the value as given, with no checks or defaults. delivery and delivery_num are
 * separate fields: setting one leaves the other unchanged, and nothing here keeps them consistent.
 */
package daltevex.com.myapplication.Bean;

public class WorkBean {
    private String company;
    private String delivery;
    private String delivery_num;
    private String address;
    private String id;
    /**
     * type is free text; no set of allowed values is enforced.
     */
    private String type;
    private String favorite_time;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getDelivery_num() {
        return delivery_num;
    }

    public void setDelivery_num(String delivery_num) {
        this.delivery_num = delivery_num;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }
}
