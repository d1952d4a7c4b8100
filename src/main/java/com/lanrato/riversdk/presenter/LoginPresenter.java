package com.lanrato.riversdk.presenter;

/**
 * The presenter of the login screens.
 */
public class LoginPresenter {
}
