// Stand-in for the Telpo device SDK's exception for a printer out of paper.
package com.common.apiutil.printer;

import com.common.apiutil.CommonException;

public class NoPaperException extends CommonException {
    public NoPaperException() {
        super("No paper");
    }
}
