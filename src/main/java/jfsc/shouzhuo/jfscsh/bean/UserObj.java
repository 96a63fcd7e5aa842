/*
 * Holds one user's account fields as a mutable object that callers fill and read through paired
 * getters and setters, with no checks, copying or derived values; strings start null and numbers
 * start at zero.
 */
package jfsc.shouzhuo.jfscsh.bean;

public class UserObj {
	private String user, password, name, address, phone, url;
	private int month;
	/**
	 * point and allPoint are two separate longs, and no setter updates one from the other, so
	 * callers must set each one.
	 */
	private long point, allPoint;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getMonth() {
		return month;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public long getAllPoint() {
		return allPoint;
	}

	public void setAllPoint(long allPoint) {
		this.allPoint = allPoint;
	}
}
