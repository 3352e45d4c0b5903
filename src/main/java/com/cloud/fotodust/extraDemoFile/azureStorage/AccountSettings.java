package com.cloud.fotodust.extraDemoFile.azureStorage;

/** Contains the account configuration settings. */
public class AccountSettings {
    private static final String HOST = "[YOUR_ENDPOINT_HERE]";
    private static final String MASTER_KEY = "[YOUR_KEY_HERE]";
}
