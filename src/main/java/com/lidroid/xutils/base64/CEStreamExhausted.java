/*
 * Message-less IOException subtype, distinguishable by type from other input failures.
 */
package com.lidroid.xutils.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
	
}
