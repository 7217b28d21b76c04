/*
 * Holder for one job fair's detail, returned by HttpUtils.getMeetingDetail and read by
 * MeetingDetailActivity.showDetail.
 */
package daltevex.com.myapplication.Bean;

import java.util.List;

public class MeetingDetailBean {
    private String company;
    /**
     * Displayed after a text prefix as the browse count.
     */
    private String check;
    /**
     * "1" makes the detail screen show the delivered state and disable its button.
     */
    private String delivery;
    private String date;
    private String address;
    private String url;
    /**
     * Used as the favorite flag, with "1" meaning favorited.
     */
    private String status;
    /**
     * "1" makes delivery open deliveryURL; any other value uses the profile dialog.
     */
    private String deliveryType;
    private String deliveryURL;
    /**
     * Joined by getLabels with two spaces after each label; a null list throws there.
     */
    private List<String> labelList;

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCheck() {
        return check;
    }

    public void setCheck(String check) {
        this.check = check;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getDeliveryURL() {
        return deliveryURL;
    }

    public void setDeliveryURL(String deliveryURL) {
        this.deliveryURL = deliveryURL;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<String> labelList) {
        this.labelList = labelList;
    }
}
