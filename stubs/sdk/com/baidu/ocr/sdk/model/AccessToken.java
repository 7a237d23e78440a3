// Stand-in for the Baidu OCR SDK (not served): the OCR service's access token.
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
