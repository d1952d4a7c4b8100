package com.lanrato.riversdk.login;

/**
 * The login of user mode "1" outside Korea privacy mode.
 */
public class UserModeOneLoginManager extends BaseLoginManager {
}
