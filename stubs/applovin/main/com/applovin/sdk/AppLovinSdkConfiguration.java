// Stand-in for the AppLovin SDK's configuration handed to the init listener (its ad servers can't be reached here).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
