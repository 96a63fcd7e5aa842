/*
 * Holds six private String fields and defines no methods.
 */
package jfsc.shouzhuo.jfscsh.bean;

public class PointObj {
	private String result, name, time, introduction, url, point;

}
