/*
 * Holds one message and its date as two plain String fields, each read and written unchanged by
 * its getter and setter.
 */
package daltevex.com.myapplication.Bean;

public class MessageBean {
    private String date;
    private String message;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
