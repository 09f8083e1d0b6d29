// Stand-in for the Telpo device SDK's base exception (com.common.apiutil.CommonException).
package com.common.apiutil;

public class CommonException extends Exception {
    public CommonException(String message) {
        super(message);
    }
}
