package com.ct108.sdk.profile;

/**
 * The user's social profile; ProfileManager holds one, the SDK stores nothing in it yet.
 */
public class SocialProfile {
}
