// Stand-in for the platform SDK's PPLoggerFactory (the SDK is not rebuilt): one logger tagged by class.
package com.brareno.base.logger;

public class PPLoggerFactory {
    public static PPLogger getLogger(Class<?> cls) {
        return new PPLogger("PP/" + cls.getSimpleName());
    }
}
