/*
 * Plain holder for one education entry, with string getters and setters.
 */
package daltevex.com.myapplication.Bean;

/**
 * Start and end times, major, degree and school are stored as given and never parsed or checked,
 * so any date format or empty value passes through unchanged.
 */
public class EducationBean {
    private String start_time;
    private String end_time;
    private String major;
    private String degree;
    private String school;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }
}
