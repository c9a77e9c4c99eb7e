package com.calbedor.location.main;

/** Stand-in for the location SDK's request options (stubs/, not the real library): it holds none. */
public class AHLocationConfig {

    public static class Builder {
        public AHLocationConfig build() {
            return new AHLocationConfig();
        }
    }
}
