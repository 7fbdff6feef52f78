package garagelogin;

import app.user.login.LoginServiceImpl;

/**
 * Sign-in service of the garage role; it refreshes tokens and signs in through the same account
 * endpoints as the parts buyer's.
 */
public class GarageLoginServiceImpl extends LoginServiceImpl {
}
