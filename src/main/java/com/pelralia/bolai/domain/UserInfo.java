/*
 * Keeps one profile in memory for the whole process. The single instance is created when the class
 * loads, and screens read and write its fields through the getter and setter pairs. Nothing here
 * stores or synchronizes those fields, so each one stays null until some caller sets it.
 */
package com.pelralia.bolai.domain;

/**
 * The signed-in user's profile, shared by the screens.
 */
public class UserInfo {

	/**
	 * Created eagerly, so getInstance never returns null and needs no locking to create the
	 * instance.
	 */
	private static final UserInfo instance = new UserInfo();

	private String realName;
	/** "1" male, "2" female. */
	private String sex;
	private String job;
	private String area;
	private String address;
	/** As "yyyy-M-d". */
	private String birthday;
	private String phoneNum;
	private String nickName;
	private String imageName;

	public static UserInfo getInstance() {
		return instance;
	}

	public void setRealName(String realName) { this.realName = realName; }
	public String getSex() { return sex; }
	public void setSex(String sex) { this.sex = sex; }
	public void setJob(String job) { this.job = job; }
	public String getArea() { return area; }
	public void setArea(String area) { this.area = area; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public String getBirthday() { return birthday; }
	public void setBirthday(String birthday) { this.birthday = birthday; }
	public String getPhoneNum() { return phoneNum; }
	public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	/** The name the menu shows. */
	public String getImageName() { return imageName; }
	public void setImageName(String imageName) { this.imageName = imageName; }
}
