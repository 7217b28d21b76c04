/*
 * Carries one schedule entry as six String fields: company, date, address, id, favorite_time and
 * delivery. Five have a getter and a setter that store values unchanged, while delivery has only a
 * getter, so nothing in this class can set it.
 */
package daltevex.com.myapplication.Bean;

public class ScheduleBean {
    private String company;
    private String date;
    private String address;
    private String id;
    /**
     * favorite_time is kept as text; no time parsing happens here.
     */
    private String favorite_time;
    // Schedule.getDeliveryNum reads it; GET_SCHEDULE sends no delivery, so it stays null.
    private String delivery;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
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

    public String getFavorite_time() {
        return favorite_time;
    }

    public void setFavorite_time(String favorite_time) {
        this.favorite_time = favorite_time;
    }

    public String getDelivery() {
        return delivery;
    }
}
