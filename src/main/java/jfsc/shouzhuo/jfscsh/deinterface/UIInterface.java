/*
 * Callbacks a screen gives Req: a Context, hooks around a request, success and error replies, and
 * navigation.
 */
package jfsc.shouzhuo.jfscsh.deinterface;

import android.content.Context;

import jfsc.shouzhuo.jfscsh.connect.Req;

import org.json.JSONException;
import org.json.JSONObject;

public interface UIInterface {
	Context getContext();

	void ReqBack(JSONObject obj) throws JSONException;

	void ErrorBack(Req req);

	void next();

	void back();

	void startReq();

	void endReq();

	void backTop();

	void back(int page);
}
