/*
 * Member profile, parsed from an answer and also filled by hand for the save request. The
 * no-argument constructor leaves every field null for parsing, while the long constructor fills
 * every field but isbound. Only userAlias and photo have setters, so any other change needs a new
 * instance built with the long constructor.
 */
package com.braridex.member.model;

/**
 * 会员个人资料; also the body of the request that saves it.
 */
public class Details {

    private String email;
    private String userAlias;
    private String birthday;
    private String city;
    private String hobby;
    private String idType;
    private String idNum;
    private String homePage;
    private String memberID;
    private String realName;
    private String sex;
    private String qq;
    private String userName;
    private String cellPhone;
    private String photo;
    private String grade;
    private String memCode;
    private String isIdentity;
    /**
     * No constructor or setter takes this field; it is only filled when the profile is parsed, and
     * it stays null in an instance built with either constructor.
     */
    private String isbound;

    /**
     * Leaves all fields null, so reflection-based parsing can create the object and then fill only
     * the keys the answer has.
     */
    public Details() {
    }

    /**
     * All eighteen parameters are Strings, and their order differs from the order of the fields,
     * so swapped arguments still compile; match each position against the assignments below.
     */
    public Details(String email, String userAlias, String birthday, String city, String hobby,
                   String idType, String idNum, String homePage, String memberID, String realName,
                   String sex, String qq, String userName, String cellPhone, String photo,
                   String grade, String memCode, String isIdentity) {
        this.email = email;
        this.userAlias = userAlias;
        this.birthday = birthday;
        this.city = city;
        this.hobby = hobby;
        this.idType = idType;
        this.idNum = idNum;
        this.homePage = homePage;
        this.memberID = memberID;
        this.realName = realName;
        this.sex = sex;
        this.qq = qq;
        this.userName = userName;
        this.cellPhone = cellPhone;
        this.photo = photo;
        this.grade = grade;
        this.memCode = memCode;
        this.isIdentity = isIdentity;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public String getRealName() {
        return realName;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getCity() {
        return city;
    }

    public String getHobby() {
        return hobby;
    }

    public String getHomePage() {
        return homePage;
    }

    public String getIdType() {
        return idType;
    }

    public String getIdNum() {
        return idNum;
    }

    public String getQq() {
        return qq;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getGrade() {
        return grade;
    }

    public String getMemCode() {
        return memCode;
    }

    public String getIsIdentity() {
        return isIdentity;
    }

    public String getIsbound() {
        return isbound;
    }
}
