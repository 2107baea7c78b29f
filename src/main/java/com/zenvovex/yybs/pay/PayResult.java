/*
 * Reads the payment answer map into two fields; a null map leaves both null.
 */
package com.zenvovex.yybs.pay;

import java.util.Map;

/**
 * The answer of the payment service: "resultStatus" ("9000" is paid) and "result".
 */
public class PayResult {
	private final String resultStatus;
	private final String resultInfo;

	public PayResult(Map<String, String> rawResult) {
		// A missing key also yields null, so callers must handle null status and info.
		resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
		resultInfo = rawResult == null ? null : rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResultInfo() {
		return resultInfo;
	}
}
