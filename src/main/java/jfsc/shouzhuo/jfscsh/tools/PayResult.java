/*
 * Splits an Alipay result string on semicolons and keeps the text inside the braces of
 * resultStatus and result; memo and any other item are ignored.
 */
package jfsc.shouzhuo.jfscsh.tools;

/** 支付宝返回的结果: resultStatus={..};result={..};memo={..} */
public class PayResult {
	private String resultStatus, result;

	public PayResult(String rawResult) {
		for (String item : rawResult.split(";")) {
			// Checked before result, since "resultStatus" also starts with "result".
			if (item.startsWith("resultStatus")) {
				resultStatus = getValue(item, "resultStatus");
			} else if (item.startsWith("result")) {
				result = getValue(item, "result");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		return content.substring(content.indexOf(prefix) + prefix.length(),
				content.lastIndexOf("}"));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
