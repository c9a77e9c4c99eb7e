/** Stand-in for the host app's native-to-RN messenger type (stubs/, not the real library): type only. */
package com.calbedor.mainlib.business.reactnative.module.message;

public class AHNToRMessager {
}
