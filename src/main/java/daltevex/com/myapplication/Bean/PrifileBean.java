/*
 * Holds one profile as plain mutable fields: nineteen String values, from prifile_name and ID
 * through skill, plus a list of EducationBean entries. Each field has a matching getter and setter
 * that store and return the value as given, with no checks, defaults or copying, so every field
 * stays null until its setter runs.
 */
package daltevex.com.myapplication.Bean;

import java.util.List;

public class PrifileBean {
    private String prifile_name;
    /**
     * ID is the one upper-case field; its accessors are getID and setID, so any code that matches
     * accessor names must use that spelling.
     */
    private String ID;
    private String title;
    private String headPic;
    private String name;
    private String sex;
    /**
     * birthday is held as a String, not a date type, so no format is checked or parsed here.
     */
    private String birthday;
    private String status;
    /**
     * education is a single String kept apart from educationList; setting one never changes the
     * other.
     */
    private String education;
    private String major;
    private String research_area;
    private String phone;
    private String email;
    private String address;
    private String project;
    private String experience;
    private String group_work;
    private String adward;
    private String skill;
    /**
     * The list is kept by reference: setEducationList stores the caller's list and
     * getEducationList returns that same object, so changes made through either side show up in
     * this bean.
     */
    private List<EducationBean> educationList;

    /**
     * Accessor names keep the underscores of their fields, as in getPrifile_name, getResearch_area
     * and getGroup_work.
     */
    public String getPrifile_name() {
        return prifile_name;
    }

    public void setPrifile_name(String prifile_name) {
        this.prifile_name = prifile_name;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    public String getResearch_area() {
        return research_area;
    }

    public void setResearch_area(String research_area) {
        this.research_area = research_area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProject() {
        return project;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getGroup_work() {
        return group_work;
    }

    public void setGroup_work(String group_work) {
        this.group_work = group_work;
    }

    public String getAdward() {
        return adward;
    }

    public void setAdward(String adward) {
        this.adward = adward;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public List<EducationBean> getEducationList() {
        return educationList;
    }

    public void setEducationList(List<EducationBean> educationList) {
        this.educationList = educationList;
    }
}
