/*
 * Mutable holder for one listed item, read by InfoAdapter and SearchAdapter.
 */
package daltevex.com.myapplication.Bean;

/**
 * All fields are strings. The adapters test favorite and delivery against "1", and SearchAdapter
 * maps type codes "0", "1" and "2" to labels.
 */
public class InfoBean {
    /**
     * InfoAdapter rewrites this to "0" or "1" on each toggle tap, so the bean carries the current
     * state.
     */
    private String favorite;
    private String delivery;
    private String companyName;
    /**
     * One string holds both parts; StringUtils.getDate and getTime each extract a piece for
     * display.
     */
    private String date;
    private String city;
    private String job;
    private String wage;
    /**
     * Sent together with type to HttpUtils.setFavorite when the favorite is toggled.
     */
    private String id;
    private String type;
    private String show;

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getWage() {
        return wage;
    }

    public void setWage(String wage) {
        this.wage = wage;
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

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
