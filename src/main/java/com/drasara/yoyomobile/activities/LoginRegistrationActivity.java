package com.drasara.yoyomobile.activities;

/**
 * The phone's login screen: LoginActivityTab's Log In / Register tabs over one fragment container,
 * opened on the tab of "LoginRegFlag" with the "Country" list and "mapCodes" handed to the register
 * fragment. RegisterFragment casts its phone host to this class.
 */
public class LoginRegistrationActivity extends LoginActivityTab {
}
