/*
 * Stand-in for the WeChat SDK's ConstantsAPI (com.tencent.mm.sdk.constants): request/response
 * type codes.
 */
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
