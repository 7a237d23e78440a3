// Stand-in for the Baidu face liveness SDK (not served): the liveness actions asked of the user.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye
}
