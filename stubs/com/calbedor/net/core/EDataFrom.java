package com.calbedor.net.core;

/** Stand-in for the host network library's data-source marker (stubs/, not the real library). */
public enum EDataFrom {
    FromNet
}
