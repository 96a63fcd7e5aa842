/*
 * Builds a JSON request. The constructor sets its action field and the typed helper methods add
 * the rest. It is then sent through HttpUtil on a new thread. The reply returns through end, which
 * parses it on that worker thread and calls the UI's ReqBack when status is "0", or ErrorBack
 * otherwise. Helpers build on each other, so a later put overwrites an earlier key with the same
 * name.
 */
package jfsc.shouzhuo.jfscsh.connect;

import android.widget.Toast;

import jfsc.shouzhuo.jfscsh.R;
import jfsc.shouzhuo.jfscsh.bean.UserObj;
import jfsc.shouzhuo.jfscsh.deinterface.UIInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class Req {
	JSONObject obj = new JSONObject();
	UIInterface context;
	String Action;
	public String Error, Status;
	int page;
	int month;

	public Req(UIInterface context, String action) {
		this.context = context;
		this.Action = action;
		put("action", Action);
	}

	public void put(String name, Object value) {
		try {
			obj.put(name, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void start() {
		context.startReq();
		// The action key stored by the constructor keeps the object non-empty for any non-null
		// action.
		if (obj.length() > 0) {
			new Thread() {
				public void run() {
					HttpUtil.sendPostBody(context.getContext(), Req.this);
				};
			}.start();
		} else {
			Toast.makeText(context.getContext(), "非法请求!", Toast.LENGTH_SHORT)
					.show();
		}
	}

	public void LoginReq(UserObj obj) {
		put("user", obj.getUser());
		put("password", obj.getPassword());
	}

	public void PointReq(UserObj obj, int Type, int month) {
		LoginReq(obj);
		put("type", "" + Type);
		String m = "" + month;
		// Months below 10 are zero-padded: 3 becomes "03", while 11 stays "11".
		if (month < 10) {
			m = "0" + month;
		}
		put("month", m);
		// Type and month are kept so that end can copy them into a "list" reply.
		this.page = Type;
		this.month = month;
	}

	public void PointDetileReq(UserObj obj) {
		LoginReq(obj);
	}

	public void NewPwdReq(UserObj obj, String old, String NewPassword) {
		LoginReq(obj);
		// Replaces the password LoginReq just stored with the old password the user typed.
		put("password", old);
		put("newpass", NewPassword);
	}

	public void HeadReq(UserObj obj, String Name) {
		LoginReq(obj);
		put("name", Name);
	}

	public void AmountReq(UserObj obj, String Name, String Point) {
		HeadReq(obj, Name);
		put("point", Point);
	}

	public void PayReadReq(UserObj obj, String order) {
		LoginReq(obj);
		put("order", order);
	}

	public void Pay(UserObj obj, String appid, long point) {
		LoginReq(obj);
		put("point", point);
		put("appid", appid);
		// appenv holds key=value pairs joined by ^, here system=android and version taken from the
		// app_version string resource.
		put("appenv",
				"system=android^version="
						+ context.getContext().getString(R.string.app_version));
		//版本号 
	}

	public void FeedBackReq(UserObj obj, String FeedBack) {
		LoginReq(obj);
		put("feedback", FeedBack);
	}

	public void VersionReq() {
		put("platform", 1);
	}

	public void end(String report) {
		try {
			JSONObject obj = new JSONObject(report);
			Status = obj.getString("status");
			if (Status.equals("0")) {
				// For a "list" reply, the month and type that were asked for are written into the
				// reply object, so the UI can tell which query it answers.
				if (obj.getString("action").equals("list")) {
					obj.put("month", month);
					obj.put("type", page);
				}

				context.ReqBack(obj);
			} else {

				Error = obj.getString("error");
				context.ErrorBack(this);
			}

		} catch (JSONException e) {

			// A reply that is not valid JSON, or that lacks status, action or error, is only
			// logged, and neither ReqBack nor ErrorBack is called.
			e.printStackTrace();
		}
	}
}
